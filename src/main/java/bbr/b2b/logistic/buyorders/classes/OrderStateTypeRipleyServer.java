/*
 * Stateless bean over its order-state-type W entity. Its single add method passes the entity to
 * the base insert, which persists and flushes it immediately. A constraint or database failure
 * therefore surfaces here as OperationFailedException instead of at commit.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeRipleyW;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateTypeRipleyServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/OrderStateTypeRipleyServer")
public class OrderStateTypeRipleyServer extends GenericServer<OrderStateTypeRipleyW> implements OrderStateTypeRipleyServerLocal {

	public OrderStateTypeRipleyServer() {
		super(OrderStateTypeRipleyW.class);
	}

	public OrderStateTypeRipleyW addOrderStateTypeRipley(OrderStateTypeRipleyW orderStateTypeRipley) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(orderStateTypeRipley);
	}
}
