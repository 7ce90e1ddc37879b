/*
 * Local EJB view of SOA state type records that offers only the generic operations.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.logistic.buyorders.data.classes.SoaStateTypeW;

import javax.ejb.Local;

@Local
public interface SoaStateTypeServerLocal extends GenericServerLocal<SoaStateTypeW> {
}
