/*
 * Local EJB view of order type records. It offers the generic operations plus addOrderType, which
 * declares the same three checked exceptions as addIdentifiable.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderTypeW;

import javax.ejb.Local;

@Local
public interface OrderTypeServerLocal extends GenericServerLocal<OrderTypeW> {
	OrderTypeW addOrderType(OrderTypeW orderType) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
