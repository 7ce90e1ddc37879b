/*
 * For each vendor that has portal credentials, logs into a remote B2B web portal, searches the
 * last two days of historical orders, scrapes a download file name from the result page, downloads
 * that file into a local folder, logs out, and stores the file's text as a data source for the
 * vendor. Everything runs on one Apache HttpClient per run, so the session it keeps from logon
 * serves the search, download and logout. The per-vendor form parameters and the client live in
 * instance fields, which execute must set before authenticate, searchFile and downloadFile read
 * them. Each vendor goes through authenticate, searchFile, downloadAndSaveToFile, killSession and
 * then saveFileToDataSource, and a failing step is printed without stopping the loop.
 */
package bbr.b2b.logistic.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.buyorders.data.classes.DataSourceW;
import bbr.b2b.logistic.buyorders.data.classes.VendorW;
import bbr.b2b.logistic.buyorders.interfaces.local.DataSourceServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.VendorServerLocal;
import bbr.b2b.logistic.managers.interfaces.CrawlerFileDownloaderManagerLocalOLD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.apache.poi.util.IOUtils;

/**
 * Stateless with REQUIRED transactions, so each execute call joins or starts a container
 * transaction; the per-vendor fields below are reassigned inside execute before any helper reads
 * them.
 */
@Stateless(name = "managers/CrawlerFileDownloaderManagerOLD")
@TransactionAttribute(TransactionAttributeType.REQUIRED)
public class CrawlerFileDownloaderManagerOLD implements CrawlerFileDownloaderManagerLocalOLD {

    private static Logger logger = Logger.getLogger(CrawlerFileDownloaderManagerOLD.class);

    private static boolean isServiceStarted = false;

    /**
     * Form parameters for the current vendor's search and logon posts; execute replaces both lists
     * for each vendor, and searchFile and authenticate read whichever list is set when they are
     * called.
     */
    private List<NameValuePair> searchFileNvps;
    private List<NameValuePair> logonNvps;
    /**
     * Client for one run: execute creates it first and shuts its connections down last, and every
     * helper sends through it, so it is null until execute has run once.
     */
    private DefaultHttpClient httpclient;

    private final String searchFileAction = "https://b2b.ripley.cl/b2bWeb/portal/comercial/consulta/OrdenCompraHistoricaBuscar.do";
    private final String logonActionUrl = "https://b2b.ripley.cl/b2bWeb/portal/logon.do";
    private final String logoutActionUrl = "https://b2b.ripley.cl/b2bWeb/portal/logoff.do";
    private final String setProveedorAction = "https://b2b.ripley.cl/b2bWeb/portal/setProveedor.do";
    /**
     * Local target folder; a scraped file name is joined to it only after isInsideDownloadFolder
     * accepts the result.
     */
    private final String download_folder = "D://opt//fileserver";
    /**
     * The scraped name is appended to this query string as it stands, with no further encoding.
     */
    private final String fileDownloadAction = "https://b2b.ripley.cl/b2bWeb/portal/comercial/consulta/OrdenCompraHistoricaList.do?bajar=true&fileName=";

    @EJB
    DataSourceServerLocal dataSourceServerLocal;

    @EJB
    VendorServerLocal vendorServerLocal;

    @Resource
    private SessionContext ctx;

