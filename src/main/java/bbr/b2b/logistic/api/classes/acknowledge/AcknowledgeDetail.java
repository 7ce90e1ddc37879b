/*
 * Holds the status of one order in an acknowledgement. The mapper fills the private fields
 * directly, matching each JSON key to a field name.
 */
package bbr.b2b.logistic.api.classes.acknowledge;

/**
 * Result of the acknowledgement of one order.
 */
public class AcknowledgeDetail {

	private String order_id;
	private String order_id_status;
	private String id_message_status;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_id_status() {
		return order_id_status;
	}

	public String getId_message_status() {
		return id_message_status;
	}
}
