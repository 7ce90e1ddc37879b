/*
 * Stateless bean for OrderStateTypeW that has only the inherited generic queries, updates and
 * deletes, with no operations of its own.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeW;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateTypeServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/OrderStateTypeServer")
public class OrderStateTypeServer extends GenericServer<OrderStateTypeW> implements OrderStateTypeServerLocal {

	public OrderStateTypeServer() {
		super(OrderStateTypeW.class);
	}
}