    public void setCtx(SessionContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Canonical paths resolve '..' segments and links before comparing: a name like '../x.csv'
     * lands in the folder's parent and is refused, while 'a.csv' lands inside and passes. An
     * IOException during resolution counts as outside.
     */
    private boolean isInsideDownloadFolder(String fileName) {
        try {
            Path folder = new File(download_folder, "").getCanonicalFile().toPath();
            Path file = new File(download_folder, fileName).getCanonicalFile().toPath();
            // Path.startsWith compares whole name elements, so a sibling such as 'fileserver2'
            // does not count as inside 'fileserver'; the equals test refuses an empty name, which
            // resolves to the folder itself.
            return file.startsWith(folder) && !file.equals(folder);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Synchronized because the client and both form lists are instance fields shared by every step
     * of the vendor loop; overlapping calls on one instance would overwrite each other's state.
     */
    @Override
    public synchronized void execute() throws ServiceException {

        httpclient = new DefaultHttpClient();
        VendorW[] vendors = null;

        try {
            // If the lookup throws, vendors stays null and the run ends below.
            vendors = vendorServerLocal.getAllAsArray();
        } catch (OperationFailedException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        if (vendors == null)
            return;

        for (VendorW vendorW : vendors) {

            // Vendors lacking either credential, null or empty, are skipped before any request is
            // sent.
            if (vendorW.getUseraccess() == null || vendorW.getUseraccess().isEmpty() || vendorW.getPasswordaccess() == null || vendorW.getPasswordaccess().isEmpty()) {
                continue;
            }
            logonNvps = new ArrayList<NameValuePair>();
            logonNvps.add(new BasicNameValuePair("txtCodUsuario", vendorW.getUseraccess()));
            logonNvps.add(new BasicNameValuePair("txtPassword", vendorW.getPasswordaccess()));

            // A logon that throws is only printed; the search below still runs on the same client.
            try {
                authenticate();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The search window runs from yesterday through today, both formatted day-month-year
            // with dashes, as the date fields below carry them.
            LocalDate today = LocalDate.now();
            LocalDate yesterday = LocalDate.now().minusDays(1);

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");
            searchFileNvps = new ArrayList<NameValuePair>();

            searchFileNvps.add(new BasicNameValuePair("optFecha", "0"));
            searchFileNvps.add(new BasicNameValuePair("txtFechaDesde", yesterday.format(formatter)));
            searchFileNvps.add(new BasicNameValuePair("txtFechaHasta", today.format(formatter)));
            searchFileNvps.add(new BasicNameValuePair("cboMetodoDistribucion", ""));
            searchFileNvps.add(new BasicNameValuePair("cboTipoOCA", ""));
            searchFileNvps.add(new BasicNameValuePair("cboEstado", ""));
            searchFileNvps.add(new BasicNameValuePair("txtNumOCA", ""));
            searchFileNvps.add(new BasicNameValuePair("chkArchivo", "on"));
            searchFileNvps.add(new BasicNameValuePair("btnGeneral", "Buscar"));
            searchFileNvps.add(new BasicNameValuePair("buscar", "true"));

            // If searchFile throws, fileName stays the empty string; the check below resolves that
            // to the folder itself and sets it to null, so no download follows.
            String fileName = "";
            try {
                fileName = searchFile();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A null from searchFile means the marker was absent; any other name must resolve
            // inside the download folder, or it is logged and dropped.
            if (fileName != null && !isInsideDownloadFolder(fileName)) {
                logger.error("Nombre de archivo no valido: " + fileName);
                fileName = null;
            }

            File temp_file = null;

            if (fileName != null) { //Se encontro el archivo, proceder a descargarlo
                temp_file = new File(download_folder, fileName);
                try {
                    // Written under the same folder and name that passed the check; a throw clears
                    // fileName so the possibly partial file is not stored.
                    downloadAndSaveToFile(fileDownloadAction + fileName, temp_file);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    fileName = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    fileName = null;
                }
            }

            // Logout is sent for every vendor that got this far, whether or not a file was found,
            // before the next vendor logs on through the same client.
            try {
                killSession();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The file is read back only after logout, and only when the download did not throw.
            if (fileName != null) {
                // temp_file is non-null here, since fileName stays non-null only after a download
                // was attempted without throwing.
                saveFileToDataSource(temp_file.toPath(), vendorW.getId());
            }
        }
        // The run's connections are released; the next run builds a new client.
        httpclient.getConnectionManager().shutdown();
    }

    /**
     * Reads the whole file into memory, decodes it as Windows-1252 text, and stores it as a new
     * data source with the vendor id and the current time. Any read or store failure is printed
     * and swallowed, so execute cannot tell whether the save happened.
     */
    public void saveFileToDataSource(Path path, Long vendorid) {
        try {
            byte[] encoded = Files.readAllBytes(path);
            String content = new String(encoded, "CP1252");
            DataSourceW dataSource = new DataSourceW();
            dataSource.setContent(content);
            dataSource.setVendorid(vendorid);
            dataSource.setCreation(new Date());
            dataSourceServerLocal.addDataSource(dataSource);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OperationFailedException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET to the logout page on the run's client and consumes the response body, which
     * releases the connection for the next request.
     */
    public void killSession() throws ClientProtocolException, IOException {
        HttpGet httpGet = new HttpGet(logoutActionUrl);

        HttpResponse response = httpclient.execute(httpGet);
        logger.debug(response.getStatusLine());
        HttpEntity entity = response.getEntity();

        EntityUtils.consume(entity);

        logger.debug("Logout cookies:");

    }

    /**
     * Logs on in three ordered requests on the run's client: a GET of the logon page, a POST of
     * logonNvps as UTF-8 form data, then a GET of the vendor-selection page. Each response body is
     * consumed before the next request so the client can reuse its connection; no status is
     * checked, so a refused logon raises nothing here.
     */
    public void authenticate() throws ClientProtocolException, IOException {

        HttpGet httpget = new HttpGet(logonActionUrl);
        HttpResponse response = httpclient.execute(httpget);
        HttpEntity entity = response.getEntity();
        EntityUtils.consume(entity);
        HttpPost httpPost = new HttpPost(logonActionUrl);
        httpPost.setEntity(new UrlEncodedFormEntity(logonNvps, Consts.UTF_8));
        HttpResponse postResponse = httpclient.execute(httpPost);
        HttpEntity postEntity = postResponse.getEntity();
        EntityUtils.consume(postEntity);

        httpget = new HttpGet(setProveedorAction);
        response = httpclient.execute(httpget);

        entity = response.getEntity();
        EntityUtils.consume(entity);
    }

    /**
     * Posts searchFileNvps to the search page and scans the returned HTML for a fixed file-name
     * prefix; the name runs from that prefix up to the next '">'. For a body containing
     * 'href="<prefix>12.txt">link' the result is '<prefix>12.txt'. Returns null when the prefix is
     * absent.
     */
    public String searchFile() throws ClientProtocolException, IOException {
        HttpPost httpPost = new HttpPost(searchFileAction);
        httpPost.setEntity(new UrlEncodedFormEntity(searchFileNvps, Consts.UTF_8));

        HttpResponse response = httpclient.execute(httpPost);
        HttpEntity entity = response.getEntity();
        String content = EntityUtils.toString(entity);

        int start = content.indexOf("BADAMAX_RETAIL_S.A_______________________oca_his_");
        if (start < 0) return null; //No se encontró el archivo

        String contentSub = content.substring(start, content.length());
        int end = contentSub.indexOf("\">");
        String fileToDownload = contentSub.substring(0, end);
        System.out.println(fileToDownload);
        EntityUtils.consume(entity);

        logger.debug(content);

        return fileToDownload;
    }

    /**
     * Opening targetFile creates or truncates it; the stream is closed in finally even when the
     * transfer throws, which can leave an empty or partial file behind.
     */
    public void downloadAndSaveToFile(String url, File targetFile) throws ClientProtocolException, IOException {

        OutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(targetFile);
            downloadFile(url, outputStream);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * GETs url on the run's client and copies the body stream into target without closing target;
     * with no entity nothing is written and the target stays empty.
     */
    public void downloadFile(String url, OutputStream target) throws ClientProtocolException, IOException {

        HttpGet httget = new HttpGet(url);
        HttpResponse response = httpclient.execute(httget);

        HttpEntity entity = response.getEntity();
        if (entity != null) {
            InputStream inputStream = entity.getContent();
            IOUtils.copy(inputStream, target);
        }
    }
}
