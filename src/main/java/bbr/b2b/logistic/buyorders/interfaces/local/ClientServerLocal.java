/*
 * Local EJB view of client records. It offers the generic operations plus addClient, which
 * declares the same three checked exceptions as addIdentifiable.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.ClientW;

import javax.ejb.Local;

@Local
public interface ClientServerLocal extends GenericServerLocal<ClientW> {
	ClientW addClient(ClientW client) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
