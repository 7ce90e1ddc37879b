/*
 * Stateless bean for BuyerW that has only the inherited generic queries, updates and deletes, with
 * no operations of its own.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.logistic.buyorders.data.classes.BuyerW;
import bbr.b2b.logistic.buyorders.interfaces.local.BuyerServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/BuyerServer")
public class BuyerServer extends GenericServer<BuyerW> implements BuyerServerLocal {

	public BuyerServer() {
		super(BuyerW.class);
	}
}
