/*
 * Stateless EJB, registered as servers/SellOutTypeServer, that serves SellOutTypeW rows through
 * the operations inherited from GenericServer and adds none of its own.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.logistic.buyorders.data.classes.SellOutTypeW;
import bbr.b2b.logistic.buyorders.interfaces.local.SellOutTypeServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/SellOutTypeServer")
public class SellOutTypeServer extends GenericServer<SellOutTypeW> implements SellOutTypeServerLocal {

	public SellOutTypeServer() {
		super(SellOutTypeW.class);
	}
}
