/*
 * Loads the stored upload records whose type is "oc", reads each one's content as a
 * comma-separated purchase-order sheet with a header row, and turns the rows into orders, order
 * details, per-location distributions and the items, departments, lines, locations, order types
 * and state types they refer to. Reference records are looked up by code and inserted when missing
 * while the rows are read. Orders, details and distributions are first collected in maps keyed by
 * order number, so all rows of one order share a single order object. After a record's rows are
 * read, each collected order that got at least one detail is stored with its first state and SOA
 * history entries, its details and its distributions, need units are recalculated for those
 * orders, and the record is deleted. Order numbers found already stored are remembered for the
 * whole call, and their rows are skipped.
 */
package bbr.b2b.logistic.managers.classes;

import bbr.b2b.common.adtclasses.classes.PropertyInfoDTO;
import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.buyorders.data.classes.BuyerW;
import bbr.b2b.logistic.buyorders.data.classes.DataSourceW;
import bbr.b2b.logistic.buyorders.data.classes.DepartmentW;
import bbr.b2b.logistic.buyorders.data.classes.ItemW;
import bbr.b2b.logistic.buyorders.data.classes.LineW;
import bbr.b2b.logistic.buyorders.data.classes.LocationW;
import bbr.b2b.logistic.buyorders.data.classes.OcDistributionW;
import bbr.b2b.logistic.buyorders.data.classes.OrderDetailW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeRipleyW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateW;
import bbr.b2b.logistic.buyorders.data.classes.OrderTypeB2BW;
import bbr.b2b.logistic.buyorders.data.classes.OrderTypeW;
import bbr.b2b.logistic.buyorders.data.classes.OrderW;
import bbr.b2b.logistic.buyorders.data.classes.SoaStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.SoaStateW;
import bbr.b2b.logistic.buyorders.data.classes.VendorItemW;
import bbr.b2b.logistic.buyorders.data.classes.VendorW;
import bbr.b2b.logistic.buyorders.interfaces.local.BuyerServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.DataSourceServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.DepartmentServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.ItemServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.LineServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.LocationServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OcDistributionServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderDetailServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateTypeRipleyServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeB2BServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SoaStateServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SoaStateTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.VendorItemServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.VendorServerLocal;
import bbr.b2b.logistic.managers.interfaces.UploadOCFromFileManagerLocal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.TransactionTimeout;

/**
 * Session Bean implementation class UploadOCFromFileManager
 */
@Stateless(name = "managers/UploadOCFromFileManager")
@TransactionAttribute(TransactionAttributeType.REQUIRED)
public class UploadOCFromFileManager implements UploadOCFromFileManagerLocal {

	/**
	 * Receives the format errors for rejected rows and the notice for order numbers that are
	 * already loaded.
	 */
	private static Logger logger = Logger.getLogger(UploadOCFromFileManager.class);

	/**
	 * Container-injected local services; every read and write of upload records, orders, items and
	 * reference data below goes through them, inside the transaction that execute runs in.
	 */
	@EJB
	DataSourceServerLocal dataSourceServerLocal;
	@EJB
	OrderServerLocal orderServerLocal;
	@EJB
	OrderTypeServerLocal orderTypeServerLocal;
	@EJB
	OcDistributionServerLocal ocDistributionServerLocal;
	@EJB
	OrderStateTypeServerLocal orderStateTypeServer;
	@EJB
	OrderTypeB2BServerLocal orderTypeB2BServer;
	@EJB
	OrderStateTypeRipleyServerLocal orderStateTypeRipleyServer;
	@EJB
	OrderStateServerLocal orderStateServerLocal;
	@EJB
	SoaStateServerLocal soaStateServerLocal;
	@EJB
	SoaStateTypeServerLocal soaStateTypeServerLocal;
	@EJB
	OrderDetailServerLocal orderDetailServerLocal;
	@EJB
	DepartmentServerLocal departmentServerLocal;
	@EJB
	LineServerLocal lineServerLocal;
	@EJB
	LocationServerLocal locationServerLocal;
	@EJB
	ItemServerLocal itemServerLocal;
	@EJB
	BuyerServerLocal buyerServerLocal;
	@EJB
	VendorItemServerLocal vendorItemServerLocal;
	@EJB
	VendorServerLocal vendorServerLocal;

