/*
 * Local EJB view of sell-out types. SOAManager looks up the VTA and INV types here by code.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.logistic.buyorders.data.classes.SellOutTypeW;

import javax.ejb.Local;

@Local
public interface SellOutTypeServerLocal extends GenericServerLocal<SellOutTypeW> {
}
