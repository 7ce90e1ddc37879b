/*
 * Stateless bean over OrderTypeW entities. addOrderType uses the generic insert, which flushes at
 * once, so insert errors come back in the call as OperationFailedException.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderTypeW;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/OrderTypeServer")
public class OrderTypeServer extends GenericServer<OrderTypeW> implements OrderTypeServerLocal {

	public OrderTypeServer() {
		super(OrderTypeW.class);
	}

	public OrderTypeW addOrderType(OrderTypeW orderType) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(orderType);
	}
}
