/*
 * For each vendor with sales/inventory credentials, downloads a sales report and an inventory
 * report from a B2B portal, hands each file to CrawlerManagerLocal for storage and then asks
 * SOAManagerLocal to send a matching reporting message. execute builds one HttpClient per run,
 * routed through a configured proxy when the PROXY property is true, and looks up the VTA and INV
 * sell-out types once. For each vendor and type not yet downloaded, it logs on, runs the matching
 * crawler and logs out. Both crawlers take the same path: build a search form, get a file name
 * from searchFile, check that it stays inside the configured folder, download it with a GET, then
 * save it and send the message. Logon and search parameters are instance fields rebuilt per vendor
 * and per crawler, and both execute and the crawlers are synchronized.
 */
package bbr.b2b.logistic.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.buyorders.data.classes.SellOutTypeW;
import bbr.b2b.logistic.buyorders.data.classes.VendorW;
import bbr.b2b.logistic.buyorders.interfaces.local.DataSourceServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SellOutServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SellOutTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.VendorServerLocal;
import bbr.b2b.logistic.buyorders.managers.interfaces.CrawlerManagerLocal;
import bbr.b2b.logistic.constants.LogisticConstants;
import bbr.b2b.logistic.managers.interfaces.CrawlerVtaInvFileDownloaderManagerLocal;
import bbr.b2b.logistic.managers.interfaces.SOAManagerLocal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * Stateless with REQUIRED transactions; download_folder is set once when the container constructs
 * an instance, while the client and form lists are reassigned within each run.
 */
@Stateless(name = "managers/CrawlerVtaInVFileDownloaderManager")
@TransactionAttribute(TransactionAttributeType.REQUIRED)
public class CrawlerVtaInVFileDownloaderManager implements CrawlerVtaInvFileDownloaderManagerLocal {

    /**
     * Reads the SAVEFILE property when the instance is built; if the lookup throws, the error is
     * printed and download_folder is left unset.
     */
    public CrawlerVtaInVFileDownloaderManager() {
        try {
            this.download_folder = LogisticConstants.getInstance().getPropertyValueAsString("SAVEFILE");
        } catch (OperationFailedException e) {
            e.printStackTrace();
        }
    }

    private static Logger logger = Logger.getLogger(CrawlerVtaInVFileDownloaderManager.class);

    private List<NameValuePair> searchFileNvps;
    private List<NameValuePair> logonNvps;
    private HttpClient httpclient;

    /**
     * Static, so one proxy address is shared by every instance and read from configuration only on
     * first use; later changes to PROXY_HOST or PROXY_PORT are not picked up by later runs.
     */
    private static HttpHost proxy = null;

    private String download_folder;

    @EJB
    DataSourceServerLocal dataSourceServerLocal;

    @EJB
    VendorServerLocal vendorServerLocal;

    @EJB
    CrawlerManagerLocal crawlerManager;

    @EJB
    SOAManagerLocal soaManager;

    @EJB
    SellOutServerLocal sellOutServerLocal;

    @EJB
    SellOutTypeServerLocal sellOutTypeServerLocal;

    @Resource
    private SessionContext ctx;

    public void setCtx(SessionContext ctx) {
        this.ctx = ctx;
    }

    /**
     * The first call builds the proxy host from PROXY_HOST and PROXY_PORT with the http scheme;
     * later calls return the cached value, and a lookup failure propagates as
     * OperationFailedException.
     */
    private HttpHost getProxy() throws OperationFailedException {
        if (proxy == null) {
            String ip = LogisticConstants.getInstance().getPropertyValueAsString("PROXY_HOST");
            Integer port = LogisticConstants.getInstance().getPropertyValueAsInt("PROXY_PORT");
            proxy = new HttpHost(ip, port, "http");
        }
        return proxy;
    }

