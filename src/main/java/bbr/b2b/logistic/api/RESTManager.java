/*
 * Builds HTTP requests for four operations and sends each through one private step that runs it,
 * reads the body as UTF-8 text and maps it with one shared Jackson mapper. Callers log in with
 * doLogin first, then pass the returned access token to getOrden, doAckownledge and doStockUpdate,
 * which send it as a Bearer Authorization header. Errors while building a request, such as a
 * missing API_URL or a body that cannot be serialized, are thrown as unchecked exceptions. Errors
 * while sending or parsing are only logged.
 */
package bbr.b2b.logistic.api;

import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.api.classes.AcknowledgeRequest;
import bbr.b2b.logistic.api.classes.AcknowledgeResponse;
import bbr.b2b.logistic.api.classes.LoginResponse;
import bbr.b2b.logistic.api.classes.OrderResponse;
import bbr.b2b.logistic.api.classes.StockUpdateRequest;
import bbr.b2b.logistic.api.classes.StockUpdateResponse;
import bbr.b2b.logistic.constants.LogisticConstants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Client of the retailer's order API: JSON over HTTP at the address of the API_URL setting. Each
 * call answers null when the API gives no usable answer.
 */
public class RESTManager {

	private static Logger logger = Logger.getLogger(RESTManager.class);

	/**
	 * Created eagerly when the class loads, and getInstance always returns this one object, so
	 * every caller shares the mapper below.
	 */
	private static final RESTManager instance = new RESTManager();

	/**
	 * Field visibility ANY lets Jackson read and fill private fields directly, which the API
	 * classes need because several have only getters or only a constructor. NON_NULL leaves null
	 * fields out of request bodies. Unknown answer fields are ignored instead of failing the
	 * parse.
	 */
	private final ObjectMapper mapper = new ObjectMapper()
			.setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
			.setSerializationInclusion(Include.NON_NULL)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static RESTManager getInstance() {
		return instance;
	}

	public LoginResponse doLogin(String user, String password) {
		Map<String, String> credentials = new HashMap<String, String>();
		credentials.put("user", user);
		credentials.put("password", password);
		// The token is null on login, so the request has no Authorization header. The body is the
		// JSON object {"user": ..., "password": ...}.
		return call(post("/login", null, credentials), LoginResponse.class);
	}

	public OrderResponse getOrden(String token) {
		HttpGet get = new HttpGet(url("/orders"));
		get.setHeader("Authorization", "Bearer " + token);
		return call(get, OrderResponse.class);
	}

	public AcknowledgeResponse doAckownledge(String token, AcknowledgeRequest request) {
		return call(post("/acknowledge", token, request), AcknowledgeResponse.class);
	}

	public StockUpdateResponse doStockUpdate(String token, StockUpdateRequest request) {
		return call(post("/stock", token, request), StockUpdateResponse.class);
	}

	/**
	 * Reads API_URL on every call, so a changed setting applies to the next request. The path is
	 * appended as is, so if API_URL ends in a slash, a path such as /orders gives a doubled slash.
	 */
	private String url(String path) {
		try {
			return LogisticConstants.getInstance().getPropertyValueAsString("API_URL") + path;
		} catch (OperationFailedException e) {
			// This runs while the request is being built, before call, so the caller gets this
			// exception and not a null answer.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private HttpPost post(String path, String token, Object body) {
		HttpPost post = new HttpPost(url(path));
		if (token != null) {
			post.setHeader("Authorization", "Bearer " + token);
		}
		try {
			post.setEntity(new StringEntity(mapper.writeValueAsString(body), ContentType.APPLICATION_JSON));
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return post;
	}

	/**
	 * Opens a new HTTP client for each request, and try-with-resources closes both the client and
	 * the response. The status code is not checked: any non-empty body, error answers included, is
	 * parsed into answerType. An absent or blank body such as "  " gives null, with the status
	 * logged. A connection error or a JSON parse error (Jackson's exceptions are IOExceptions)
	 * gives null, with its message logged.
	 */
	private <T> T call(HttpRequestBase request, Class<T> answerType) {
		try (CloseableHttpClient client = HttpClientBuilder.create().build();
				CloseableHttpResponse response = client.execute(request)) {
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			if (body.trim().isEmpty()) {
				logger.error("API " + request.getURI() + ": HTTP " + response.getStatusLine().getStatusCode() + " sin respuesta");
				return null;
			}
			return mapper.readValue(body, answerType);
		} catch (IOException e) {
			logger.error("API " + request.getURI() + ": " + e.getMessage());
			return null;
		}
	}
}
