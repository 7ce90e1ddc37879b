/*
 * Local EJB view of order records, with the generic operations, addOrder, updateOrder and
 * doCalculateNeedUnitsOrder. The last takes many order ids at once. For example, an order whose
 * two details need 4 and 6 units is stored with 10.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderW;

import javax.ejb.Local;

@Local
public interface OrderServerLocal extends GenericServerLocal<OrderW> {
	OrderW addOrder(OrderW order) throws AccessDeniedException, OperationFailedException, NotFoundException;

	OrderW updateOrder(OrderW order) throws AccessDeniedException, OperationFailedException, NotFoundException;

	/**
	 * Sets each order's need units to the sum of its details' need units.
	 */
	void doCalculateNeedUnitsOrder(Long[] orderIds) throws OperationFailedException, NotFoundException;
}
