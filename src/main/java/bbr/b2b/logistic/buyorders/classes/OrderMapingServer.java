/*
 * Stateless bean for OrderMapingW rows. addOrderMaping persists and flushes through the base class
 * in the same call, and any insert error comes back as OperationFailedException.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderMapingW;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderMapingServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/OrderMapingServer")
public class OrderMapingServer extends GenericServer<OrderMapingW> implements OrderMapingServerLocal {

	public OrderMapingServer() {
		super(OrderMapingW.class);
	}

	public OrderMapingW addOrderMaping(OrderMapingW orderMaping) throws OperationFailedException, NotFoundException {
		return addIdentifiable(orderMaping);
	}
}
