/*
 * Downloads purchase orders from an external API for every vendor that has API credentials, passes
 * each one to the order manager, and then acknowledges the ones that were accepted. It also pushes
 * a vendor's inventory to the same API one SKU at a time and emails the list of SKUs that could
 * not be updated. All remote calls go through the crawler manager, which takes a token obtained
 * once per vendor and reuses it for that vendor's calls. Both the acknowledgement and the stock
 * paths retry up to three attempts, with limits held in instance fields. The HTTP proxy host is
 * cached in a static field, so every instance shares it once it is built.
 */
package bbr.b2b.logistic.managers.classes;

import bbr.b2b.b2blink.logistic.xml.InventarioProveedor.InventarioProveedor;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.common.util.Mailer;
import bbr.b2b.logistic.api.classes.AcknowledgeRequest;
import bbr.b2b.logistic.api.classes.AcknowledgeResponse;
import bbr.b2b.logistic.api.classes.LoginResponse;
import bbr.b2b.logistic.api.classes.OrderResponse;
import bbr.b2b.logistic.api.classes.StockUpdateRequest;
import bbr.b2b.logistic.api.classes.StockUpdateResponse;
import bbr.b2b.logistic.api.classes.acknowledge.AcknowledgeDetail;
import bbr.b2b.logistic.api.classes.acknowledge.AcknowledgeOrden;
import bbr.b2b.logistic.api.classes.orderresponse.PurchaseOrder;
import bbr.b2b.logistic.api.classes.stockupdate.ItemStock;
import bbr.b2b.logistic.buyorders.data.classes.BuyerW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.SoaStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.VendorW;
import bbr.b2b.logistic.buyorders.interfaces.local.BuyerServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.ClientServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.DepartmentServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.ItemServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.LineServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.LocalOrderLocalTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.LocalTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.LocationServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderDetailServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateTypeRipleyServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeB2BServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SoaStateTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.VendorServerLocal;
import bbr.b2b.logistic.buyorders.managers.interfaces.CrawlerManagerLocal;
import bbr.b2b.logistic.constants.LogisticConstants;
import bbr.b2b.logistic.managers.interfaces.ApiCallManagerLocal;
import bbr.b2b.logistic.managers.interfaces.OrderManagerLocal;
import bbr.b2b.logistic.utils.B2BSystemPropertiesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.log4j.Logger;

/**
 * With REQUIRED at class level, each public method runs inside the caller's container transaction,
 * or in a new one if there is none.
 */
@Stateless(name = "managers/ApiCallManager")
@TransactionAttribute(TransactionAttributeType.REQUIRED)
public class ApiCallManager implements ApiCallManagerLocal {
	
	private static Logger logger = Logger.getLogger(ApiCallManager.class);
	
	/**
	 * Rebuilt at the start of every execute call, with a proxy route planner when the PROXY
	 * property is true.
	 */
	private HttpClient httpclient;
	/**
	 * Built lazily by getProxy and kept for the life of the class, so a later change to PROXY_HOST
	 * or PROXY_PORT has no effect after the first use.
	 */
	private static HttpHost proxy = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	/**
	 * Receives each downloaded order for processing in execute.
	 */
	@EJB
	OrderManagerLocal orderManagerLocal;
	
	@EJB
	VendorServerLocal vendorServerLocal;
	
	@EJB
	BuyerServerLocal buyerServerLocal;

	@EJB
	OrderStateTypeServerLocal orderStateTypeServerLocal;
	
	@EJB
	SoaStateTypeServerLocal soaStateTypeServerLocal;
	
	/**
	 * Makes every remote call here: authentication, order download, acknowledgement and stock
	 * update.
	 */
	@EJB
	CrawlerManagerLocal crawlerManagerLocal;


	@EJB
	OrderServerLocal orderServerLocal;
	
	@EJB
	OrderTypeServerLocal orderTypeServerLocal;
	
	@EJB
	LineServerLocal lineServerLocal;
	
	@EJB
	LocationServerLocal locationServerLocal;
	
	@EJB
	DepartmentServerLocal departmentServerLocal;
	
	@EJB
	ItemServerLocal itemServerLocal;
	
	@EJB ClientServerLocal clientServerLocal;
	
	@EJB
	OrderTypeB2BServerLocal orderTypeB2BServerLocal;
	
	@EJB
	OrderStateTypeRipleyServerLocal orderStateTypeRipleyServerLocal;
	
	@EJB
	OrderDetailServerLocal orderDetailServerLocal;	
	
	@EJB
	OrderStateServerLocal orderStateServerLocal;	
	
