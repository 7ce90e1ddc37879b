package bbr.b2b.logistic.api;

import bbr.b2b.logistic.api.classes.AcknowledgeRequest;
import bbr.b2b.logistic.api.classes.AcknowledgeResponse;
import bbr.b2b.logistic.api.classes.LoginResponse;
import bbr.b2b.logistic.api.classes.OrderResponse;
import bbr.b2b.logistic.api.classes.StockUpdateRequest;
import bbr.b2b.logistic.api.classes.StockUpdateResponse;

public class RESTManager {

	private static final RESTManager instance = new RESTManager();

	public static RESTManager getInstance() {
		return instance;
	}

	public LoginResponse doLogin(String user, String password) {
		return null;
	}

	public OrderResponse getOrden(String token) {
		return null;
	}

	public AcknowledgeResponse doAckownledge(String token, AcknowledgeRequest request) {
		return null;
	}

	public StockUpdateResponse doStockUpdate(String token, StockUpdateRequest request) {
		return null;
	}
}
