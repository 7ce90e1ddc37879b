/*
 * Imports order label data from stored comma-separated uploads and applies it to orders, items and
 * order details. execute loads each data source of type ocvevlabel and reads its first line as
 * column headers. For each later row it finds the order by number, the item by SKU, and the
 * department and line by code. When the row's order detail exists, it updates the item, the
 * detail's quantity and price, and the order's department and state, which becomes LIBERADA.
 * Orders are collected per file and written back once at the end, each with an order state record,
 * and then the data source is deleted.
 */
package bbr.b2b.logistic.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.buyorders.data.classes.DataSourceW;
import bbr.b2b.logistic.buyorders.data.classes.DepartmentW;
import bbr.b2b.logistic.buyorders.data.classes.ItemW;
import bbr.b2b.logistic.buyorders.data.classes.LineW;
import bbr.b2b.logistic.buyorders.data.classes.OrderDetailW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateW;
import bbr.b2b.logistic.buyorders.data.classes.OrderW;
import bbr.b2b.logistic.buyorders.entities.OrderDetailId;
import bbr.b2b.logistic.buyorders.interfaces.local.BuyerServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.ClientServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.DataSourceServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.DepartmentServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.ItemServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.LineServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.LocalOrderLocalTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.LocalTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.LocationServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OcDistributionServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderDetailServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderMapingServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateTypeRipleyServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderStateTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SoaStateServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SoaStateTypeServerLocal;
import bbr.b2b.logistic.managers.interfaces.UploadOCVeVLabelFromFileManagerLocal;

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

@Stateless(name = "managers/UploadOCVeVLabelFromFileManagerLocal")
@TransactionAttribute(value = TransactionAttributeType.REQUIRED)
public class UploadOCVeVLabelFromFileManager implements UploadOCVeVLabelFromFileManagerLocal {
	
	private static Logger logger = Logger.getLogger(UploadOCVeVLabelFromFileManager.class);
	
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
	OrderMapingServerLocal orderMapingServerLocal;
	@EJB
	ClientServerLocal clientServerLocal;
	@EJB
	LocalTypeServerLocal localTypeServerLocal;
	@EJB
	LocalOrderLocalTypeServerLocal localOrderLocalTypeServerLocal;
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	@Resource
    private SessionContext ctx;
	
	public void setCtx(SessionContext ctx) {
		this.ctx=ctx;
	}