	/**
	 * Used both to print the record's creation time in error lines and to parse the four date
	 * columns, so those cells must match this pattern exactly or the date stays unset.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Injected by the container; setCtx allows it to be set directly.
	 */
	@Resource
	private SessionContext ctx;

	public void setCtx(SessionContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * Default constructor.
	 */
	public UploadOCFromFileManager() {
	}

	/**
	 * @throws ServiceException 
	 * @see UploadOCFromFileManagerLocal#execute()
	 */
	@Override
	@TransactionTimeout(value=30, unit=TimeUnit.MINUTES)
	public synchronized void execute() throws ServiceException {
		
		// Each record found here is consumed by this call: its rows are stored and the record is
		// then deleted at the end of its own loop pass.
		DataSourceW[] data = null;
		try {
			data = dataSourceServerLocal.getByPropertyAsArray("type", "oc");
		} catch (OperationFailedException e1) {
			e1.printStackTrace();
		} catch (NotFoundException e1) {
			e1.printStackTrace();
		}
		// If the lookup failed, the exception has already been printed and the run ends.
		if (data == null)
			return;
		
		// Lives across all records of this call: a number found already stored is added here, so
		// later rows carrying it, in this record or a later one, are skipped without another
		// database lookup.
		List<Long> ordersToIgnoreList = new ArrayList<Long>();
		
		Map<Long,VendorW> vendors = new HashMap<Long,VendorW>();
		
		List<VendorW> vendorW = vendorServerLocal.getAll();
		
		for(VendorW vendor : vendorW) {
			vendors.put(vendor.getId(), vendor);
		}
		
		for (DataSourceW dataSource : data) {
			// Fresh per record and keyed by order number; nothing order-level is written until
			// every row of the record has been read, so one order spread over many rows ends up as
			// one OrderW with a list of details and a list of distributions.
			Map<Long,OrderW> ordersToAddMap = new HashMap<Long, OrderW>();
			Map<Long,List<OrderDetailW>> orderDetailToAddMap = new HashMap<Long,List<OrderDetailW>>();
			Map<Long,List<OcDistributionW>> distributionToAddMap = new HashMap<Long,List<OcDistributionW>>();
						
			// Fetched once per record and applied to every new order; their ids are read later
			// without a null check, so both codes must exist.
			OrderStateTypeW orderStateType = orderStateTypeServer.getByPropertyAsSingleResult("code", "LIBERADA");
			OrderTypeB2BW orderTypeB2B = (OrderTypeB2BW)orderTypeB2BServer.getByPropertyAsSingleResult("code", "std");

			// Obteniendo cada linea del documento
			String content = dataSource.getContent();
			// The pattern accepts both LF and CRLF line ends; empty content gives a single empty
			// header and no rows to read.
			String[] lines = content.split("\\r?\\n");
			
			// Se obtienen los nombres de las columnas
			String header = lines[0];
			// Names are compared exactly, after trimming, with the case labels below, accents and
			// doubled spaces included; a header that matches no label falls to the default branch
			// and its column is ignored.
			String[] headers = header.split(",");
			
			// Se hace un trim de cada nombre de columna
			for(int i = 0; i < headers.length; i++){
				headers[i] = headers[i].trim();
			}
			
			// The count includes the header line.
			logger.info("Cantidad de líneas: " + lines.length);
			
			// The label lets the order-number column abandon the rest of the current row.
			lineLoop:
			for ( int i = 1; i < lines.length; i++ ) {
				
				OrderW order = null;
				OcDistributionW ocDistribution = null;
				OrderTypeW orderType = null;
				OrderStateTypeRipleyW orderStateTypeRipley = null;
				DepartmentW department = null;
				LineW line = null;
				LocationW destinyLocation = null;
				LocationW deliveryLocation = null;
				ItemW item = null;
				OrderDetailW orderDetail = new OrderDetailW();
				
				// These caches are rebuilt for every row, so they only save lookups within one
				// row; destination and delivery codes share locationMap, so when both carry the
				// same code the second one comes from the map.
				Map<String, OrderTypeW> orderTypeMap = new HashMap<String, OrderTypeW>();
				Map<String, OrderStateTypeRipleyW> orderStateTypeRipleyMap = new HashMap<String, OrderStateTypeRipleyW>();
				Map<String, DepartmentW> departmentMap = new HashMap<String, DepartmentW>();
				Map<String, LineW> lineMap = new HashMap<String, LineW>();
				Map<String, LocationW> locationMap = new HashMap<String, LocationW>();
				
				String sellCode = null;
				
				// Mark which reference objects were built here rather than found, so the storing
				// block below inserts only those.
				boolean isNewTypeOrder = false;
				boolean isNewOrderStateTypeRipley = false;
				boolean isNewDepartment = false;
				boolean isNewLine = false;
				boolean isNewDestinyLocation = false;
				boolean isNewDeliveryLocation = false;
				
				// String.split drops trailing empty fields, so a row whose last cells are blank
				// yields fewer values than the header.
				String[] values = lines[i].split(",");
				
				// A row with fewer than 37 fields is taken as broken over two physical lines and
				// joined with the next one; the join adds no separator, so the last field of the
				// first part merges with the first of the second, e.g. 20 + 18 fields give 37 and
				// pass. The last line is never joined.
				if( i+1 < lines.length ) {
					
					if ( values.length < 37 ) {
						values = (lines[i] + lines[i+1]).split(",");
						
						if( values.length < 37 ) { 
							
							logger.error("Formato archivo en formato incorrecto (" + sdf.format(dataSource.getCreation()) + ")" + "(" + dataSource.getVendorid() + ")" );
							// The record is deleted and break ends the row loop; rows already read
							// are still stored below, and the record is deleted again at the end
							// of its pass.
							dataSourceServerLocal.deleteByProperty("id", dataSource.getId());
							break;
						}
						
						// Skips the line that was merged in, so it is not read again as a row of
						// its own.
						i++;
					}
				}
				
				// A row with more fields than the header, such as a description holding a comma,
				// cannot be matched to its columns and is skipped.
				if( values.length > headers.length ) {
					logger.error("Formato archivo en formato incorrecto (" + sdf.format(dataSource.getCreation()) + ")" + "(" + dataSource.getVendorid() + ")" );
					continue;
				}

				// Se trimean los valores
				for(int j = 0; j < values.length; j++){
					values[j] = values[j].trim();
				}
								
				// Se crean los objetos o juntan y se les carga la información recibida por value
				
				// Barriendo la información 
				for(int j = 0; j < values.length; j++) {
					
					String value = values[j];
					
					// Evaluando si viene algún valor en la columna
					if(!value.isEmpty()){
					
						switch (headers[j]) {
						case "Distrib. Case Pack":
							
							orderDetail.setCasepackdescription(value);
							break;
						case "Costo Case Pack":
							
							// A non-numeric cell makes parseDouble throw NumberFormatException,
							// which no catch in this method handles, so it ends the whole call;
							// the same holds for every numeric column below.
							orderDetail.setCasepackcost(Double.parseDouble(value));
							break;
						case "Cod.Art. Ripley":						
							
							if(item != null){
								item.setSku(value);
							}
							else{
								
								try {
									// A failed or empty lookup yields a new, unsaved item holding
									// only the SKU; it is inserted, with a vendor link, in the
									// storing block.
									item = itemServerLocal.getByPropertyAsSingleResult("sku", value);
								} catch (OperationFailedException e) {
								} catch (NotFoundException e) {
								}
								
							    if(item == null){
							    	item = new ItemW();
							    	item.setSku(value);
							    }
							    
							}
							
							break;
						case "Desc. Art. Prov.  (Case Pack)":
							
							if(item != null){
								item.setVendorDescription(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Cód. Art. Prov.   (Case Pack)":
							
							if(item != null){
								item.setVendorCode(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Desc.Art.Ripley":
							
							if(item != null){
								item.setDescriptionRetail(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Cod.Art. Venta":
							
							// Kept aside and copied onto the item only after the item is final,
							// whichever column order the header uses.
							sellCode = value;
							break;
						case "UPC":	

							if(item != null){
								item.setUpc(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Cod. Marca":	

							if(item != null){
								item.setBrandCode(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Marca":	

							if(item != null){
								item.setBrand(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Fecha Generacion":
							
							if(order != null){
								
								try {
									// A cell that does not match the pattern only prints the
									// trace; the date stays unset and the row continues.
									order.setEmission(sdf.parse(value));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								
							}
							else{
								// WARNING possible error de logica
							}
														
							break;
						case "Fecha Esperada de Recibo":
							
							if(order != null){

								try {
									order.setDelivery(sdf.parse(value));
								} catch (ParseException e) {
									e.printStackTrace();
								}
							
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Fecha Cancelacion":
							
							if(order != null){

								try {
									order.setExpiration(sdf.parse(value));
								} catch (ParseException e) {
									e.printStackTrace();
								}
							
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Fecha Cancel. de Entrega":
							
							if(order != null){

								try {
									order.setExpirationDelivery(sdf.parse(value));
								} catch (ParseException e) {
									e.printStackTrace();
								}
							
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Cod. Estado OC":
														
							try {
								
								// A found type is cached for this row; on a miss or lookup failure
								// a new type is built as valid and showable and flagged for
								// insertion.
								if(!orderStateTypeRipleyMap.containsKey(value)){
									orderStateTypeRipley = orderStateTypeRipleyServer.getByPropertyAsSingleResult("code", value);
									
									if(orderStateTypeRipley != null)
										orderStateTypeRipleyMap.put(value, orderStateTypeRipley);
								}
								else{
									orderStateTypeRipley = orderStateTypeRipleyMap.get(value);
								}
								
							} catch (OperationFailedException e) {
							} catch (NotFoundException e) {
							}	
							
						    if(orderStateTypeRipley == null){
						    	isNewOrderStateTypeRipley = true;
						    	orderStateTypeRipley = new OrderStateTypeRipleyW();
						    	orderStateTypeRipley.setCode(value);
						    	orderStateTypeRipley.setValid(true);
						    	orderStateTypeRipley.setShowable(true);
						    }
						    
							break;
						case "Estado OC":
							
							if(orderStateTypeRipley != null){
								orderStateTypeRipley.setName(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Cod. Tipo OC":
							
							try {
								
								if(!orderTypeMap.containsKey(value)){
								
									orderType = orderTypeServerLocal.getByPropertyAsSingleResult("code", value);
									
									if(orderType != null)
										orderTypeMap.put(value, orderType);
								}
								else{
									orderType = orderTypeMap.get(value);
								}
								
							} catch (OperationFailedException e) {
							} catch (NotFoundException e) {
							}
							
						    if(orderType == null){
						    	isNewTypeOrder = true;
						    	orderType = new OrderTypeW();
						    	orderType.setCode(value);
						    }
						    
							break;
						case "Tipo OC":
							
							if(orderType != null){
								orderType.setName(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Número de OC":
							
							// The first row of a number not yet seen creates the order. If the
							// number is already stored, it goes into the ignore list and the row
							// is dropped, even though columns handled before this one, such as the
							// item lookup, have already run. Later rows with the same number reuse
							// the same OrderW.
							Long number = Long.parseLong(value);
							
							if(ordersToIgnoreList.contains(number)){
								// WARNING se esta ignorando esta linea ya que se indica que la OC debe ignorarse 
								continue lineLoop;
							}
							
							if(!ordersToAddMap.containsKey(number)){
								
								try {
									// Any exception from the lookup is treated as not found, so
									// the number is then loaded as a new order.
									order = orderServerLocal.getByPropertyAsSingleResult("number", number);
								} catch (Exception e) {
								}
								
								if(order != null){
									
									ordersToIgnoreList.add(number);
									
									logger.info("La OC No: " + number + " ya se encuentra cargada en el sistema");
									// La OC ya existe: se omite el resto de la linea
									continue lineLoop;
								}
							    
								order = new OrderW();
							    order.setNumber(number);
							    ordersToAddMap.put(number, order);
							    
							}
							else{
								order = ordersToAddMap.get(number);
							}
														
							break;
						case "Costo Neto Unitario":
							
							orderDetail.setUnicostnet(Double.parseDouble(value));
							break;
						case "Costo Base Unitario":
							
							orderDetail.setUnicostbase(Double.parseDouble(value));
							break;
						case "Costo Neto Total":
							
							if(order != null){
								// Each row of the same order writes this order-level total again,
								// so the value from the last row read is kept.
								order.setTotalnet(Double.parseDouble(value));
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Costo Base Total":
							
							if(order != null){
								order.setTotalcharge(Double.parseDouble(value));
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Solicitado (u)":
							
							orderDetail.setNeedunits(Double.parseDouble(value));
							break;
						case "Recepcionado (u)":
							
							orderDetail.setReceivedunits(Double.parseDouble(value));
							break;
						case "Precio Unitario":
							
							orderDetail.setListprice(Double.parseDouble(value));						
							break;
						case "Cod. Método de Distribución":
							
							// One distribution object is built per row, so each row becomes one
							// distribution entry of its order.
							ocDistribution = new OcDistributionW();
							ocDistribution.setCode(value);
						    
							break;
						case "Método de Distribución":
							
							if(ocDistribution != null){
								ocDistribution.setName(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Cod. Departamento":
							
							try {
								
								if(!departmentMap.containsKey(value)){
									// Same find-or-build pattern as the state and order type: the
									// cache applies within the row, and a miss is flagged for
									// insertion below.
									department = departmentServerLocal.getByPropertyAsSingleResult("code", value);
									
									if(department != null)
										departmentMap.put(value, department);
								}
								else{
									department = departmentMap.get(value);
								}
								
							} catch (OperationFailedException e) {
							} catch (NotFoundException e) {
							}
							
						    if(department == null){
						    	isNewDepartment = true;
						    	department = new DepartmentW();
						    	department.setCode(value);
						    }
						    
							break;
						case "Departamento":
							
							if(department != null){
								department.setDescription(value);
							}
							else{
								// WARNING possible error de logica
							}	
							
							break;
						case "Cod. Linea":
							
							try {
								
								if(!lineMap.containsKey(value)){
									line = lineServerLocal.getByPropertyAsSingleResult("code", value);
									
									if(line != null)
										lineMap.put(value, line);
								}
								else{
									line = lineMap.get(value);
								}
								
							} catch (OperationFailedException e) {
							} catch (NotFoundException e) {
							}
							
						    if(line == null){
						    	isNewLine = true;
						    	line = new LineW();
						    	line.setCode(value);
						    }
						    
							break;
						case "Linea":
							
							if(line != null){
								line.setDescription(value);
							}
							else{
								// WARNING possible error de logica
							}	
							
							break;
						case "Cod. Sucursal de Destino":
							
							try {
								
								if(!locationMap.containsKey(value)){
									// The destination location is where the row's distribution is
									// assigned, through setLocalid below.
									destinyLocation = locationServerLocal.getByPropertyAsSingleResult("code", value);
								
									if(destinyLocation != null)
										locationMap.put(value, destinyLocation);
								}
								else{
									destinyLocation = locationMap.get(value);
								}
								
							} catch (OperationFailedException e) {
							} catch (NotFoundException e) {
							}
							
						    if(destinyLocation == null){
						    	isNewDestinyLocation = true;
						    	destinyLocation = new LocationW();
						    	destinyLocation.setCode(value);
						    }
						    
							break;
						case "Sucursal de Destino":
							
							if(destinyLocation != null){
								destinyLocation.setName(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Cod. Sucursal de Entrega":
													
							try {
								
								if(!locationMap.containsKey(value)){
									// The delivery location becomes the order's sale store below.
									deliveryLocation = locationServerLocal.getByPropertyAsSingleResult("code", value);
									
									if(deliveryLocation != null)
										locationMap.put(value, deliveryLocation);
								}
								else{
									deliveryLocation = locationMap.get(value);
								}
								
							} catch (OperationFailedException e) {
							} catch (NotFoundException e) {
							}
							
						    if(deliveryLocation == null){
						    	isNewDeliveryLocation = true;
						    	deliveryLocation = new LocationW();
						    	deliveryLocation.setCode(value);
						    }
							
							break;
						case "Sucursal de Entrega":
							
							if(deliveryLocation != null){
								deliveryLocation.setName(value);
							}
							else{
								// WARNING possible error de logica
							}
							
							break;
						case "Tipo Manejo":
							
							if(item != null){
								item.setUse(value);
							}
							else{
								// WARNING possible error de logica
							}	
							
							break;
						default:
						}
					}	
				}
					
				// This block assumes the row has set the order number, item, department, both
				// location codes and the distribution method, because they are used without null
				// checks. Only the three checked exceptions are caught; they are printed, and the
				// rest of the row's steps is skipped.
				try {
					// Agregando el tipo de orden (si es nuevo)
					
					if(orderType != null){
						
						if(isNewTypeOrder)
					        orderType = orderTypeServerLocal.addOrderType(orderType);
							
						// Set here as soon as the order type is known and set again below.
						order.setOrdertypeid(orderType.getId());
					}
										
					// Agregando el tipo de estado
					
					if(orderStateTypeRipley != null){
						
						if(isNewOrderStateTypeRipley)
					        orderStateTypeRipley = orderStateTypeRipleyServer.addOrderStateTypeRipley(orderStateTypeRipley);
						
					    order.setCurrentstatetyperipleyid(orderStateTypeRipley.getId());
					}
					
					// Agregando el departamento
					
					if(isNewDepartment){
						// Inserted only when the lookup missed; the returned object carries the id
						// written on the order.
						department = departmentServerLocal.addDepartment(department);
					}

					// Agregando la linea
					
					if(line != null){						
						if (isNewLine) {
							line = lineServerLocal.addLine(line);
						}
						
				    	// The line is linked to the order through the item, not through the order
				    	// itself.
				    	item.setLineid(line.getId());
					}
					
					// Agregando la ubicación de destino
					
					if(isNewDestinyLocation){
					    destinyLocation = locationServerLocal.addLocation(destinyLocation);
					}
					
					// Agregando la ubicación de entrega (si es nueva)
					
					if(!deliveryLocation.getCode().equals(destinyLocation.getCode())){
						
						if(isNewDeliveryLocation){
						    deliveryLocation = locationServerLocal.addLocation(deliveryLocation);
						}
					}
					else {
						
						deliveryLocation = destinyLocation;
					}
					
					item.setSellCode(sellCode);
														
					// A missing id means the item was not found by SKU: it is inserted and linked
					// to this record's vendor under the vendor's item code. A found item instead
					// has its vendor link looked up by vendor and item; the first match has its
					// code updated when it differs, or a new link is made. The item is then saved
					// with this row's column values.
					if(item.getId() == null){
																		
						item = itemServerLocal.addItem(item);
						
						VendorItemW vendorItemW = new VendorItemW();
						vendorItemW.setItemid(item.getId());
						vendorItemW.setVendorid(dataSource.getVendorid());
						vendorItemW.setVendoritemcode(item.getVendorCode());
						
						vendorItemW = vendorItemServerLocal.addVendorItem(vendorItemW);
					}
					else {
							
						PropertyInfoDTO[] properties = new PropertyInfoDTO[2];
						properties[0] = new PropertyInfoDTO("vendor.id","vendorid", dataSource.getVendorid());
						properties[1] = new PropertyInfoDTO("item.id","itemid", item.getId());
						
						List<VendorItemW> vendorItemsW = vendorItemServerLocal.getByProperties(properties);
					
						if(vendorItemsW.size() > 0){
							
							VendorItemW vendorItemW = vendorItemsW.get(0);
							
							if(!vendorItemW.getVendoritemcode().equals(item.getVendorCode())){
								
								vendorItemW.setVendoritemcode(item.getVendorCode());
								
								vendorItemServerLocal.updateVendorItem(vendorItemW);
							}
						}
						else {
														
							VendorItemW vendorItemW = new VendorItemW();
							vendorItemW.setItemid(item.getId());
							vendorItemW.setVendorid(dataSource.getVendorid());
							vendorItemW.setVendoritemcode(item.getVendorCode());
							vendorItemW = vendorItemServerLocal.addVendorItem(vendorItemW);
						}
						
						item = itemServerLocal.updateItem(item);
					}
		
					// Se asignan los comprador por default (se asigna el primer comprador que encuentre)
					
					BuyerW[] buyer = buyerServerLocal.getAllAsArray();
					
					//Se completan los datos de la OC
					
					order.setVendorid(dataSource.getVendorid());
					order.setSalestoreid(deliveryLocation.getId());
					order.setBuyerid(buyer[0].getId());
					order.setOrdertypeid(orderType.getId());
					order.setCurrentstatetypeid(orderStateType.getId());
					order.setOrdertypeb2bid(orderTypeB2B.getId());
					// Overwritten by every row of the order, so the last row's time is kept; it
					// later becomes the time of the first state-history entry.
					order.setCurrentstatetypedate(new Date());
					order.setDepartmentid(department.getId());
					
					//Se completan los datos del detalle de la OC

					orderDetail.setItemid(item.getId());

					// Details are appended per order number in row order; the duplicate check
					// happens only when they are stored.
					List<OrderDetailW> orderDetailList = null;
					
					if(orderDetailToAddMap.containsKey(order.getNumber())){
						orderDetailList = orderDetailToAddMap.get(order.getNumber());
						orderDetailList.add(orderDetail);
					}
					else{
						orderDetailList = new ArrayList<OrderDetailW>();
						orderDetailList.add(orderDetail);
						orderDetailToAddMap.put(order.getNumber(), orderDetailList);
					}
					
					ocDistribution.setItemid(item.getId());
					// The distribution takes the requested units of its own row's detail.
					ocDistribution.setNeedunits(orderDetail.getNeedunits());
					ocDistribution.setLocalid(destinyLocation.getId());
					
					List<OcDistributionW> distributionList = null;
					
					if(distributionToAddMap.containsKey(order.getNumber())){
						distributionList = distributionToAddMap.get(order.getNumber());
						distributionList.add(ocDistribution);
					}
					else{
						distributionList = new ArrayList<OcDistributionW>();
						distributionList.add(ocDistribution);
						distributionToAddMap.put(order.getNumber(), distributionList);
					}					
				}	
				catch (AccessDeniedException e) {
					e.printStackTrace();
				} catch (OperationFailedException e) {
					e.printStackTrace();
				} catch (NotFoundException e) {
					e.printStackTrace();
				}
			}
									
			//Se indica el estado que tendrá la SOA
			SoaStateTypeW soaStateType = soaStateTypeServerLocal.getByPropertyAsSingleResult("code", "POR_NOTIFICAR");
			
			// Keys have the form "orderId_itemId" and are shared by all orders of this record, so
			// each item is stored once per order.
			Map<String,OrderDetailW> addedOrderDetail = new HashMap<String, OrderDetailW>();
			List<OrderW> orderList = new ArrayList<OrderW>(ordersToAddMap.values());
			List<Long> ordersId = new ArrayList<Long>();
			
			// HashMap values come in no defined order, so orders are stored in no particular
			// sequence.
			for(OrderW orderW : orderList){
				
				// An order whose rows all failed has no details and is not stored.
				if(!orderDetailToAddMap.containsKey(orderW.getNumber()))
					continue;
				
				try {
					
					// Creation time and SOA status date are the same instant.
					orderW.setCreated(new Date());
					orderW.setSoastatetypeid(soaStateType.getId());
					orderW.setStatussoadate(orderW.getCreated());
					
					// The id of the stored order is what ties the state entry, the SOA entry, the
					// details and the distributions to it.
					orderW = orderServerLocal.addOrder(orderW);
					orderServerLocal.flush();
					
					ordersId.add(orderW.getId());
					
					//Se agrega el OrderState (historial de estados de OC)
					OrderStateW os = new OrderStateW();
					os.setOrderid(orderW.getId());
					os.setWhen(orderW.getCurrentstatetypedate());
					os.setOrderstatetypeid(orderW.getCurrentstatetypeid());
					// The first state-history entry uses the order's current state type, the
					// released state set for every row, with the time left by the last row.
					orderStateServerLocal.addOrderState(os);
					
					//Se agrega la primera entrada al historial de la OC (SOAState)
					SoaStateW ss = new SoaStateW();
					ss.setOrderid(orderW.getId());
					ss.setSoastatetypeid(soaStateType.getId());
					ss.setWhen(orderW.getStatussoadate());
					// The SOA history entry takes its time from the order's SOA status date, set
					// above to the creation time.
					ss.setComment("Proceso automático de carga de OC");
					soaStateServerLocal.addSOAState(ss);
					
					//Se agrega el OrderDetail
					List<OrderDetailW> orderDetailList = orderDetailToAddMap.get(orderW.getNumber());
					
					for(OrderDetailW orderDetailW : orderDetailList){
						
						orderDetailW.setOrderid(orderW.getId());

						// For example, order id 55 with two rows for item 7 builds the key "55_7"
						// twice; only the first detail is inserted, while both distributions are
						// still stored below.
						if(!addedOrderDetail.containsKey(orderW.getId() + "_" + orderDetailW.getItemid())){
							orderDetailServerLocal.addIdentifiable(orderDetailW);
							addedOrderDetail.put(orderW.getId() + "_" + orderDetailW.getItemid(), orderDetailW);
						}
					}
					
					orderDetailServerLocal.flush();
					
					//Se agrega el OCDistribution
					List<OcDistributionW> distributionList = distributionToAddMap.get(orderW.getNumber());
					
					// Distributions are not deduplicated: every row of the order adds one.
					for(OcDistributionW ocDistributionW : distributionList){
					
						ocDistributionW.setOrderid(orderW.getId());
						ocDistributionServerLocal.addOCDistribution(ocDistributionW);
					}
					
				} catch (AccessDeniedException e) {
					// A failure is printed and the loop moves to the next order; an order id is
					// already listed for recalculation once its insert has succeeded.
					e.printStackTrace();
				}
				catch (OperationFailedException e) {
					e.printStackTrace();
				} catch (NotFoundException e) {
					e.printStackTrace();
				}
			}
			
			// One call covers every order stored from this record; nothing is called when none was
			// stored.
			if(ordersId.size() > 0){
				Long[] orderIds = ordersId.toArray(new Long[ordersId.size()]);
				orderServerLocal.doCalculateNeedUnitsOrder(orderIds);
			}
			
			// Runs after the record's orders are written, so a record is read by a single call; it
			// also runs after the format break above.
			dataSourceServerLocal.deleteByProperty("id", dataSource.getId());
		}
	}
}
