/*
 * Local EJB view of order state records. It offers the generic operations plus addOrderState,
 * which declares the same three checked exceptions as addIdentifiable.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateW;

import javax.ejb.Local;

@Local
public interface OrderStateServerLocal extends GenericServerLocal<OrderStateW> {
	OrderStateW addOrderState(OrderStateW orderState) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
