/*
 * Drives a supplier web portal through a caller-supplied Apache HttpClient and a REST client, and
 * stores what it fetches. authenticate and killSession open and close the portal session; the
 * search methods post forms and scrape the returned HTML with getValueFromContent and
 * getValuesFromHtmlTags. The download methods write files into the configured download folder, and
 * setPricesToFile patches prices into a downloaded CSV. saveFileToModel, saveFileToDataSource and
 * searchOrderNumberByCUDHijo persist records through the injected local services. The same
 * HttpClient is passed to every portal call, so whatever session state it keeps from authenticate
 * goes with the later requests.
 */
package bbr.b2b.logistic.crawler.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.api.RESTManager;
import bbr.b2b.logistic.api.classes.AcknowledgeRequest;
import bbr.b2b.logistic.api.classes.AcknowledgeResponse;
import bbr.b2b.logistic.api.classes.LoginResponse;
import bbr.b2b.logistic.api.classes.OrderResponse;
import bbr.b2b.logistic.api.classes.StockUpdateRequest;
import bbr.b2b.logistic.api.classes.StockUpdateResponse;
import bbr.b2b.logistic.buyorders.data.classes.DataSourceW;
import bbr.b2b.logistic.buyorders.data.classes.OrderMapingW;
import bbr.b2b.logistic.buyorders.data.classes.SellOutTypeW;
import bbr.b2b.logistic.buyorders.data.classes.SellOutW;
import bbr.b2b.logistic.buyorders.data.classes.VendorW;
import bbr.b2b.logistic.buyorders.interfaces.local.DataSourceServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderMapingServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SellOutServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SellOutTypeServerLocal;
import bbr.b2b.logistic.buyorders.managers.interfaces.CrawlerManagerLocal;
import bbr.b2b.logistic.constants.LogisticConstants;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.io.IOUtils;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Stateless EJB with REQUIRED transactions, so each business method joins the caller's transaction
 * or starts a new one. Instances hold no per-call state beyond the download folder and the logger.
 */
@Stateless(name = "managers/CrawlerManager")
@TransactionAttribute(value = TransactionAttributeType.REQUIRED)
public class CrawlerManager implements CrawlerManagerLocal {

    /**
     * Local services injected by the container. The sell-out pair is used by saveFileToModel, the
     * data-source service by saveFileToDataSource, and the order-mapping service by
     * searchOrderNumberByCUDHijo.
     */
    @EJB
    SellOutServerLocal sellOutServerLocal;

    @EJB
    SellOutTypeServerLocal sellOutTypeServerLocal;

    @EJB
    DataSourceServerLocal dataSourceServerLocal;

    @EJB
    OrderMapingServerLocal orderMapingServerLocal;

    /**
     * Base directory for every file written through resolveInDownloadFolder, read once from the
     * SAVEFILE property.
     */
    private String download_folder;

    Logger logger;

    /**
     * If the SAVEFILE property cannot be read, the error is only printed and download_folder stays
     * null. File(null, name) then acts like File(name), so downloads resolve against the working
     * directory. The logger is assigned after the try, so it is set either way.
     */
    public CrawlerManager() {
        try {
            this.download_folder = LogisticConstants.getInstance().getPropertyValueAsString("SAVEFILE");
        } catch (OperationFailedException e) {
            e.printStackTrace();
        }
        logger = Logger.getLogger(CrawlerManager.class);
    }