    /**
     * Same containment check as the OC crawler: both paths are canonicalised, and a name that
     * resolves outside the configured folder, or to the folder itself, is rejected.
     */
    private boolean isInsideDownloadFolder(String fileName) {
        try {
            Path folder = new File(download_folder, "").getCanonicalFile().toPath();
            Path file = new File(download_folder, fileName).getCanonicalFile().toPath();
            return file.startsWith(folder) && !file.equals(folder);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Synchronized because the client and form lists are instance fields used across each vendor's
     * steps. Sales and inventory are handled independently, each with its own already-downloaded
     * check, logon and logout, so a vendor missing both logs on twice.
     */
    @Override
    public synchronized void execute() throws ServiceException {
        System.out.println("Iniciando cron para descargar archivos Venta e Inventario");
        // When the PROXY flag is true, the route planner sends every request of this client
        // through the configured proxy; otherwise the client connects directly.
        if (LogisticConstants.getInstance().getPropertyValueAsBoolean("PROXY")) {
            DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(getProxy());
            httpclient = HttpClientBuilder.create().setRoutePlanner(routePlanner).build();
        } else {
            httpclient = HttpClientBuilder.create().build();
        }
        VendorW[] vendors = null;

        try {
            // A failed lookup leaves vendors null, and the run ends below.
            vendors = vendorServerLocal.getAllAsArray();
        } catch (OperationFailedException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        if (vendors == null)
            return;
        // Logon, vendor-selection and logout addresses are shared by both sections; the search and
        // download addresses live in each crawler.
        final String logonActionUrl = "https://b2b.ripley.cl/b2bWeb/portal/logon.do";
        final String logoutActionUrl = "https://b2b.ripley.cl/b2bWeb/portal/logoff.do";
        final String setProveedorAction = "https://b2b.ripley.cl/b2bWeb/portal/setProveedor.do";
        // Both types are looked up once per run; if either code is missing, the lookup throws and
        // the run ends.
        SellOutTypeW sellOutTypeVTA = sellOutTypeServerLocal.getByPropertyAsSingleResult("code", "VTA");
        SellOutTypeW sellOutTypeINV = sellOutTypeServerLocal.getByPropertyAsSingleResult("code", "INV");
        for (VendorW vendor : vendors) {
            // This credential pair is separate from getUseraccess/getPasswordaccess; a vendor
            // missing either value, null or empty, is skipped.
            if (vendor.getUseraccessvtin() == null || vendor.getUseraccessvtin().isEmpty() || vendor.getPasswordaccessvtin() == null || vendor.getPasswordaccessvtin().isEmpty()) {
                continue;
            }

            logger.info("Ejecutando descarga de Ventas e Inventario para el proveedor " + vendor.getName());
            logonNvps = new ArrayList<NameValuePair>();
            logonNvps.add(new BasicNameValuePair("txtCodUsuario", vendor.getUseraccessvtin()));
            logonNvps.add(new BasicNameValuePair("txtPassword", vendor.getPasswordaccessvtin()));

            // getExistDownload returning true means this vendor already has a VTA download, so no
            // request is sent for it.
            if (!this.sellOutServerLocal.getExistDownload(vendor.getId(), sellOutTypeVTA.getId())) {
                try {
                    // An authenticate that returns false skips both the crawler and the logout; if
                    // it throws, the catch below prints the error and the section ends.
                    if (crawlerManager.authenticate(httpclient, logonActionUrl, setProveedorAction, logonNvps)) {
                        logger.info("Búsqueda de ventas. Proveedor: " + vendor.getName());
                        try {
                            // Catching Exception here keeps a failing crawler from skipping the
                            // logout that follows.
                            executeSellsCrawler(vendor, httpclient);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            crawlerManager.killSession(httpclient, logoutActionUrl);
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                logger.info("Búsqueda de ventas ya descargadas (" + vendor.getName() + ")");
            }

            // The inventory check runs whatever happened to sales, with a fresh logon using the
            // same logonNvps list.
            if (!this.sellOutServerLocal.getExistDownload(vendor.getId(), sellOutTypeINV.getId())) {
                try {
                    if (crawlerManager.authenticate(httpclient, logonActionUrl, setProveedorAction, logonNvps)) {
                        logger.info("Búsqueda de inventario. Proveedor: " + vendor.getName());
                        try {
                            executeInventoryCrawler(vendor, httpclient);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            crawlerManager.killSession(httpclient, logoutActionUrl);
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                logger.info("Búsqueda de inventario ya descargada (" + vendor.getName() + ")");
            }
        }
        // The run's client is closed with its connections; the next run builds a new one.
        HttpClientUtils.closeQuietly(httpclient);
    }

    /**
     * Searches sales from yesterday through today; the dates are sent twice, in the visible and
     * the hidden fields, all formatted day-month-year with dashes. Any exception not caught here
     * reaches execute, which prints it and still logs out.
     */
    private synchronized void executeSellsCrawler(VendorW vendor, HttpClient httpclient) throws ServiceException {
        final String searchFileAction = "https://b2b.ripley.cl/b2bWeb/portal/comercial/consulta/ConsDetalladaVentasSinStockBuscar.do";
        final String fileDownloadAction = "https://b2b.ripley.cl/b2bWeb/portal/comercial/consulta/ConsDetalladaVentasSinStockResult.do?bajar=true&fileName=";

        LocalDate today = LocalDate.now();
        LocalDate yesterday = LocalDate.now().minusDays(1);

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        searchFileNvps = new ArrayList<NameValuePair>();

        searchFileNvps.add(new BasicNameValuePair("txtFechaDesde", yesterday.format(formatter)));
        searchFileNvps.add(new BasicNameValuePair("txtFechaHasta", today.format(formatter)));
        searchFileNvps.add(new BasicNameValuePair("cboTipoConsulta", "0"));
        searchFileNvps.add(new BasicNameValuePair("hdnFechaDesde", yesterday.format(formatter)));
        searchFileNvps.add(new BasicNameValuePair("hdnFechaHasta", today.format(formatter)));
        searchFileNvps.add(new BasicNameValuePair("chkFile", "on"));
        searchFileNvps.add(new BasicNameValuePair("action", "Buscar"));

        // If searchFile throws, fileName stays empty; the containment check then sees the folder
        // itself and nulls the name, so nothing is downloaded.
        String fileName = "";
        try {
            fileName = crawlerManager.searchFile(httpclient, searchFileAction, searchFileNvps);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fileName != null && !isInsideDownloadFolder(fileName)) {
            logger.error("Nombre de archivo no valido: " + fileName);
            fileName = null;
        }

        File temp_file = null;

        if (fileName != null) { //Se encontro el archivo, proceder a descargarlo
            // The target is the validated name under download_folder, and the download URL is that
            // same name appended to fileDownloadAction, fetched with a GET.
            temp_file = new File(download_folder, fileName);
            try {
                crawlerManager.downloadAndSaveToFileGet(fileDownloadAction + fileName, temp_file, httpclient);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                fileName = null;
            } catch (IOException e) {
                e.printStackTrace();
                fileName = null;
            }
        }

        // A download that threw has cleared fileName, so only a downloaded file updates the model
        // and sends the sales report message.
        if (fileName != null) {
            // saveFileToModel receives the bare name with the VTA code and the vendor id; if it
            // throws, the sales message is not sent.
            crawlerManager.saveFileToModel(fileName, "VTA", vendor.getId());
            this.soaManager.doReportingSalesMsge();
        }
    }

    /**
     * The inventory search sends only the file checkbox and the search action, with no date range,
     * unlike the sales search. From there it takes the same path as sales: containment check, GET
     * download, then storage under INV and the inventory message.
     */
    private synchronized void executeInventoryCrawler(VendorW vendor, HttpClient httpclient) throws ServiceException {
        final String searchFileAction = "https://b2b.ripley.cl/b2bWeb/portal/comercial/consulta/ConsDetalladaStockBuscar.do";
        final String fileDownloadAction = "https://b2b.ripley.cl/b2bWeb/portal/comercial/consulta/ConsDetalladaStockResult.do?bajar=true&fileName=";

        searchFileNvps = new ArrayList<NameValuePair>();

        searchFileNvps.add(new BasicNameValuePair("chkFile", "on"));
        searchFileNvps.add(new BasicNameValuePair("accion", "buscar"));

        // If searchFile throws, the empty string stays here, and the check below rejects it.
        String fileName = "";
        try {
            fileName = crawlerManager.searchFile(httpclient, searchFileAction, searchFileNvps);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fileName != null && !isInsideDownloadFolder(fileName)) {
            logger.error("Nombre de archivo no valido: " + fileName);
            fileName = null;
        }

        File temp_file = null;

        if (fileName != null) { //Se encontro el archivo, proceder a descargarlo
            // Uses the same folder that the containment check resolved against, so the file
            // written is the one that was checked.
            temp_file = new File(download_folder, fileName);
            try {
                crawlerManager.downloadAndSaveToFileGet(fileDownloadAction + fileName, temp_file, httpclient);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                fileName = null;
            } catch (IOException e) {
                e.printStackTrace();
                fileName = null;
            }
        }

        // As with sales, only a downloaded file updates the model and sends the inventory message.
        if (fileName != null) {
            // If saveFileToModel throws, the inventory message is skipped and execute's catch
            // prints the error before logging out.
            crawlerManager.saveFileToModel(fileName, "INV", vendor.getId());
            this.soaManager.doReportingInventaryMsge();
        }
    }
}
