/*
 * Local EJB view of B2B order type records that offers only the generic operations.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.logistic.buyorders.data.classes.OrderTypeB2BW;

import javax.ejb.Local;

@Local
public interface OrderTypeB2BServerLocal extends GenericServerLocal<OrderTypeB2BW> {
}
