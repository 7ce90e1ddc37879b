/*
 * Local EJB view of order mapping records. Unlike addIdentifiable, its addOrderMaping declares no
 * AccessDeniedException, only OperationFailedException and NotFoundException.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderMapingW;

import javax.ejb.Local;

@Local
public interface OrderMapingServerLocal extends GenericServerLocal<OrderMapingW> {
	OrderMapingW addOrderMaping(OrderMapingW orderMaping) throws OperationFailedException, NotFoundException;
}
