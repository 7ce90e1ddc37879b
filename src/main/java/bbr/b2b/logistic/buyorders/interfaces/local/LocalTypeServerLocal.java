/*
 * Local EJB view of local type records. It offers the generic operations plus addLocalType, which
 * declares the same three checked exceptions as addIdentifiable.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.LocalTypeW;

import javax.ejb.Local;

@Local
public interface LocalTypeServerLocal extends GenericServerLocal<LocalTypeW> {
	LocalTypeW addLocalType(LocalTypeW localType) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
