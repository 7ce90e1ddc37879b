/*
 * Read-only view of the customer order behind a purchase order, bound field by field from the
 * API's JSON keys. Every value, the delivery date included, is kept as the raw String with no
 * parsing or format check. Callers convert dates and codes themselves, and they must handle null
 * for any key the answer leaves out.
 */
package bbr.b2b.logistic.api.classes.orderresponse;

/**
 * The customer order that a purchase order serves.
 */
public class ClientPurchaseOrder {

	private String order_id;
	private String order_delivery_id;
	private String order_type;
	private String order_status;
	private String order_ticket_number;
	private String dispatch_order_number;
	private String order_delivery_date;
	private String order_store_code;
	private String order_delivery_place;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_delivery_id() {
		return order_delivery_id;
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getOrder_ticket_number() {
		return order_ticket_number;
	}

	public String getDispatch_order_number() {
		return dispatch_order_number;
	}

	public String getOrder_delivery_date() {
		return order_delivery_date;
	}

	public String getOrder_store_code() {
		return order_store_code;
	}

	public String getOrder_delivery_place() {
		return order_delivery_place;
	}
}