	/**
	 * Runs in one container transaction that may last up to thirty minutes. Most lookup failures
	 * inside a row are swallowed, so they only skip that row or leave parts of it unfilled.
	 */
	@Override
	@TransactionTimeout(value=30,unit=TimeUnit.MINUTES)
	public synchronized void execute() throws ServiceException{
		
		DataSourceW[] data = null;
		try {
			data = dataSourceServerLocal.getByPropertyAsArray("type", "ocvevlabel");
		} catch (OperationFailedException e) {
			e.printStackTrace();
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
		// If the lookup failed, the exception has already been printed and the run ends.
		if (data == null)
			return;
    	for(DataSourceW dataSource : data){
    		// Keyed by order number, so each order is written once per file however many rows name
    		// it. For example, three rows for order 100 give one update and one state record.
    		Map<Long, OrderW> ordersToUpdateMap = new HashMap<Long, OrderW>();
    		// Looked up once per data source. Every row that reaches the update step gives its
    		// order this state's id.
    		OrderStateTypeW orderStateType = orderStateTypeServer.getByPropertyAsSingleResult("code","LIBERADA");
	    	String content = dataSource.getContent();
	    	// Accepts both Windows and Unix line endings. Empty content yields a single empty
	    	// header line and no data rows.
	    	String[] lines = content.split("\\r?\\n");
			String header = lines[0];
			// Column position maps to header name. Trimming lets headers written as "a, b" still
			// match the case labels below.
			String[] headers = header.split(",");
			for(int j=0;j<headers.length;j++) 
				headers[j] = headers[j].trim();
			logger.info("Cantidad de líneas: "+lines.length);
			rows:
			for(int row=1;row<lines.length;row++){
				OrderW order = null;
				ItemW item = null;
				LineW line = null;
				DepartmentW department = null;
				String vendorCode = null;
				String sellCode = null;
				String vendorDescription = null;
				String retailDescription = null;
				String needUnits = null;
				String listPrice = null;
				OrderDetailW orderDetail = null;
				Map<String, ItemW> itemMap = new HashMap<>();
				// Rows are split on plain commas, so a value containing a comma would shift every
				// later column; such a row is skipped.
				String[] values = lines[row].split(",");
				// A row with fewer values than headers is accepted. String.split drops trailing
				// empty cells, so the missing columns simply leave their variables null.
				if(values.length > headers.length) {
					logger.info("Formato de línea incorrecto (" + row + ")");
					continue;
				}
				for(int k=0;k<values.length;k++)
					values[k] = values[k].trim();
				for(int col=0;col<values.length;col++){
					String value = values[col];
					if(value.isEmpty())
						continue;
					// Matching is exact and case-sensitive, and a header with no case is ignored.
					// Some cases depend on earlier columns, so the header order matters.
					switch(headers[col]){
					case "Numero OC":
						value = value.trim();
						Long number = null;
						try {
							// A non-numeric number or a failed lookup leaves order null, and the
							// row is then abandoned.
							number = Long.parseLong(value);
							order = orderServerLocal.getByPropertyAsSingleResult("number", number);
						} catch(Exception e) {
							
						}
						if(order == null) {
							logger.info("La orden indicada no se encuentra cargada");
							// Skip the rest of this row
							continue rows;
						}
						// A later row with the same number replaces the stored order object with
						// the one it loaded.
						ordersToUpdateMap.put(number, order);
						
						break;
					case "Cod. Departamento":
						try {
							department = departmentServerLocal.getByPropertyAsSingleResult("code", value);
						} catch(Exception e) {}
						// An unknown code yields an unsaved wrapper that holds only the code and
						// has a null id. It is saved at the update step only if the row reaches
						// it.
						if(department == null){
							department = new DepartmentW();
							department.setCode(value);
						}
						break;
					case "Cod. Linea":
						try {
							line = lineServerLocal.getByPropertyAsSingleResult("code", value);
						} catch(Exception e) {}
						// Same rule as the department: an unknown code gives an unsaved line that
						// is created later only if the row is applied.
						if(line == null){
							line = new LineW();
							line.setCode(value);
						}
						break;
					case "Cantidad Total":
						needUnits = value;
						break;
					case "Precio Unitario":
						listPrice = value;
						break;
					case "Cod. Art. Ripley":
						try {
							// The map is rebuilt for every row, so it only reuses a SKU seen
							// earlier in the same row.
							if(itemMap.containsKey(value))
								item = itemMap.get(value);
							else {
								item = itemServerLocal.getByPropertyAsSingleResult("sku", value);
								if(item!=null) {
									itemMap.put(value, item);
								}
							}
						} catch (OperationFailedException e) {
							
						} catch (NotFoundException e) {
						}
						break;
					case "Desc. Art. Ripley":
						// The description is kept only if the SKU column came earlier in the
						// header and resolved an item.
						if(item!=null)
							retailDescription = value;
						break;
					case "Cod. Art. Proveedor":
						vendorCode = value;
						break;
					case "Desc. Art. Proveedor":
						if(item!=null)
							vendorDescription = value;
						break;
					case "Cod. Art. Venta":
						sellCode = value;
						break;
					}
				}
				try {
					// The order detail key is the order id plus the item id, so both must have
					// been resolved from this row; a row lacking either has no detail.
					if(order != null && item != null) {
						// For the header "Numero OC,Cod. Art. Ripley,Cantidad Total" and row
						// "100,ABC,5", this key is order 100's id with item ABC's id, and that
						// detail's need units become 5.0.
						OrderDetailId odid = new OrderDetailId(order.getId(),item.getId());
						try {
							orderDetail = orderDetailServerLocal.getById(odid);
						} catch (Exception e) {
						}
					}
					if(orderDetail == null){
						logger.info("no se encontró el detalle de la orden especificado");
						continue;
					}
					// Creo el departamento y la línea; an empty code cell leaves them as they are
					if(line != null && line.getId()==null)
						line = lineServerLocal.addLine(line);
					if(department != null && department.getId()==null)
						department = departmentServerLocal.addDepartment(department);
					
					// Actualizo el artículo con la línea
					if(line != null)
						item.setLineid(line.getId());
					// These four fields are set even when their cells were empty, so the item is
					// sent with null in them.
					item.setVendorCode(vendorCode);
					item.setDescriptionRetail(retailDescription);
					item.setVendorDescription(vendorDescription);
					item.setSellCode(sellCode);
					item = itemServerLocal.updateItem(item);
					
					// Actualizo la OC con el departamento
					if(department != null)
						order.setDepartmentid(department.getId());
					// Estado de la OC: Liberada
					order.setCurrentstatetypeid(orderStateType.getId());
					order.setCurrentstatetypedate(new Date());
					
					// Actualizo la cantidad en el detalle; an empty cell keeps the stored quantity
					if(needUnits != null)
						orderDetail.setNeedunits(Double.parseDouble(needUnits));
					try {
						// A missing or non-numeric price throws inside parseDouble, and the
						// exception is swallowed, so the stored price is kept.
						orderDetail.setListprice(Double.parseDouble(listPrice));
					} catch(Exception e) {}
					
					orderDetailServerLocal.updateOrderDetail(orderDetail);
					
				} catch (AccessDeniedException e) {
					e.printStackTrace();
				} catch (OperationFailedException e) {
					e.printStackTrace();
				} catch (NotFoundException e) {
					e.printStackTrace();
				}
			}		
			// This includes orders whose rows were skipped for lacking a detail, because an order
			// enters the map once its number resolves.
			List<OrderW> orderList = new ArrayList<OrderW>(ordersToUpdateMap.values());
			for(OrderW orderW:orderList){
				try {
					orderW = orderServerLocal.updateOrder(orderW);
					// Pushes the order update to the database before its state history record is
					// added.
					orderServerLocal.flush();
					OrderStateW os = new OrderStateW();
					os.setOrderid(orderW.getId());
					// The record copies the date and state type from the saved order, so it
					// matches what the rows set.
					os.setWhen(orderW.getCurrentstatetypedate());
					os.setOrderstatetypeid(orderW.getCurrentstatetypeid());
					orderStateServerLocal.addOrderState(os);
				} catch (AccessDeniedException e) {
					e.printStackTrace();
				} catch (OperationFailedException e) {
					e.printStackTrace();
				} catch (NotFoundException e) {
					e.printStackTrace();
				}
			}
			// The upload is removed even if some rows were skipped, so each file is processed only
			// once.
			dataSourceServerLocal.deleteByProperty("id", dataSource.getId());
		}
	}
}
