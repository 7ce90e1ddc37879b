/*
 * Runs a scheduled crawl that signs each vendor with stored credentials into a remote B2B web
 * portal, searches that vendor's order files, stores them through the crawler manager and removes
 * the local copies. execute builds one HttpClient per run, routed through a configured proxy when
 * the PROXY property is true. For each vendor it authenticates, runs the regular order search and
 * then the VeV sales search, and logs off before the next vendor. Both searches use the one client
 * and the session authenticate opened, so they must run between authenticate and killSession. The
 * search and logon form lists are instance fields that each method rebuilds, and the synchronized
 * methods keep one bean instance to one crawl at a time.
 */
package bbr.b2b.logistic.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.buyorders.data.classes.VendorW;
import bbr.b2b.logistic.buyorders.interfaces.local.DataSourceServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.VendorServerLocal;
import bbr.b2b.logistic.buyorders.managers.interfaces.CrawlerManagerLocal;
import bbr.b2b.logistic.constants.LogisticConstants;
import bbr.b2b.logistic.managers.interfaces.CrawlerFileDownloaderManagerLocal;
import bbr.b2b.logistic.managers.interfaces.SOAManagerLocal;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

@Stateless(name = "managers/CrawlerFileDownloaderManager")
@TransactionAttribute(TransactionAttributeType.REQUIRED)
public class CrawlerFileDownloaderManager implements CrawlerFileDownloaderManagerLocal {

	
	/**
	 * Reads the download folder once per bean instance; if the property lookup fails the trace is
	 * printed and download_folder stays null.
	 */
	public CrawlerFileDownloaderManager() {

		try {
			download_folder = LogisticConstants.getInstance().getPropertyValueAsString("SAVEFILE");
		} catch (OperationFailedException e) {
			e.printStackTrace();
		}
	}

	/**************************************Attributes******************************************/
	private static Logger logger = Logger.getLogger(CrawlerFileDownloaderManager.class);
	/**
	 * Form fields for the current portal search; each crawler method replaces the whole list, so
	 * it only ever holds the last search's parameters.
	 */
	private List<NameValuePair> searchFileNvps;
	/**
	 * Logon form fields, rebuilt from the current vendor's user and password before authenticate
	 * is called.
	 */
	private List<NameValuePair> logonNvps;
	/**
	 * Built at the start of each execute run and closed at its end; the crawler methods get it as
	 * a parameter rather than reading this field.
	 */
	private HttpClient httpclient;
	/**
	 * Static, so one proxy host is shared by every bean instance and, once built, kept for the
	 * life of the class.
	 */
	private static HttpHost proxy = null;
	private String download_folder;
	

	/**************************************Bean inyections*************************************/
	@EJB
	DataSourceServerLocal dataSourceServerLocal;
	
	@EJB
	VendorServerLocal vendorServerLocal;
	
	@EJB
	CrawlerManagerLocal crawlerManager;
	
	@EJB
	SOAManagerLocal soaManager;
	
	@Resource
	private SessionContext ctx;

