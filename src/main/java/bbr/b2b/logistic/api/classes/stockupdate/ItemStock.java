/*
 * Only the constructor sets the six values, and there are no getters. The client's mapper writes
 * the private fields out as JSON keys of the same names and leaves out any that are null.
 */
package bbr.b2b.logistic.api.classes.stockupdate;

/**
 * Stock of one sku in one warehouse.
 */
public class ItemStock {

	private String warehouse;
	private String sku;
	private String quantity;
	private String price;
	private String start_date;
	private String end_date;

	public ItemStock(String warehouse, String sku, String quantity, String price, String start_date, String end_date) {
		this.warehouse = warehouse;
		this.sku = sku;
		this.quantity = quantity;
		this.price = price;
		this.start_date = start_date;
		this.end_date = end_date;
	}
}
