/*
 * Local EJB view of buyer records that offers only the generic operations.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.logistic.buyorders.data.classes.BuyerW;

import javax.ejb.Local;

@Local
public interface BuyerServerLocal extends GenericServerLocal<BuyerW> {
}
