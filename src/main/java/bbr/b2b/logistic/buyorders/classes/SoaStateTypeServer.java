/*
 * Stateless EJB, registered as servers/SoaStateTypeServer, that serves SoaStateTypeW rows only
 * through the operations inherited from GenericServer.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.logistic.buyorders.data.classes.SoaStateTypeW;
import bbr.b2b.logistic.buyorders.interfaces.local.SoaStateTypeServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/SoaStateTypeServer")
public class SoaStateTypeServer extends GenericServer<SoaStateTypeW> implements SoaStateTypeServerLocal {

	public SoaStateTypeServer() {
		super(SoaStateTypeW.class);
	}
}
