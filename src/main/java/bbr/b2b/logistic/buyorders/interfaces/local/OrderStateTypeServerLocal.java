/*
 * Local EJB view of order state type records that offers only the generic operations.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeW;

import javax.ejb.Local;

@Local
public interface OrderStateTypeServerLocal extends GenericServerLocal<OrderStateTypeW> {
}
