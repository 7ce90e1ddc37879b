package bbr.b2b.logistic.api.classes;

import bbr.b2b.logistic.api.classes.acknowledge.AcknowledgeDetail;

import java.util.List;

/**
 * Answer of an acknowledgement: an overall status and one detail per order.
 */
public class AcknowledgeResponse {

	/**
	 * JSON keys match the field names. Any key absent from the answer stays null.
	 */
	private String status_code;
	private List<AcknowledgeDetail> details;

	public String getStatus_code() {
		return status_code;
	}

	public List<AcknowledgeDetail> getDetails() {
		return details;
	}
}
