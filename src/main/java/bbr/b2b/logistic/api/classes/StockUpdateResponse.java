/*
 * The client's mapper fills these private fields directly from JSON keys of the same names, since
 * the class has getters but no setters.
 */
package bbr.b2b.logistic.api.classes;

/**
 * Answer of a stock update.
 */
public class StockUpdateResponse {

	private String sku;
	private String warehouse;
	private String status_code;
	private String status_message;

	public String getSku() {
		return sku;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public String getStatus_code() {
		return status_code;
	}

	public String getStatus_message() {
		return status_message;
	}
}