	public void setCtx(SessionContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * PROXY_HOST and PROXY_PORT are read only on the first call; later calls return the cached
	 * host even if the properties change.
	 */
	private HttpHost getProxy() throws OperationFailedException {
		
		if(proxy == null) {
			String ip = LogisticConstants.getInstance().getPropertyValueAsString("PROXY_HOST");
			Integer port = LogisticConstants.getInstance().getPropertyValueAsInt("PROXY_PORT");
			proxy = new HttpHost(ip, port, "http");	
		}
		return proxy;
	}

	/**
	 * Resolves both paths canonically, so "." and ".." segments are removed before the comparison.
	 * For a folder /data/dl, "../x.txt" becomes /data/x.txt and is rejected, while "a.txt" becomes
	 * /data/dl/a.txt and passes. Path.startsWith compares whole name elements, so /data/dl2/a.txt
	 * does not count as inside /data/dl. An empty name or "." resolves to the folder itself and is
	 * rejected by the equals check; any IOException also yields false.
	 */
	private boolean isInsideDownloadFolder(String fileName) {
		try {
			File base = new File(download_folder, "").getCanonicalFile();
			File target = new File(download_folder, fileName).getCanonicalFile();
			return target.toPath().startsWith(base.toPath()) && !target.equals(base);
		} catch (IOException e) {
			return false;
		}
	}

	/************************************Cron backend******************************************/
	
	/*
	 * Descarga los archivos de OC y VeV
	 * Lee todos los proveedores y obtiene su login/password para acceder a b2b
	 */
	@Override
	public synchronized void execute() throws ServiceException {

		System.out.println("Iniciando cron para descargar archivos OC");
		
		// With PROXY true every request of this run goes through the proxy route; otherwise the
		// client connects directly.
		if( LogisticConstants.getInstance().getPropertyValueAsBoolean("PROXY") ) {
			DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(getProxy());
			httpclient = HttpClientBuilder.create().setRoutePlanner(routePlanner).build();
		} else {
			httpclient = HttpClientBuilder.create().build();
		}

		//Obtiene todos los vendors/proveedores con sus accesos para b2b
		VendorW[] vendors = null; 
		// A failed vendor lookup is only printed; vendors then stays null and the run ends below
		// without processing any vendor.
		try {
			vendors = vendorServerLocal.getAllAsArray();
		} catch (OperationFailedException e1) {
			e1.printStackTrace();
		} catch (NotFoundException e1) {
			e1.printStackTrace();
		}

		if (vendors == null)
			return;

		// Fixed portal actions; authenticate gets both the logon and the supplier-selection
		// actions, and the logoff action is used once per vendor after its searches.
		String logonActionUrl = "https://b2b.ripley.cl/b2bWeb/portal/logon.do";
		String logoutActionUrl = "https://b2b.ripley.cl/b2bWeb/portal/logoff.do";
		String setProveedorAction = "https://b2b.ripley.cl/b2bWeb/portal/setProveedor.do";

		for (VendorW vendor : vendors) {
			// Vendors whose user or password is null or empty are skipped without any login
			// attempt.
			if(vendor.getUseraccess() == null ||
			   vendor.getUseraccess().isEmpty() ||
			   vendor.getPasswordaccess() == null ||
			   vendor.getPasswordaccess().isEmpty())
				continue;

			logger.info("Ejecutando operaciones para el proveedor " + vendor.getName());

			// The field names txtCodUsuario and txtPassword are the ones the portal's logon form
			// expects.
			logonNvps = new ArrayList<NameValuePair>();

			logonNvps.add(new BasicNameValuePair("txtCodUsuario", vendor.getUseraccess()));
			logonNvps.add(new BasicNameValuePair("txtPassword", vendor.getPasswordaccess()));

			logger.info("Búsqueda de ordenes normales. Proveedor: " + vendor.getName());

			// This try catches network errors from authenticate itself; the vendor is then skipped
			// and the loop goes on with the next one.
			try {
				//autentificar cada vendor para abrir su sesion
				if(crawlerManager.authenticate(httpclient, logonActionUrl, setProveedorAction, logonNvps)) {
					
					//iniciar checks de OC's
					try {
						// Each crawler has its own catch, so a failure in the order search still
						// lets the VeV search and the logoff run.
						executeOrdersCrawler(vendor, httpclient);
					} catch (Exception e) {
						e.printStackTrace();
					}

					logger.info("Búsqueda de ordenes VeV. Proveedor: " + vendor.getName());
					
					try {
						executeVeVOrdersCrawler(vendor, httpclient);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					//finalmente cerrar sesion con logoff
					try {
						// Logoff runs only when authenticate returned true; if it fails the error
						// is printed and the next vendor is still processed.
						crawlerManager.killSession(httpclient, logoutActionUrl);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		// The run's client is closed with its connections; the next run builds a new one.
		HttpClientUtils.closeQuietly(httpclient);
	}

	/**
	 * Busca y descarga OC para un vendor que ya se logueo en la pagina (SINGLE SESSION)
	 * 
	 * @param vendor
	 * @throws ServiceException
	 */
	private synchronized void executeOrdersCrawler(VendorW vendor, HttpClient httpclient) throws ServiceException {

		String searchFileAction = "https://b2b.ripley.cl/b2bWeb/portal/comercial/consulta/OrdenCompraHistoricaBuscar.do";
		// The file name found by the search is appended directly after fileName= to build the
		// download address.
		String fileDownloadAction = "https://b2b.ripley.cl/b2bWeb/portal/comercial/consulta/OrdenCompraHistoricaList.do?bajar=true&fileName=";

		logonNvps = new ArrayList<NameValuePair>();

		logonNvps.add(new BasicNameValuePair("txtCodUsuario", vendor.getUseraccess()));
		logonNvps.add(new BasicNameValuePair("txtPassword", vendor.getPasswordaccess()));

		// The search window is fixed here at one day back, unlike the property-driven window in
		// executeOrdersPDCrawler.
		int days = 1;
		
		LocalDate today = LocalDate.now();
		LocalDate yesterday = LocalDate.now().minusDays(days);

		logger.info("Buscará archivos OC desde "+yesterday.toString()+" hasta "+today.toString());

		// Dates are sent as two-digit day, two-digit month and four-digit year joined by hyphens,
		// with the start set one day before today.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");

		// Search form for the order history; empty values leave those filters unset, and the
		// remaining values are fixed.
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

		String fileName = ""; 
		//get files for today based on payload
		try {
			// A network error leaves fileName as "", and a null result means no file was found.
			fileName = crawlerManager.searchFile(httpclient, searchFileAction, searchFileNvps);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Along with unsafe names, this rejects the "" left by a failed search, because an empty
		// name resolves to the folder itself.
		if (fileName != null && !isInsideDownloadFolder(fileName)) {
			logger.warn("Nombre de archivo no valido ->"+fileName+" ("+vendor.getName()+")");
			fileName = null;
		}

		File temp_file = null;
		if (fileName != null) { //file exists on b2b

			// The file is written into the download folder under the name the portal returned,
			// already checked to stay inside that folder.
			temp_file = new File(download_folder, fileName);

			try {
				// A failed download sets fileName back to null, so the partial file is neither
				// stored nor deleted below.
				crawlerManager.downloadAndSaveToFileGet(fileDownloadAction + fileName, temp_file, httpclient);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				fileName = null;
			} catch (IOException e) {
				e.printStackTrace();
				fileName = null;
			}

		}

		// Reached only when the name passed the folder check and the download did not throw, so
		// temp_file is set and holds the whole file.
		if (fileName != null) {	
			// Stored with the kind "oc" and then deleted locally; a failed delete is only logged
			// and leaves the file in the folder.
			crawlerManager.saveFileToDataSource(temp_file.toPath(), vendor.getId(), "oc");
			if(temp_file.delete()) {
				logger.info("Archivo ->"+fileName+" borrado satisfactoriamente("+vendor.getName()+")");
			} else {
				logger.warn("Archivo ->"+fileName+" no borrado("+vendor.getName()+")");
			}
		}
	}
	
	/**
	 * Busca y descarga OC VeV para un vendor que ya se logueo en la pagina (SINGLE SESSION)
	 * 
	 * @param vendor
	 * @throws ServiceException
	 */
	private synchronized void executeVeVOrdersCrawler(VendorW vendor, HttpClient httpclient) throws ServiceException {

		String searchFileAction = "https://b2b.ripley.cl/b2bWeb/viaRipley/SeleccionarNotaVentaAction.do";

		// Search filters for pending sales, with fixed warehouse and branch values and the method
		// the portal action dispatches to.
		searchFileNvps = new ArrayList<NameValuePair>();
		searchFileNvps.add(new BasicNameValuePair("desde", ""));
		searchFileNvps.add(new BasicNameValuePair("bodega", "2800"));
		searchFileNvps.add(new BasicNameValuePair("filtroBodega", "Saxoline Internet"));
		searchFileNvps.add(new BasicNameValuePair("sucursal", "-1"));
		searchFileNvps.add(new BasicNameValuePair("filtroSucursal", "TODAS"));
		searchFileNvps.add(new BasicNameValuePair("cudPadre", ""));
		searchFileNvps.add(new BasicNameValuePair("rutComprador", ""));
		searchFileNvps.add(new BasicNameValuePair("rutDespacho", ""));
		searchFileNvps.add(new BasicNameValuePair("method", "desplegarOrdenesEncontradas"));
		searchFileNvps.add(new BasicNameValuePair("urlRetorno", "viaRipley/SeleccionarNotaVentaAction.do"));
		
		/*
		 * Realizar llamadas al servicio del crawler para obtener lista de ventas pendientes
		 * */  

		String content=null;
		//get files for today based on payload
		try {
			// Unlike the order search, the vendor is passed along, and the result is the page HTML
			// rather than a file name.
			content = crawlerManager.searchFileVeV(httpclient, searchFileAction, searchFileNvps, vendor);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// No page or an empty page ends the VeV search for this vendor without downloads.
		if (content == null || content.isEmpty())
			return;
		
		//identifica si hay tabla
		String tableStartIndex = "id='tb_seleccionarNotaVentaForm'";
		 
		// Cuts the page to the results table: first from its id attribute, then past the '>'
		// closing that opening tag, then up to the first "</table>", leaving only the table's
		// inner HTML.
		int startIndexInt = content.indexOf(tableStartIndex);
		content = content.substring(startIndexInt);
		
		//obtiene el contenido tabla
		content = content.substring(content.indexOf(">")+1);
		int endIndexInt = content.indexOf("</table>");
		content = content.substring(0, endIndexInt); 

		//lista los tags </tr>
		List<String> items = crawlerManager.getValuesFromHtmlTags(content, "tr");

		// Three parallel lists with one entry per row that has a chkCodigos checkbox, so the same
		// index refers to the same row in all of them.
		List<String> chkCodigosIndex = new ArrayList<String>();
		List<String> chkCodigosValue = new ArrayList<String>();
		List<String> chkCodigosValueOc = new ArrayList<String>();
		 
		String startIndex = "name='chkCodigos' id='";
		String startIndexValue = "value='";
		String startIndexValueOc = "mostrarDetalleOrden('";
		
		for (String item : items) {
			// Rows without the checkbox, such as header rows, are skipped.
			startIndexInt = item.indexOf(startIndex);
			if(startIndexInt < 0)
				continue;
			// Each search starts after the previous match, so a row must hold the id, then value,
			// then mostrarDetalleOrden in that order. For a row with "name='chkCodigos' id='c1'
			// value='V9'" followed by "mostrarDetalleOrden('123%", this adds c1, V9 and 123: the
			// first two end at the next quote, the order number at the next '%'.
			item = item.substring(startIndexInt+startIndex.length());
			chkCodigosIndex.add(item.substring(0,item.indexOf("'")));

			item = item.substring(item.indexOf(startIndexValue)+startIndexValue.length());
			
			chkCodigosValue.add(item.substring(0,item.indexOf("'")));

			item = item.substring(item.indexOf(startIndexValueOc)+startIndexValueOc.length());
			chkCodigosValueOc.add(item.substring(0,item.indexOf("%")));
			
			
		}
		
		
		// With no selectable rows there is nothing to request, so the method returns before any
		// download.
		if(chkCodigosIndex.isEmpty())
			return; //lista de seleccionados no debe estar vacia.

		// Joins every checkbox id with a trailing bar, so ids c1 and c2 give "c1|c2|".
		String checks="";
		for (String string : chkCodigosIndex) {
			checks = checks+string+"|";
		}
		
		try {

			// The first download passes true and the order-file page; the result is stored as
			// "ocvev" and then deleted locally.
			File ocFile = crawlerManager.downloadVeVFile(true, checks, httpclient, chkCodigosValue, 
					"/b2bWeb/ddomicilio/dvripley/descargarArchivoMabul.jsp", "archivoMabul");
			
			if(ocFile != null) {
				crawlerManager.saveFileToDataSource(ocFile.toPath(), vendor.getId(), "ocvev");
				String fileName = ocFile.getName();
				if(ocFile.delete()) {
					logger.info("Archivo ->"+fileName+" borrado satisfactoriamente("+vendor.getName()+")");
				} else {
					logger.warn("Archivo ->"+fileName+" no borrado("+vendor.getName()+")");
				}	
			}

			// The second download passes false and the code-file page; the per-value label
			// downloads below run whether or not this file arrived.
			File labelFile = crawlerManager.downloadVeVFile(false, checks, httpclient, chkCodigosValue, 
					"/b2bWeb/ddomicilio/dvripley/descargarArchivoCodigo.jsp", "archivoCodigo");
			
			for (String value : chkCodigosValue) {
				crawlerManager.downloadVeVFileLabelBT(httpclient, value, checks);
			}
			
			if(labelFile != null) {

				String price = "";
				Map<String, String> detailPrices = new HashMap<>();

				// Fetches one price per order number taken from the rows and stores it trimmed,
				// keyed by that number; a repeated number keeps the last price read.
				for (String value : chkCodigosValueOc) {
					price = crawlerManager.getVevFileDetailPrice(value, httpclient);
					detailPrices.put(value, price.trim());
				}

				// Prices are written into the label file before it is stored, so the stored copy
				// carries them.
				crawlerManager.setPricesToFile(detailPrices, labelFile);
				crawlerManager.saveFileToDataSource(labelFile.toPath(), vendor.getId(), "ocvevlabel");
				String fileName = labelFile.getName();
				if(labelFile.delete()) {
					logger.info("Archivo ->"+fileName+" borrado satisfactoriamente("+vendor.getName()+")");
				} else {
					logger.warn("Archivo ->"+fileName+" no borrado("+vendor.getName()+")");
				}	

			}
			
			
		} catch (ClientProtocolException e) {
			// Any network or IO error stops the remaining downloads for this vendor; files already
			// stored stay stored.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Busca y descarga OCPD para un vendor que ya se logueo en la pagina (SINGLE SESSION)
	 * 
	 * @param vendor
	 * @throws ServiceException
	 */
	private synchronized void executeOrdersPDCrawler(VendorW vendor, HttpClient httpclient) throws ServiceException {

		String searchFileAction = "https://b2b.ripley.cl/b2bWeb/viaRipley/SeleccionarNotaVentaAction.do";

		//Obtener de propiedades los parametros para la busqueda
		
		int days = 1;
		try {
			// Reads the window length from oc_file_daystosearch; any failure is ignored and the
			// default of one day stays.
			days = LogisticConstants.getInstance().getPropertyValueAsInt("oc_file_daystosearch");
		} catch(Exception e) {}

		LocalDate today = LocalDate.now();
		LocalDate yesterday = LocalDate.now().minusDays(days);

		// The start of the window appears only in this log message; the form below sends only the
		// end date as txtFechaHasta.
		logger.info("Buscará archivos OC desde "+yesterday.toString()+" hasta "+today.toString());

		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");

		searchFileNvps = new ArrayList<NameValuePair>();
		// Same pending-sales filters as the VeV search, plus the end date as the first field.
		searchFileNvps.add(new BasicNameValuePair("txtFechaHasta", today.format(formatter)));
		searchFileNvps.add(new BasicNameValuePair("desde", ""));
		searchFileNvps.add(new BasicNameValuePair("bodega", "2800"));
		searchFileNvps.add(new BasicNameValuePair("filtroBodega", "Saxoline Internet"));
		searchFileNvps.add(new BasicNameValuePair("sucursal", "-1"));
		searchFileNvps.add(new BasicNameValuePair("filtroSucursal", "TODAS"));
		searchFileNvps.add(new BasicNameValuePair("cudPadre", ""));
		searchFileNvps.add(new BasicNameValuePair("rutComprador", ""));
		searchFileNvps.add(new BasicNameValuePair("rutDespacho", ""));
		searchFileNvps.add(new BasicNameValuePair("method", "desplegarOrdenesEncontradas"));
		searchFileNvps.add(new BasicNameValuePair("urlRetorno", "viaRipley/SeleccionarNotaVentaAction.do"));
		

			/*
			 * Realizar llamadas al servicio del crawler para obtener lista de ventas pendientes
			 * */  

			String content=null;
			//get files for today based on payload
			try {
				content = crawlerManager.searchFileVeV(httpclient, searchFileAction, searchFileNvps, vendor);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (content == null || content.isEmpty())
				return;
			
			//identifica si hay tabla
			String tableStartIndex = "id='tb_seleccionarNotaVentaForm'";
			 
			// Same table cut and row parsing as in executeVeVOrdersCrawler, producing the same
			// three parallel lists.
			int startIndexInt = content.indexOf(tableStartIndex);
			content = content.substring(startIndexInt);
			
			//obtiene el contenido tabla
			content = content.substring(content.indexOf(">")+1);
			int endIndexInt = content.indexOf("</table>");
			content = content.substring(0, endIndexInt); 

			//lista los tags </tr>
			List<String> items = crawlerManager.getValuesFromHtmlTags(content, "tr");

			List<String> chkCodigosIndex = new ArrayList<String>();
			List<String> chkCodigosValue = new ArrayList<String>();
			List<String> chkCodigosValueOc = new ArrayList<String>();
			 
			String startIndex = "name='chkCodigos' id='";
			String startIndexValue = "value='";
			String startIndexValueOc = "mostrarDetalleOrden('";
			
			for (String item : items) {
				startIndexInt = item.indexOf(startIndex);
				if(startIndexInt < 0)
					continue;
				item = item.substring(startIndexInt+startIndex.length());
				chkCodigosIndex.add(item.substring(0,item.indexOf("'")));

				item = item.substring(item.indexOf(startIndexValue)+startIndexValue.length());
				
				chkCodigosValue.add(item.substring(0,item.indexOf("'")));

				item = item.substring(item.indexOf(startIndexValueOc)+startIndexValueOc.length());
				chkCodigosValueOc.add(item.substring(0,item.indexOf("%")));
				
				
				
			}
			
			
			if(chkCodigosIndex.isEmpty())
				return; //lista de seleccionados no debe estar vacia.

			String checks="";
			for (String string : chkCodigosIndex) {
				checks = checks+string+"|";
			}
			
	        try {

	        	File ocFile = crawlerManager.downloadVeVFile(true, checks, httpclient, chkCodigosValue, 
						"/b2bWeb/ddomicilio/dvripley/descargarArchivoMabul.jsp", "archivoMabul");
	        	
            	// Here the stored order file is not deleted from disk afterwards, unlike in the
            	// VeV search.
            	if(ocFile != null)
            		crawlerManager.saveFileToDataSource(ocFile.toPath(), vendor.getId(), "ocvev");

	        	File labelFile = crawlerManager.downloadVeVFile(false, checks, httpclient, chkCodigosValue, 
						"/b2bWeb/ddomicilio/dvripley/descargarArchivoCodigo.jsp", "archivoCodigo");
	        	
	        	for (String value : chkCodigosValue) {
	        		crawlerManager.downloadVeVFileLabelBT(httpclient, value, checks);
				}
	        	
            	// Label prices are gathered and written as in the VeV search, but the stored label
            	// file is also left on disk.
            	if(labelFile != null) {
            		
            		String price = "";
            		Map<String, String> detailPrices = new HashMap<>();
            		
            		for (String value : chkCodigosValueOc) {
            			price = crawlerManager.getVevFileDetailPrice(value, httpclient);
            			detailPrices.put(value, price.trim());
					}
            		
	                crawlerManager.setPricesToFile(detailPrices, labelFile);
            		crawlerManager.saveFileToDataSource(labelFile.toPath(), vendor.getId(), "ocvevlabel");	
            	}
	        	
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	}

}
