/*
 * Stateless bean for OrderStateW entities. addOrderState persists and flushes through the shared
 * insert, so a failed insert is reported in the call as OperationFailedException, and the returned
 * state is managed.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateW;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/OrderStateServer")
public class OrderStateServer extends GenericServer<OrderStateW> implements OrderStateServerLocal {

	public OrderStateServer() {
		super(OrderStateW.class);
	}

	public OrderStateW addOrderState(OrderStateW orderState) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(orderState);
	}
}
