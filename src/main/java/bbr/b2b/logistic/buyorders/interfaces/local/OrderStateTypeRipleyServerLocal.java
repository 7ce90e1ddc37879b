/*
 * Local EJB view of order state type records. It offers the generic operations plus one add method
 * that declares the same three checked exceptions as addIdentifiable.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeRipleyW;

import javax.ejb.Local;

@Local
public interface OrderStateTypeRipleyServerLocal extends GenericServerLocal<OrderStateTypeRipleyW> {
	OrderStateTypeRipleyW addOrderStateTypeRipley(OrderStateTypeRipleyW orderStateTypeRipley) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
