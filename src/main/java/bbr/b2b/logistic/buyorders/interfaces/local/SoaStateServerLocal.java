/*
 * Local EJB view of SOA state records. It offers the generic operations plus addSOAState, which
 * declares the same three checked exceptions as addIdentifiable.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.SoaStateW;

import javax.ejb.Local;

@Local
public interface SoaStateServerLocal extends GenericServerLocal<SoaStateW> {
	SoaStateW addSOAState(SoaStateW soaState) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
