/*
 * Stateless bean over OrderDetailW entities with add and update operations. addOrderDetail
 * persists and flushes at once, so insert errors show up in the call. updateOrderDetail merges and
 * returns a managed copy, and further changes must go to that copy, because the argument stays
 * detached.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderDetailW;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderDetailServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/OrderDetailServer")
public class OrderDetailServer extends GenericServer<OrderDetailW> implements OrderDetailServerLocal {

	public OrderDetailServer() {
		super(OrderDetailW.class);
	}

	public OrderDetailW addOrderDetail(OrderDetailW orderDetail) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(orderDetail);
	}

	public OrderDetailW updateOrderDetail(OrderDetailW orderDetail) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return updateIdentifiable(orderDetail);
	}
}