	@EJB
	LocalOrderLocalTypeServerLocal localOrderLocalTypeServerLocal;
	
	@EJB
	LocalTypeServerLocal localTypeServerLocal;	
	
	@Resource
	private SessionContext ctx;
	/**
	 * Replaces the container-injected session context with the one given.
	 */
	public void setCtx(SessionContext ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Descarga las órdenes de compra desde la API para cada proveedor con acceso configurado,
	 * las procesa y confirma su recepción (ACK).
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void execute() throws ServiceException {
		
		// Gathers messages from failed orders and failed acknowledgements across all vendors, so
		// one combined error is logged at the end of the run.
		List<String> orderErrors = new ArrayList<>();

		try {
			System.out.println("Iniciando cron para descargar archivos OC VeV");
			if( LogisticConstants.getInstance().getPropertyValueAsBoolean("PROXY") ) {
				DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(getProxy());
				httpclient = HttpClientBuilder.create().setRoutePlanner(routePlanner).build();
			} else {
				httpclient = HttpClientBuilder.create().build();
			}
			
			VendorW[] vendors = null;
			try {
				vendors = vendorServerLocal.getAllAsArray();
			} catch (OperationFailedException e1) {
				e1.printStackTrace();
			} catch (NotFoundException e1) {
				e1.printStackTrace();
			}
			// If the vendor lookup failed, the exception has already been printed and the run ends.
			if (vendors == null)
				return;
			// Only the first buyer is passed with every order; if the array is empty, each order
			// fails and its exception message is recorded in orderErrors.
			BuyerW[] buyer = buyerServerLocal.getAllAsArray();
			// The release state and the to-notify SOA state are looked up once per run and shared
			// by every order.
			OrderStateTypeW orderStateType = orderStateTypeServerLocal.getByPropertyAsSingleResult("code", "LIBERADA");
			SoaStateTypeW soaStateType =soaStateTypeServerLocal.getByPropertyAsSingleResult("code", "POR_NOTIFICAR");

			// One timestamp is taken for the run, so all orders processed in it carry the same
			// date.
			Date now = new Date();
			
			for (VendorW vendor : vendors) {				
				// A vendor with a null or empty API user or password is skipped without logging.
				if (vendor.getUseraccessapi()!=null && !vendor.getUseraccessapi().isEmpty() && vendor.getPasswordaccessapi()!=null && !vendor.getPasswordaccessapi().isEmpty()) {
					logger.info("Búsqueda de ordenes (API). Proveedor: " + vendor.getName());
					try {
						// Any exception from authentication, download or acknowledgement for this
						// vendor is logged, and the loop moves on to the next vendor.
						LoginResponse loginResponse =  crawlerManagerLocal.authenticateApi(vendor);
						
						// Without a token, no orders are fetched for this vendor and only an error
						// is logged.
						if (loginResponse.getAccess_token()!=null) {
							
							// Inicio Coneccion
							OrderResponse orderResponse = crawlerManagerLocal.getOrders(loginResponse.getAccess_token());
							
							AcknowledgeRequest acknowledgeRequest = new AcknowledgeRequest();
							List<AcknowledgeOrden> order_list = new ArrayList<>();
							// Orders are processed independently, so one failure does not stop the
							// others.
							for (PurchaseOrder apiOrder : orderResponse.getPurchase_order_list()) {
								try {
									orderManagerLocal.doProcess(apiOrder, vendor, buyer[0], now, orderStateType, soaStateType);
									// This line runs only when doProcess returned normally, so a
									// failed order is left out of the acknowledgement.
									order_list.add(new AcknowledgeOrden(apiOrder.getClient_purchase_order().getOrder_id()));
								} catch (Exception ex) {
									orderErrors.add(ex.getMessage());
								}
							}
							acknowledgeRequest.setOrder_list(order_list);
							
							intentoACK = 1;
							// The acknowledgement is sent only when at least one order was
							// processed, and its errors are merged into the run's list.
							if(acknowledgeRequest.getOrder_list().size()>0) {
								
								List<String> acknowledgeErrors = processAcknowledge(vendor.getName(), loginResponse.getAccess_token(), acknowledgeRequest);
								orderErrors.addAll(acknowledgeErrors);
							}
							
							//End Coneccion
							
						} else {
			        		logger.error("Búsqueda de ordenes (API). Proveedor: " + vendor.getName() + " no se pudo obtener token");
			        	}
					} catch (Exception e) {
						logger.error("Búsqueda de ordenes (API). Proveedor: " + vendor.getName() + " Error: " + e.getMessage());
					}
				}
			}
			
			// Errors from this run are only logged; unlike doStockUpdate, no mail is sent.
			if (orderErrors.size() > 0) {
				String text = "Ha ocurrido al procesar las órdenes de compra:\n " + StringUtils.join(orderErrors,"\n");
				logger.error(text);
			}
			
		} catch (Exception ex) {
			// Failures outside the per-vendor handling, such as the property or state-type
			// lookups, are logged and the method returns normally.
			logger.error(ex.getMessage());
		}
	}
	

	private int intentoACK = 0;
	/**
	 * This is the total number of acknowledgement attempts, counting the first one.
	 */
	private int numberMaxAttempAck = 3;
	/**
	 * Se encarga de confirma la recepción de la OC // FLUJO API
	 * @param vendorName nombre del proveedor
	 * @param token 
	 * @param acknowledgeRequest lista de Ordenes compra a realizar Ack
	 * @return errores obtenidos al confirmar las órdenes
	 * @throws OperationFailedException
	 */
	private List<String> processAcknowledge(String vendorName, String token, AcknowledgeRequest acknowledgeRequest) throws OperationFailedException {
		// Each attempt sends the current request. If the overall status is "200", the loop ends.
		// Otherwise, each detail with a non-200 status is queued for another attempt, or is
		// reported as an error on the last attempt, while a detail with a null status is reported
		// at once and never retried. For example, with orders A, B and C, if attempt 1 fails on B
		// and C, attempt 2 sends only B and C; if C fails again, attempt 3 sends C alone, and a
		// third failure adds C's error.
		List<String> errors = new ArrayList<>();
		List<AcknowledgeOrden> order_list = new ArrayList<>();
		for(int i=0; i<numberMaxAttempAck; i++) {
			AcknowledgeResponse acknowledgeResponse = crawlerManagerLocal.doAcknowledge(token, acknowledgeRequest);
			// The list is reset on every attempt, so the next request holds only the orders that
			// failed in the latest response.
			order_list = new ArrayList<>();
			if(!acknowledgeResponse.getStatus_code().equals("200")) {
				for (AcknowledgeDetail acknowledgeDetail : acknowledgeResponse.getDetails()) {
					if(acknowledgeDetail!=null) {
						if(acknowledgeDetail.getOrder_id_status()!=null && !acknowledgeDetail.getOrder_id_status().equals("200")) {
							
							// On the last attempt (i equal to 2), failures become error messages
							// instead of being queued again.
							if(i==numberMaxAttempAck-1) {
								errors.add(vendorName + " Orden: " + acknowledgeDetail.getOrder_id() +
										" retornó el siguiente error: " + acknowledgeDetail.getId_message_status()+ "API status: " + acknowledgeResponse.getStatus_code());
							} else {
								order_list.add(new AcknowledgeOrden(acknowledgeDetail.getOrder_id()));
							}
							
						} else if(acknowledgeDetail.getOrder_id_status()==null) {							
							errors.add(vendorName + " Orden: " + acknowledgeDetail.getOrder_id() +
									" retornó error con status null");							
						}
					}
				}
			} else {
				logger.info(vendorName + " Envío de ACK correcto");
			}
			// Stops early when nothing is left to retry, which also covers a non-200 overall
			// status whose details are all "200" or null.
			if(order_list.size()==0) {
				break;
			} else {
				// The caller's request object is changed in place to carry only the orders being
				// retried.
				acknowledgeRequest.setOrder_list(order_list);
			}
		}
		return errors;
	}
	
	/**
	 * Se encarga de actualizar el inventario de los SKU del proveedor // FLUJO API
	 */
	@Override
	public void doStockUpdate (InventarioProveedor inventario) throws OperationFailedException, NotFoundException {

		// The vendor is found by matching the trimmed vendor code against the "rut" property, and
		// errors from this lookup propagate to the caller.
		String codProveedor = inventario.getVendedor().getCodigo().trim();
		VendorW vendor = vendorServerLocal.getByPropertyAsSingleResult("rut", codProveedor);

		logger.info("Ejecutando operaciones para el proveedor " + vendor.getName());
			
		logger.info("Búsqueda de ordenes normales. Proveedor: " + vendor.getName());
		LoginResponse loginResponse =  crawlerManagerLocal.authenticateApi(vendor);
		
		// Without a token, no stock is sent and no mail goes out; only an error is logged.
		if (loginResponse.getAccess_token()!=null) {
			
			// Inicio Coneccion
			StockUpdateRequest stockUpdateRequest = new StockUpdateRequest();
			
			List<String> skuError = new ArrayList<>();
			
			// One request object is reused: each detail overwrites its stock_update and is sent on
			// its own, so there is one remote call per SKU.
			for (InventarioProveedor.Detalles.Detalle detalle : inventario.getDetalles().getDetalle()) {
				
				// When the vendor matches RUTLG, every item is sent with the fixed local code
				// "2840" instead of the detail's own local code; the last three fields are always
				// empty strings.
				stockUpdateRequest.setStock_update(new ItemStock(isLGOrder(codProveedor)?"2840":detalle.getCodLocal(), detalle.getSku(), detalle.getCantidad(), "", "", ""));
				String localError = processStock(loginResponse.getAccess_token(), stockUpdateRequest);		
				// processStock returns an empty string on success, so only non-empty results count
				// as failures.
				if(localError!=null && !localError.isEmpty()) {
					skuError.add(localError);
				}
			}
					
			if (skuError.size() > 0) {
				String text = "El stock de los siguientes SKU no se ha podido actualizar.\n" + StringUtils.join(skuError,"\n");
				logger.error(text);
				
				Mailer mailer = Mailer.getInstance();
				// The recipients come from the comma-separated "wsmailerror" property, and the
				// sender and mail session come from their own properties.
				String[] mailreciever = B2BSystemPropertiesUtil.getProperty("wsmailerror").split(",");
				String mailsender = B2BSystemPropertiesUtil.getProperty("MailSender");
				String mailSession  = B2BSystemPropertiesUtil.getProperty("MailSession");
				text = "Ha ocurrido al procesar los siguientes SKU:\n " + StringUtils.join(skuError,"\n");
				
				mailer.sendMailBySession(mailreciever, null, null, mailsender, "Retailer Demo: Error al actualizar stock", text, false, null, mailSession );				
			}			
			
		} else {
    		logger.error("Búsqueda de ordenes normales. Proveedor: " + vendor.getName() + " no se pudo obtener token");
    	}		
	}
	
	
	/**
	 * @param vendorRut rut del proveedor
	 * @return indica si el rut corresponde al configurado en RUTLG
	 */
	private boolean isLGOrder(String vendorRut) {
		// The RUTLG property is read again on every call, and compareTo returning 0 means the two
		// strings are exactly equal.
		String LGCode = B2BSystemPropertiesUtil.getProperty("RUTLG");
		if(vendorRut.compareTo(LGCode)==0) {
			return true;
		}
		return false;
	}
	
	private int intentoUpdateStock = 0;
	/**
	 * This is the total number of attempts per SKU, counting the first one.
	 */
	private int numberMaxAttempUpdateStock = 3;
	
	/**
	 * @param token 
	 * @param stockUpdateRequest actualización del stock
	 * @return retorna un mensaje con el resultado
	 * @throws OperationFailedException
	 */
	private String processStock(String token, StockUpdateRequest stockUpdateRequest) throws OperationFailedException {
		// Retries only while the status is not "200". A success is logged and gives empty text;
		// only the final failed attempt returns its formatted message as the error.
		for(int i=0; i<numberMaxAttempUpdateStock; i++) {
			// The same request is sent again on each attempt. For example, statuses "500", "500",
			// "200" log the third response and return an empty string, while three "500" responses
			// return the third one's formatted message.
			StockUpdateResponse stockUpdateResponse = crawlerManagerLocal.doUpdateStock(token, stockUpdateRequest);
			if(stockUpdateResponse.getStatus_code().equals("200")){
				logger.info("Sku: " +
						stockUpdateResponse.getSku() +
						" Warehouse: " +
						stockUpdateResponse.getWarehouse() +
						" Status: " +
						stockUpdateResponse.getStatus_code() +
						" Message: " +
						stockUpdateResponse.getStatus_message());
				return "";
			} else if(i==numberMaxAttempUpdateStock-1){
				return 	"Sku: " +
						stockUpdateResponse.getSku() +
						" Warehouse: " +
						stockUpdateResponse.getWarehouse()  +
						" Status: " +
						stockUpdateResponse.getStatus_code() +
						" Message: " +
						stockUpdateResponse.getStatus_message();
			} else {
				// reintento
				continue;
			}
		}
		// This line is reached only when the attempt limit is zero or less, so no call is made.
		return "";
	}

	private HttpHost getProxy() throws OperationFailedException {
		// The proxy is built from PROXY_HOST and PROXY_PORT with the "http" scheme on first use,
		// and every later call returns the cached host.
		if ( proxy == null ) {
			String ip = LogisticConstants.getInstance().getPropertyValueAsString("PROXY_HOST");
			Integer port = LogisticConstants.getInstance().getPropertyValueAsInt("PROXY_PORT");
			proxy = new HttpHost(ip,port,"http");
		}
		return proxy;
	}
	
}
