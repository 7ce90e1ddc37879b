package bbr.b2b.logistic.api.classes;

/**
 * Answer of the order API login; the token goes with every later call.
 */
public class LoginResponse {

	/**
	 * Null when the answer has no access_token key.
	 */
	private String access_token;

	public String getAccess_token() {
		return access_token;
	}
}