    /**
     * Downloads a URL with GET into targetFile, unless the body contains one of three known portal
     * error phrases. The whole body is read into memory first, so the check can look at all of it
     * before any byte reaches the file.
     */
    @Override
    public void downloadAndSaveToFileGet(String url, File targetFile, HttpClient httpclient) throws
            ClientProtocolException, IOException {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            logger.info("el archivo a descargar es " + targetFile.getAbsolutePath());
            // The output file is opened before the request is sent, so targetFile is created, or
            // truncated, even when the error-page branch returns without writing to it.
            outputStream = new FileOutputStream(targetFile);
            HttpGet httget = new HttpGet(url);
            HttpResponse response = httpclient.execute(httget);
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();
            // Reads the body in 2048-byte chunks into memory. read returns -1 only at end of
            // stream, so a zero-length read keeps the loop going.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = inputStream.read(buffer)) > -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            // Two independent streams over the same bytes: one is decoded for the error check and
            // the other is copied raw. The saved file therefore keeps the original bytes whatever
            // their encoding.
            InputStream is1 = new ByteArrayInputStream(baos.toByteArray());
            InputStream is2 = new ByteArrayInputStream(baos.toByteArray());
            // CP1252 is the charset the error phrases are matched in. Their accented characters
            // only match if the page uses a compatible encoding.
            String content = IOUtils.toString(is1, "CP1252");
            if (content.contains("¡Tuvimos un problema!") || content
                    .contains("Lo sentimos,Ocurrió un error interno mientras se intentaba mostrar la página solicitada.") || content
                    .contains("La actividad seleccionada no se encuentra disponible en estos momentos")) {
                logger.info("Ha ocurrido un error buscando el archivo a descargar.");
                return;
            }

            if (entity != null) {
                org.apache.poi.util.IOUtils.copy(is2, outputStream);
            }
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Same error check and save as downloadAndSaveToFileGet, but it runs a prepared POST and reads
     * in 1024-byte chunks. downloadVeVFile and downloadVeVFileLabelBT use it to fetch the
     * generated CSV and PDF.
     */
    public void downloadAndSaveToFilePost(File targetFile, HttpClient httpclient, HttpPost httpost) throws
            ClientProtocolException, IOException {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile);
            HttpResponse response = httpclient.execute(httpost);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            InputStream is1 = new ByteArrayInputStream(baos.toByteArray());
            InputStream is2 = new ByteArrayInputStream(baos.toByteArray());
            String content = IOUtils.toString(is1, "CP1252");
            if (content.contains("¡Tuvimos un problema!") || content
                    .contains("Lo sentimos,Ocurrió un error interno mientras se intentaba mostrar la página solicitada.") || content
                    .contains("La actividad seleccionada no se encuentra disponible en estos momentos")) {
                logger.info("Ha ocurrido un error buscando el archivo a descargar.");
                return;
            }
            if (entity != null) {
                org.apache.poi.util.IOUtils.copy(is2, outputStream);
            }
            // Consuming the entity finishes its content stream, so HttpClient can release the
            // connection for the next request on the same client.
            EntityUtils.consume(entity);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Posts the search form and returns the file name the response points to, or null when none is
     * found. The name is the text after the first "fileName=" up to the next ">", with all double
     * quotes removed.
     */
    @Override
    public String searchFile(HttpClient httpclient, String searchFileAction, List<NameValuePair> searchFileNvps)
            throws ClientProtocolException, IOException {
        logger.info("Buscando Archivo");
        HttpPost httpost3 = new HttpPost(searchFileAction);

        httpost3.setEntity(new UrlEncodedFormEntity(searchFileNvps, Consts.UTF_8));

            HttpResponse response3 = httpclient.execute(httpost3);
            HttpEntity entity3 = response3.getEntity();
            String content3 = EntityUtils.toString(entity3);
            EntityUtils.consume(entity3);
            String fileToDownload = getValueFromContent("fileName=", ">", content3);
            logger.info("El archivo encontrado es: " + fileToDownload);
            if (fileToDownload != null && !fileToDownload.isEmpty()) {
                fileToDownload = fileToDownload.replaceAll("\"", "");
                logger.info("El archivo encontrado es: " + fileToDownload);
                return fileToDownload;
            }
        return null;
    }

    /**
     * Posts the VeV search form and returns the raw HTML only if it contains the result table's
     * id. Otherwise it logs the vendor's access user and returns null, so callers can treat null
     * as no records. vendor is dereferenced only on that empty path.
     */
    @Override
    public String searchFileVeV(HttpClient httpclient, String searchVeVAction, List<NameValuePair> searchFileNvps,
            VendorW vendor) throws ClientProtocolException, IOException {
        HttpPost httpost3 = new HttpPost(searchVeVAction);
        httpost3.setEntity(new UrlEncodedFormEntity(searchFileNvps, Consts.UTF_8));
            HttpResponse response3 = httpclient.execute(httpost3);
            HttpEntity entity3 = response3.getEntity();
            String content = EntityUtils.toString(entity3);
            EntityUtils.consume(entity3);
            String tableStartIndex = "id='tb_seleccionarNotaVentaForm'";
            int startIndexInt = content.indexOf(tableStartIndex);
            if (startIndexInt < 0) {
                logger.info("No se encontraron registros VeV para el usuario: " + vendor.getUseraccess());
                return null;
            }
            return content;
    }

    /**
     * Fetches the order-detail page for one order number and returns the unit price of its first
     * line. The price is scraped from the value of the element with id PrecioUnitario.0. It
     * returns null when that element is absent.
     */
    @Override
    public String getVevFileDetailPrice(String chkCodigoValueOc, HttpClient httpclient)
            throws ClientProtocolException, IOException {
        String content = "";
        URI uri = null;
        String urlOrigen = "";
        try {
            uri = new URIBuilder().setPath("viaRipley/SeleccionarNotaVentaAction.do").
                    setParameter("method", "desplegarOrdenesEncontradas").
                    setParameter("cudPadre", "").
                    setParameter("desde", "").
                    setParameter("bodega", "2800").
                    setParameter("rutComprador", "").
                    setParameter("rutDespacho", "").
                    setParameter("sucursal", "-1").
                    setParameter("filtroSucursal", "TODAS").
                    setParameter("filtroBodega", "Bodega%20Web").
                    setParameter("checks", "").
                    build();
            // urlOrigen is the relative path plus query of the list page. It is passed as a
            // parameter so URIBuilder encodes it inside the detail URL. The literal %20 in
            // filtroBodega is encoded again as part of that value.
            urlOrigen = uri.getPath() + "?" + uri.getQuery();
            uri = new URIBuilder().setScheme("https").setHost("b2b.ripley.cl").
                    setPath("/b2bWeb/ddomicilio/DetalleOrdenCompraAction.do").
                    setParameter("urlOrigen", urlOrigen).
                    setParameter("method", "obtenerOrdenCompraDetalle").
                    setParameter("numOrden", chkCodigoValueOc).
                    setParameter("tipoDespacho", "4").
                    build();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        System.out.println(uri.toString());
            HttpGet htptget7 = new HttpGet(uri);
            HttpResponse response7 = httpclient.execute(htptget7);
            HttpEntity entity7 = response7.getEntity();
            content = EntityUtils.toString(entity7);
            EntityUtils.consume(entity7);
            return getValueFromContent("id='PrecioUnitario.0' value='", "'", content);
    }

    /**
     * Rewrites a comma-separated file in place, replacing the "Precio Unitario" value of each data
     * row with the price mapped to that row's trimmed "Numero OC". The header must contain both
     * column names, otherwise an index stays -1 and the array access fails. The file must have at
     * least the header line. A read failure leaves the file untouched.
     */
    @Override
    public void setPricesToFile(Map<String, String> prices, File file) {
        List<String> lines = new ArrayList<String>();
        try {
            lines = Files.readAllLines(file.toPath(), Charset.forName("CP1252"));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        int priceIndex = -1, ocNumIndex = -1;
        String[][] values = new String[lines.size()][];

        for (int i = 0; i < lines.size(); i++) {
            // The appended space keeps a trailing empty column, which String.split would otherwise
            // drop. Example: "a,b," becomes "a,b, " and splits into ["a","b"," "], so every row
            // keeps its column count.
            values[i] = (lines.get(i) + " ").split(",");
        }
        // The header line is written back exactly as read. Only data rows are rebuilt.
        String head = lines.get(0);
        for (int i = 0; i < values[0].length || (priceIndex < 0 && ocNumIndex < 0); i++) {
            if (values[0][i].trim().equals("Numero OC")) {
                ocNumIndex = i;
            } else if (values[0][i].trim().equals("Precio Unitario")) {
                priceIndex = i;
            }
        }
        String line = "";
        lines = new ArrayList<String>();
        lines.add(head);
        for (int i = 1; i < values.length; i++) {
            // A row whose order number is not in the map keeps the price column it had.
            values[i][priceIndex] = prices.getOrDefault(values[i][ocNumIndex].trim(), values[i][priceIndex]);
            line = "";
            for (int j = 0; j < values[i].length; j++) {
                // Rejoins the cells with commas and no separator after the last one. Cells are
                // written as split, so any quoting in the source is kept only if it contained no
                // comma.
                line += values[i][j] + ((j < values[i].length - 1) ? "," : "");
            }
            lines.add(line);
        }

        OutputStreamWriter fw;
        try {
            // The file is overwritten in CP1252, the charset it was read with.
            fw = new OutputStreamWriter(new FileOutputStream(file), "CP1252");
            BufferedWriter out = new BufferedWriter(fw);
            for (String s : lines) {
                out.write(s + System.lineSeparator());
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generates and downloads a VeV CSV for the selected codes through a fixed sequence. It posts
     * the selection with the given method, triggers file creation, reads the page at askFilePath
     * for the generated file's name and path, then posts the download. Finally it records an order
     * mapping for each code. The returned file lives in the download folder, and its name ends in
     * _OC or _ETIQUETA depending on isOc.
     */
    @Override
    public File downloadVeVFile(boolean isOc, String checks, HttpClient httpclient, List<String> chkCodigosValue,
            String askFilePath, String method)
            throws ClientProtocolException, IOException {
        String content = "";
        URI uri = null;
        URI uriWriteFile = null;
        String urlOrigen = "";
        try {
            uri = new URIBuilder().setPath("viaRipley/SeleccionarNotaVentaAction.do").
                    setParameter("method", "desplegarOrdenesEncontradas").
                    setParameter("cudPadre", "").
                    setParameter("desde", "").
                    setParameter("bodega", "2800").
                    setParameter("rutComprador", "").
                    setParameter("rutDespacho", "").
                    setParameter("sucursal", "-1").
                    setParameter("filtroSucursal", "TODAS").
                    setParameter("filtroBodega", "Bodega%20Web").
                    setParameter("checks", checks).
                    build();
            urlOrigen = uri.getPath() + "?" + uri.getQuery();
            uri = new URIBuilder().setScheme("https").setHost("b2b.ripley.cl").
                    setPath(askFilePath).
                    setParameter("urlOrigen", urlOrigen).
                    build();

            uriWriteFile = new URIBuilder().setScheme("https").setHost("b2b.ripley.cl").
                    setPath("/b2bWeb/GestionArchivoAction.do").
                    setParameter("method", "escribirArchivo").
                    build();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // The form posts the selection to the list action. TABLE_SIZE is added twice, and both
        // pairs are sent in the body in this order.
        HttpPost httpost4 = new HttpPost("https://b2b.ripley.cl/b2bWeb/viaRipley/SeleccionarNotaVentaAction.do");
        List<NameValuePair> createFileValues = new ArrayList<NameValuePair>();
        createFileValues.add(new BasicNameValuePair("select", "1"));
        createFileValues.add(new BasicNameValuePair("method", method));
        createFileValues.add(new BasicNameValuePair("filtroBodega", "Bodega Web"));
        createFileValues.add(new BasicNameValuePair("bodega", "2800"));
        createFileValues.add(new BasicNameValuePair("urlRetorno", urlOrigen));
        createFileValues.add(new BasicNameValuePair("TABLE_SIZE", "15"));
        createFileValues.add(new BasicNameValuePair("LINESPERPAGE_seleccionarNotaVentaForm", "15"));
        createFileValues.add(new BasicNameValuePair("TABLE_SIZE", ""));
        createFileValues.add(new BasicNameValuePair("sucursal", "-1"));
        createFileValues.add(new BasicNameValuePair("filtroSucursal", "TODAS"));
        createFileValues.add(new BasicNameValuePair("generacion", "N"));
        createFileValues.add(new BasicNameValuePair("lineasPag", "15"));
        // One chkCodigos pair per selected code. The repeated name lets the server receive the
        // codes as a multi-valued field.
        for (String value : chkCodigosValue) {
            createFileValues.add(new BasicNameValuePair("chkCodigos", value));
        }
        httpost4.setEntity(new UrlEncodedFormEntity(createFileValues, Consts.UTF_8));
            HttpResponse response4 = httpclient.execute(httpost4);
            HttpEntity entity4 = response4.getEntity();
            content = EntityUtils.toString(entity4);
            EntityUtils.consume(entity4);
            System.out.println(uri.toString());

            //send get to create file in order to get file name for post later
            HttpGet htptget6 = new HttpGet(uriWriteFile);
            HttpResponse response6 = httpclient.execute(htptget6);
            HttpEntity entity6 = response6.getEntity();
            content = EntityUtils.toString(entity6);
            EntityUtils.consume(entity6);

            //send get to retrieve file name and file path
            HttpGet htptget7 = new HttpGet(uri);
            HttpResponse response7 = httpclient.execute(htptget7);
            HttpEntity entity7 = response7.getEntity();
            content = EntityUtils.toString(entity7);
            EntityUtils.consume(entity7);
            // The hidden fields nombreArchivo and rutaArchivo on that page name the file just
            // generated. Either is null if the page lacks it, and the download post then carries
            // an empty value for it.
            String nombreArchivo = getValueFromContent("name=\"nombreArchivo\" value=\"", "\"", content);
            String rutaArchivo = getValueFromContent("name=\"rutaArchivo\" value=\"", "\"", content);
            HttpPost httpost5 = new HttpPost("https://b2b.ripley.cl/b2bWeb/GestionArchivoAction.do");
            List<NameValuePair> searchFileValues = new ArrayList<NameValuePair>();
            searchFileValues.add(new BasicNameValuePair("nombreArchivo", nombreArchivo));
            searchFileValues.add(new BasicNameValuePair("rutaArchivo", rutaArchivo));
            searchFileValues.add(new BasicNameValuePair("razonSocial", "COMERCIAL EJEMPLO LTDA                  "));
            searchFileValues.add(new BasicNameValuePair("method", "descargarArchivo"));
            searchFileValues.add(new BasicNameValuePair("tipoArchivo", "application/x-download"));


            httpost5.setEntity(new UrlEncodedFormEntity(searchFileValues, Consts.UTF_8));
            // Example: nombreArchivo "ABC" with isOc true is saved as ABC_OC.csv.
            // resolveInDownloadFolder rejects any name that would land outside the download
            // folder.
            String postName = isOc ? "_OC" : "_ETIQUETA";
            File temp_file = resolveInDownloadFolder(nombreArchivo + postName + ".csv");
            downloadAndSaveToFilePost(temp_file, httpclient, httpost5);
            // Each selected code triggers one detail-page request and one stored mapping, after
            // the file has been saved.
            for (String value : chkCodigosValue) {
                searchOrderNumberByCUDHijo(httpclient, value);
            }
            return temp_file;
    }

    /**
     * Resolves fileName inside download_folder and throws IOException if its canonical path leaves
     * that folder. Example: folder /data with "../etc/x" resolves to /etc/x, which does not start
     * with /data and is rejected. Path.startsWith compares whole name elements, so /data2/x is
     * also rejected.
     */
    private File resolveInDownloadFolder(String fileName) throws IOException {
        File base = new File(this.download_folder, ".").getCanonicalFile();
        File file = new File(this.download_folder, fileName);
        if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
            throw new IOException("Nombre de archivo no valido: " + fileName);
        }
        return file;
    }

    /**
     * Opens the request-detail page for one code and reads the order number and child CUD from the
     * detail table. The pair is stored as an OrderMapingW. The cell positions assume a fixed table
     * layout. A shorter table makes values.get throw IndexOutOfBoundsException, which is not
     * caught.
     */
    public void searchOrderNumberByCUDHijo(HttpClient httpclient, String cudPadre)
            throws ClientProtocolException, IOException {
        String content = "";
        URI uri = null;
        String urlOrigen = "";
        try {
            uri = new URIBuilder().setPath("viaRipley/SeleccionarNotaVentaAction.do").
                    setParameter("method", "desplegarOrdenesEncontradas").
                    setParameter("cudPadre", "").
                    setParameter("desde", "").
                    setParameter("bodega", "2800").
                    setParameter("rutComprador", "").
                    setParameter("rutDespacho", "").
                    setParameter("sucursal", "-1").
                    setParameter("filtroSucursal", "TODAS").
                    setParameter("filtroBodega", "Bodega%20Web").
                    setParameter("checks", "").
                    build();
            urlOrigen = uri.getPath() + "?" + uri.getQuery();
            uri = new URIBuilder().setScheme("https").setHost("b2b.ripley.cl").
                    setPath("/b2bWeb/ddomicilio/DetalleSolicitudAction.do").
                    setParameter("urlOrigen", urlOrigen).
                    setParameter("numBodega", "2800").
                    setParameter("tipoDespacho", "4").
                    setParameter("cudPadre", cudPadre).
                    build();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        HttpGet htptget7 = new HttpGet(uri);
        HttpResponse response7 = httpclient.execute(htptget7);
        HttpEntity entity7 = response7.getEntity();
        content = EntityUtils.toString(entity7);
        EntityUtils.consume(entity7);
        // Two-step table cut. First the rest of the opening tag after the id, up to ">", is
        // captured. Then the full opening tag is rebuilt to take everything up to the first
        // "</table>". The double space in the marker must match the page markup.
        String startIndexString = getValueFromContent("<table  id='tb_detalleSolicitudForm'", ">", content);
        String endIndexString = "</table>";
        content = getValueFromContent("<table  id='tb_detalleSolicitudForm'" + startIndexString + ">", endIndexString, content);
        startIndexString = "</tr>";
        // Skips everything up to the end of the first row so header cells are not counted in the
        // positions.
        content = content.substring(content.indexOf(startIndexString) + startIndexString.length());
        List<String> values = getValuesFromHtmlTags(content, "td");
        // fixed cell positions of the order number and the child CUD in the detail table
        String orderNumber = values.get(20);
        String cudHijo = values.get(16);
        // Each cell holds its value inside a centered div. The div text is taken and trimmed; a
        // cell without that div gives null, and trim then fails.
        orderNumber = getValueFromContent("<div align=\"center\">", "</div>", orderNumber).trim();
        cudHijo = getValueFromContent("<div align=\"center\">", "</div>", cudHijo).trim();

        OrderMapingW maping = new OrderMapingW();
        maping.setOrderNumber(orderNumber);
        maping.setCudhijo(cudHijo);
        // A failed save is printed and not rethrown, so the download that called this still
        // completes.
        try {
            orderMapingServerLocal.addOrderMaping(maping);
        } catch (OperationFailedException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<String> getValuesFromHtmlTags(String content, String tag) {
        List<String> items = new ArrayList<String>();
        while (true) {
            int nextRowIndex = content.indexOf("<" + tag);
            if (nextRowIndex < 0) {
                return items;
            }
            content = content.substring(nextRowIndex);
            // The opening tag up to and including its first ">", so attributes are skipped and the
            // item starts right after it.
            String startRowIndex = content.substring(0, content.indexOf(">") + 1);
            items.add(
                    content.substring(content.indexOf(startRowIndex) + startRowIndex.length(), content.indexOf("</" + tag + ">") + 5));
            content = content.substring(content.indexOf("</" + tag + ">") + 5);
        }
    }

    /**
     * Returns the text between the first occurrence of start and the first occurrence of end after
     * it. Any exception gives null instead of being thrown, and so does a missing start. Example:
     * start "a=", end ";" on "x a=12;" gives "12".
     */
    public String getValueFromContent(String start, String end, String content) {
        String result = null;
        try {
            int startIndex = content.indexOf(start);
            if (startIndex < 0) {
                return null;
            }
            content = content.substring(startIndex + start.length());
            // A missing end makes indexOf return -1, so substring throws and the catch leaves
            // result null. A null content also ends up as null.
            content = content.substring(0, content.indexOf(end));
            result = content;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Requests the package-label PDF for one parent CUD by posting obtenerEtiquetasBultos with the
     * current selection. The response is saved through downloadAndSaveToFilePost, under the same
     * error-page check. Nothing is returned; the file stays in the download folder.
     */
    @Override
    public void downloadVeVFileLabelBT(HttpClient httpclient, String cudPadre, String checks)
            throws ClientProtocolException, IOException {
        String urlOrigen = "";
        URI uri = null;
        try {
            uri = new URIBuilder().setPath("viaRipley/SeleccionarNotaVentaAction.do").
                    setParameter("method", "desplegarOrdenesEncontradas").
                    setParameter("cudPadre", "").
                    setParameter("desde", "").
                    setParameter("bodega", "2800").
                    setParameter("rutComprador", "").
                    setParameter("rutDespacho", "").
                    setParameter("sucursal", "-1").
                    setParameter("filtroSucursal", "TODAS").
                    setParameter("filtroBodega", "Bodega Web").
                    setParameter("checks", checks).
                    build();
            urlOrigen = uri.getPath() + "?" + uri.getQuery();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        HttpPost httpost = new HttpPost("https://b2b.ripley.cl/b2bWeb/viaRipley/SeleccionarNotaVentaAction.do");
        List<NameValuePair> createFileValues = new ArrayList<NameValuePair>();
        createFileValues.add(new BasicNameValuePair("select", "1"));
        createFileValues.add(new BasicNameValuePair("method", "obtenerEtiquetasBultos"));
        createFileValues.add(new BasicNameValuePair("filtroBodega", "Bodega Web"));
        createFileValues.add(new BasicNameValuePair("bodega", "2800"));
        createFileValues.add(new BasicNameValuePair("urlRetorno", urlOrigen));
        createFileValues.add(new BasicNameValuePair("TABLE_SIZE", "15"));
        createFileValues.add(new BasicNameValuePair("cudPadre", cudPadre));
        createFileValues.add(new BasicNameValuePair("LINESPERPAGE_seleccionarNotaVentaForm", "15"));
        createFileValues.add(new BasicNameValuePair("TABLE_SIZE", ""));
        createFileValues.add(new BasicNameValuePair("sucursal", "-1"));
        createFileValues.add(new BasicNameValuePair("filtroSucursal", "TODAS"));
        createFileValues.add(new BasicNameValuePair("generacion", "N"));
        createFileValues.add(new BasicNameValuePair("lineasPag", "15"));

        httpost.setEntity(new UrlEncodedFormEntity(createFileValues, Consts.UTF_8));

        // The millisecond timestamp keeps repeated downloads for the same cudPadre from
        // overwriting each other, unless two land in the same millisecond.
        File temp_file = resolveInDownloadFolder("ETIQUETA DE BULTO_" + cudPadre + "_" + System.currentTimeMillis() + ".pdf");
        downloadAndSaveToFilePost(temp_file, httpclient, httpost);
    }

    /**
     * Logs in with three requests in order: a GET of the logon page, a POST of the credentials to
     * the same URL, then a GET of the vendor-selection action. It returns true whenever no
     * exception is thrown, because response status and content are not checked. synchronized keeps
     * two logins on one bean instance from interleaving.
     */
    @Override
    public synchronized boolean authenticate(HttpClient httpclient, String logonActionUrl, String setProveedorAction,
            List<NameValuePair> logonNvps) throws ClientProtocolException, IOException {
        logger.info("Iniciando sesión");
        HttpGet httpget = new HttpGet(logonActionUrl);
            HttpResponse response1 = httpclient.execute(httpget);
            HttpEntity entity1 = response1.getEntity();
            // Each response entity is consumed before the next request so the client's connection
            // is freed for reuse.
            EntityUtils.consume(entity1);
            HttpPost httpost3 = new HttpPost(logonActionUrl);
            httpost3.setEntity(new UrlEncodedFormEntity(logonNvps, Consts.UTF_8));
            response1 = httpclient.execute(httpost3);
            entity1 = response1.getEntity();
            EntityUtils.consume(entity1);
            httpget = new HttpGet(setProveedorAction);
            response1 = httpclient.execute(httpget);
            entity1 = response1.getEntity();
            EntityUtils.consume(entity1);
            return true;
    }

    /**
     * Sends a single GET to the logout URL and discards the body.
     */
    @Override
    public void killSession(HttpClient httpclient, String logoutActionUrl) throws ClientProtocolException, IOException {
        HttpGet httpGet = new HttpGet(logoutActionUrl);
        HttpResponse response1 = httpclient.execute(httpGet);
        HttpEntity entity1 = response1.getEntity();
        EntityUtils.consume(entity1);
        logger.info("Logout cookies:");
    }

    /**
     * Records a downloaded file as a sell-out entry in state "Liberada", stamped with the current
     * time, for the given vendor and for the sell-out type found by code. A null or empty fileName
     * is ignored. Lookup or save failures are printed and not rethrown.
     */
    @Override
    public void saveFileToModel(String fileName, String sellOutTypeCode, Long vendorid) {
        if (fileName == null || fileName.isEmpty()) {
            return;
        }
        logger.info("Guardando archivo en BDD");
        SellOutTypeW sellOutType;
        try {
            sellOutType = this.sellOutTypeServerLocal.getByPropertyAsSingleResult("code", sellOutTypeCode);
            SellOutW sellOut = new SellOutW();
            sellOut.setName(fileName);
            sellOut.setState("Liberada");
            sellOut.setWhen(new Date());
            sellOut.setSellouttypeid(sellOutType.getId());
            sellOut.setVendorid(vendorid);
            this.sellOutServerLocal.addSellOut(sellOut);
        } catch (OperationFailedException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory, decodes it as CP1252 and stores the text as a DataSourceW
     * with the given vendor, type and current time. Read or save failures are printed and nothing
     * is stored.
     */
    @Override
    public void saveFileToDataSource(Path path, Long vendorId, String type) {
        byte[] encoded = null;
        try {
            encoded = Files.readAllBytes(path);
            String content = new String(encoded, "CP1252");
            DataSourceW dataSource = new DataSourceW();
            dataSource.setContent(content);
            dataSource.setVendorid(vendorId);
            dataSource.setCreation(new Date());
            dataSource.setType(type);
            this.dataSourceServerLocal.addDataSource(dataSource);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OperationFailedException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs in to the REST API with the vendor's API credentials. A null response from RESTManager
     * becomes an OperationFailedException, so callers get either a response or an exception.
     */
    @Override
    public LoginResponse authenticateApi(VendorW vendor) throws OperationFailedException {

        RESTManager restManager = RESTManager.getInstance();
        LoginResponse loginResponse = restManager.doLogin(vendor.getUseraccessapi(), vendor.getPasswordaccessapi());
        if (loginResponse != null) {
            return loginResponse;
        }
        throw new OperationFailedException("No se obtuvo respuesta de la API");
    }

    /**
     * Fetches orders with the access key from authenticateApi. A null result is turned into
     * OperationFailedException.
     */
    @Override
    public OrderResponse getOrders(String accessKey) throws OperationFailedException {

        RESTManager restManager = RESTManager.getInstance();
        OrderResponse orderResponse = restManager.getOrden(accessKey);
        if (orderResponse != null) {
            return orderResponse;
        }
        throw new OperationFailedException("No se obtuvo respuesta de la API");
    }

    /**
     * Sends an acknowledge request with the given access key. A null reply is turned into
     * OperationFailedException rather than returned.
     */
    @Override
    public AcknowledgeResponse doAcknowledge(String accessKey, AcknowledgeRequest acknowledgeRequest) throws OperationFailedException {

        RESTManager restManager = RESTManager.getInstance();
        AcknowledgeResponse acknowledgeResponse = restManager.doAckownledge(accessKey, acknowledgeRequest);
        if (acknowledgeResponse != null) {
            return acknowledgeResponse;
        }
        throw new OperationFailedException("No se obtuvo respuesta de la API");
    }

    /**
     * Sends a stock update with the given access key. As with the other API wrappers, a null reply
     * becomes OperationFailedException.
     */
    @Override
    public StockUpdateResponse doUpdateStock(String accessKey, StockUpdateRequest stockUpdateRequest) throws OperationFailedException {

        RESTManager restManager = RESTManager.getInstance();
        StockUpdateResponse stockUpdateResponse = restManager.doStockUpdate(accessKey, stockUpdateRequest);
        if (stockUpdateResponse != null) {
            return stockUpdateResponse;
        }
        throw new OperationFailedException("No se obtuvo respuesta de la API");
    }


}
