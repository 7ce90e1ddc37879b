package bbr.b2b.logistic.api.classes;

import bbr.b2b.logistic.api.classes.orderresponse.PurchaseOrder;

import java.util.List;

/**
 * Answer of the order API's order list.
 */
public class OrderResponse {

	/**
	 * Null, not an empty list, when the key is absent.
	 */
	private List<PurchaseOrder> purchase_order_list;

	public List<PurchaseOrder> getPurchase_order_list() {
		return purchase_order_list;
	}
}
