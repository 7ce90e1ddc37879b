/*
 * Stateless bean for OrderTypeB2BW that has only the inherited generic queries, updates and
 * deletes, with no operations of its own.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.logistic.buyorders.data.classes.OrderTypeB2BW;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeB2BServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/OrderTypeB2BServer")
public class OrderTypeB2BServer extends GenericServer<OrderTypeB2BW> implements OrderTypeB2BServerLocal {

	public OrderTypeB2BServer() {
		super(OrderTypeB2BW.class);
	}
}
