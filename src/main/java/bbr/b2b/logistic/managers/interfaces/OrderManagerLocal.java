/*
 * Local EJB contract for handling one API purchase order per call, together with its vendor,
 * buyer, transaction date and its order and SOA state types. Any failure comes back as a plain
 * Exception. Unlike the timer-driven managers, it does not extend ITimerManager.
 */
package bbr.b2b.logistic.managers.interfaces;

import bbr.b2b.logistic.api.classes.orderresponse.PurchaseOrder;
import bbr.b2b.logistic.buyorders.data.classes.BuyerW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.SoaStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.VendorW;

import java.util.Date;

import javax.ejb.Local;

@Local
public interface OrderManagerLocal {

    /**
     * @param apiOrder
     * @param vendor
     * @param buyer
     * @param transactionDate
     * @param orderStateType
     * @param soaStateType
     * @throws Exception
     */
    void doProcess(PurchaseOrder apiOrder, VendorW vendor, BuyerW buyer, Date transactionDate,
            OrderStateTypeW orderStateType, SoaStateTypeW soaStateType) throws Exception;


}
