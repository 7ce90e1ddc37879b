/*
 * Stateless EJB, registered as servers/VendorServer, that serves VendorW rows only through the
 * operations inherited from GenericServer.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.logistic.buyorders.data.classes.VendorW;
import bbr.b2b.logistic.buyorders.interfaces.local.VendorServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/VendorServer")
public class VendorServer extends GenericServer<VendorW> implements VendorServerLocal {

	public VendorServer() {
		super(VendorW.class);
	}
}
