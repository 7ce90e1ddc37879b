package bbr.b2b.logistic.api.classes;

import bbr.b2b.logistic.api.classes.stockupdate.ItemStock;

/**
 * One stock line sent to the order API.
 */
public class StockUpdateRequest {

	/**
	 * Written under stock_update. When null, the body is just {}.
	 */
	private ItemStock stock_update;

	public void setStock_update(ItemStock stock_update) {
		this.stock_update = stock_update;
	}
}
