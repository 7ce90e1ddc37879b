/*
 * Local EJB contract for two kinds of remote calls. The portal methods take the caller's Apache
 * HttpClient instead of holding one, so a single client is passed through authenticate, the
 * searches, the downloads and killSession. These methods surface transport errors as
 * ClientProtocolException or IOException. The API methods start from a VendorW in authenticateApi;
 * the other three take an access key string and report failure as OperationFailedException.
 */
package bbr.b2b.logistic.buyorders.managers.interfaces;

import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.api.classes.AcknowledgeRequest;
import bbr.b2b.logistic.api.classes.AcknowledgeResponse;
import bbr.b2b.logistic.api.classes.LoginResponse;
import bbr.b2b.logistic.api.classes.OrderResponse;
import bbr.b2b.logistic.api.classes.StockUpdateRequest;
import bbr.b2b.logistic.api.classes.StockUpdateResponse;
import bbr.b2b.logistic.buyorders.data.classes.VendorW;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

/**
 * Portal and API calls shared by the crawler and API managers.
 */
@Local
public interface CrawlerManagerLocal {

	void downloadAndSaveToFileGet(String url, File targetFile, HttpClient httpclient) throws ClientProtocolException, IOException;

	String searchFile(HttpClient httpclient, String searchFileAction, List<NameValuePair> searchFileNvps) throws ClientProtocolException, IOException;

	String searchFileVeV(HttpClient httpclient, String searchVeVAction, List<NameValuePair> searchFileNvps, VendorW vendor) throws ClientProtocolException, IOException;

	String getVevFileDetailPrice(String chkCodigoValueOc, HttpClient httpclient) throws ClientProtocolException, IOException;

	/**
	 * Takes a map of price strings keyed by string and writes them into an existing file. It
	 * declares no checked exception, so callers see no I/O failure through its signature.
	 */
	void setPricesToFile(Map<String, String> prices, File file);

	File downloadVeVFile(boolean isOc, String checks, HttpClient httpclient, List<String> chkCodigosValue, String askFilePath, String method) throws ClientProtocolException, IOException;

	List<String> getValuesFromHtmlTags(String content, String tag);

	void downloadVeVFileLabelBT(HttpClient httpclient, String cudPadre, String checks) throws ClientProtocolException, IOException;

	boolean authenticate(HttpClient httpclient, String logonActionUrl, String setProveedorAction, List<NameValuePair> logonNvps) throws ClientProtocolException, IOException;

	void killSession(HttpClient httpclient, String logoutActionUrl) throws ClientProtocolException, IOException;

	/**
	 * Neither this method nor the next takes an HttpClient or declares a checked exception. This
	 * one is keyed by a file name and a sell-out type code; the next by a Path and a type string.
	 */
	void saveFileToModel(String fileName, String sellOutTypeCode, Long vendorid);

	void saveFileToDataSource(Path path, Long vendorId, String type);

	LoginResponse authenticateApi(VendorW vendor) throws OperationFailedException;

	OrderResponse getOrders(String accessKey) throws OperationFailedException;

	AcknowledgeResponse doAcknowledge(String accessKey, AcknowledgeRequest acknowledgeRequest) throws OperationFailedException;

	StockUpdateResponse doUpdateStock(String accessKey, StockUpdateRequest stockUpdateRequest) throws OperationFailedException;
}
