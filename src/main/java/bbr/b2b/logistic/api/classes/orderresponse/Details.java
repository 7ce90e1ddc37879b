/*
 * Read-only holder of one purchase order line, filled by the mapper from JSON keys equal to the
 * field names. One EAN field is camelCase while the rest are snake_case, so its JSON key must be
 * camelCase too. Quantity, charge, discount and sale price arrive as Strings and are not parsed
 * here. The base and net costs are Doubles: a missing key leaves them null, not zero, so callers
 * must check for null before unboxing them.
 */
package bbr.b2b.logistic.api.classes.orderresponse;

/**
 * One line of a purchase order.
 */
public class Details {

	private String item;
	private String ripley_sku;
	private String ripleyEan13;
	private String vendor_ean13;
	private String vendor_product_code;
	private String item_description;
	private String item_department_code;
	private String item_line_code;
	private String item_lpn;
	private String item_obs;
	private String item_quantity;
	private String item_charge;
	private String item_discount;
	private String item_sale_price;
	private Double item_base_cost;
	private Double item_net_cost;

	public String getItem() {
		return item;
	}

	public String getRipley_sku() {
		return ripley_sku;
	}

	public String getRipleyEan13() {
		return ripleyEan13;
	}

	public String getVendor_ean13() {
		return vendor_ean13;
	}

	public String getVendor_product_code() {
		return vendor_product_code;
	}

	public String getItem_description() {
		return item_description;
	}

	public String getItem_department_code() {
		return item_department_code;
	}

	public String getItem_line_code() {
		return item_line_code;
	}

	public String getItem_lpn() {
		return item_lpn;
	}

	public String getItem_obs() {
		return item_obs;
	}

	public String getItem_quantity() {
		return item_quantity;
	}

	public String getItem_charge() {
		return item_charge;
	}

	public String getItem_discount() {
		return item_discount;
	}

	public String getItem_sale_price() {
		return item_sale_price;
	}

	public Double getItem_base_cost() {
		return item_base_cost;
	}

	public Double getItem_net_cost() {
		return item_net_cost;
	}
}
