/*
 * Local EJB view of order detail records. It offers the generic operations plus addOrderDetail and
 * updateOrderDetail, both declaring all three checked exceptions. ApiCallTest expects two detail
 * rows for order 1001.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderDetailW;

import javax.ejb.Local;

@Local
public interface OrderDetailServerLocal extends GenericServerLocal<OrderDetailW> {
	OrderDetailW addOrderDetail(OrderDetailW orderDetail) throws AccessDeniedException, OperationFailedException, NotFoundException;

	OrderDetailW updateOrderDetail(OrderDetailW orderDetail) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
