package bbr.b2b.logistic.api.classes.acknowledge;

/**
 * One order in an acknowledgement request.
 */
public class AcknowledgeOrden {

	private String order_id;

	/**
	 * The only constructor. The id is written under the key order_id.
	 */
	public AcknowledgeOrden(String order_id) {
		this.order_id = order_id;
	}
}
