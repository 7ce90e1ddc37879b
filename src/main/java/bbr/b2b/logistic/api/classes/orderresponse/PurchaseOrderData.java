/*
 * Header of a purchase order plus its lines in details, bound by field name from the API's JSON.
 * Dates and every total, total quantity included, are kept as Strings exactly as sent. Nothing
 * here parses them or checks that the totals match the sum of the lines. When the answer has no
 * details key, the list is null, not empty, so code that iterates the lines must check for null
 * first.
 */
package bbr.b2b.logistic.api.classes.orderresponse;

import java.util.List;

/**
 * Header and lines of a purchase order.
 */
public class PurchaseOrderData {

	private String po_number;
	private String po_type;
	private String po_status;
	private String po_obs;
	private String po_issued_date;
	private String po_effective_date;
	private String po_expiration_date;
	private String po_payment_method;
	private String po_total_base_cost;
	private String po_total_charges;
	private String po_total_discounts;
	private String po_total_net_cost;
	private String po_total_quantity;
	private List<Details> details;

	public String getPo_number() {
		return po_number;
	}

	public String getPo_type() {
		return po_type;
	}

	public String getPo_status() {
		return po_status;
	}

	public String getPo_obs() {
		return po_obs;
	}

	public String getPo_issued_date() {
		return po_issued_date;
	}

	public String getPo_effective_date() {
		return po_effective_date;
	}

	public String getPo_expiration_date() {
		return po_expiration_date;
	}

	public String getPo_payment_method() {
		return po_payment_method;
	}

	public String getPo_total_base_cost() {
		return po_total_base_cost;
	}

	public String getPo_total_charges() {
		return po_total_charges;
	}

	public String getPo_total_discounts() {
		return po_total_discounts;
	}

	public String getPo_total_net_cost() {
		return po_total_net_cost;
	}

	public String getPo_total_quantity() {
		return po_total_quantity;
	}

	public List<Details> getDetails() {
		return details;
	}
}
