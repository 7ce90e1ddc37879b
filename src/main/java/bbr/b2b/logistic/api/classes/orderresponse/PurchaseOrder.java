package bbr.b2b.logistic.api.classes.orderresponse;

/**
 * One purchase order of the order API: the order, the customer order behind it and the customer.
 */
public class PurchaseOrder {

	/**
	 * Each part is null when its key is missing from the answer.
	 */
	private PurchaseOrderData purchase_order;
	private ClientPurchaseOrder client_purchase_order;
	private Client client;

	public PurchaseOrderData getPurchase_order() {
		return purchase_order;
	}

	public ClientPurchaseOrder getClient_purchase_order() {
		return client_purchase_order;
	}

	public Client getClient() {
		return client;
	}
}
