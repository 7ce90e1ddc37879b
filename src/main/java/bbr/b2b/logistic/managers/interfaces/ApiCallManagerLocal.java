/*
 * Local EJB view of the API call manager, whose inherited execute() is what ApiCallService's timer
 * invokes.
 */
package bbr.b2b.logistic.managers.interfaces;

import bbr.b2b.b2blink.logistic.xml.InventarioProveedor.InventarioProveedor;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.timers.managers.interfaces.ITimerManager;

import javax.ejb.Local;

@Local
public interface ApiCallManagerLocal extends ITimerManager{
    /**
     * Receives one InventarioProveedor document per call, outside the timer path.
     */
    void doStockUpdate(InventarioProveedor inventarioProveedor)throws OperationFailedException, NotFoundException;
}
