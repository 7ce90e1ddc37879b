package bbr.b2b.logistic.api.classes;

import bbr.b2b.logistic.api.classes.acknowledge.AcknowledgeOrden;

import java.util.List;

/**
 * Orders whose reception is confirmed to the order API.
 */
public class AcknowledgeRequest {

	/**
	 * Sent under the key order_list, since JSON keys are the field names.
	 */
	private List<AcknowledgeOrden> order_list;

	public List<AcknowledgeOrden> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(List<AcknowledgeOrden> order_list) {
		this.order_list = order_list;
	}
}
