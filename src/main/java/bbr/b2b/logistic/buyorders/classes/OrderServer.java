/*
 * Stateless bean over OrderW entities. It adds orders, updates them by merge, and recomputes each
 * order's need units from its detail rows. Insert and merge follow the base class rules, so added
 * orders are flushed at once and updates return a managed copy.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OrderW;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/OrderServer")
public class OrderServer extends GenericServer<OrderW> implements OrderServerLocal {

	public OrderServer() {
		super(OrderW.class);
	}

	public OrderW addOrder(OrderW order) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(order);
	}

	public OrderW updateOrder(OrderW order) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return updateIdentifiable(order);
	}

	/**
	 * Flushes first so the query counts detail rows that are still pending. For each id, the need
	 * units of its OrderDetailW rows are summed and stored on the order. An order with details of
	 * 3 and 4.5 gets 7.5, and one with no details gets 0, because SUM returns null over no rows.
	 */
	public void doCalculateNeedUnitsOrder(Long[] orderIds) throws OperationFailedException, NotFoundException {
		em.flush();
		for (Long orderId : orderIds) {
			Double needunits = em.createQuery("SELECT SUM(d.needunits) FROM OrderDetailW d WHERE d.orderid = :orderid", Double.class)
					.setParameter("orderid", orderId).getSingleResult();
			em.find(OrderW.class, orderId).setNeedunits(needunits == null ? 0D : needunits);
		}
	}
}
