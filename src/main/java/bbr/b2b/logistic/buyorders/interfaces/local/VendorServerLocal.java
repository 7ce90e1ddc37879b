/*
 * Local EJB view of vendor records. SOAManager reads vendors here by id.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.logistic.buyorders.data.classes.VendorW;

import javax.ejb.Local;

@Local
public interface VendorServerLocal extends GenericServerLocal<VendorW> {
}
