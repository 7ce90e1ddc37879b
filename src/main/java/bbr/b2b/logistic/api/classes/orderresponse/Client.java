/*
 * Read-only holder of a purchase order's customer data, parsed from the order API's JSON. The JSON
 * keys must match these snake_case field names exactly, because the mapper binds by field. Every
 * value, mail and phone included, stays a String as received, and a key missing from the answer
 * leaves its field null.
 */
package bbr.b2b.logistic.api.classes.orderresponse;

/**
 * Customer of a purchase order.
 */
public class Client {

	private String client_fis;
	private String client_name;
	private String client_address;
	private String client_region;
	private String client_city;
	private String client_county;
	private String client_mail;
	private String client_phone;
	private String client_delivery_place_obs;

	public String getClient_fis() {
		return client_fis;
	}

	public String getClient_name() {
		return client_name;
	}

	public String getClient_address() {
		return client_address;
	}

	public String getClient_region() {
		return client_region;
	}

	public String getClient_city() {
		return client_city;
	}

	public String getClient_county() {
		return client_county;
	}

	public String getClient_mail() {
		return client_mail;
	}

	public String getClient_phone() {
		return client_phone;
	}

	public String getClient_delivery_place_obs() {
		return client_delivery_place_obs;
	}
}
