/*
 * Loads purchase orders from every stored data source of type "ocvev", each holding a
 * comma-separated text file whose first line names the columns. Each later line is matched to
 * those names and used to find or create a client, an item, and a sell and dispatch location,
 * while its CUD Hijo value is resolved through the order mapping to an order number. The lines are
 * gathered per data source into maps keyed by order number: the order, its location pair and its
 * detail list. Each gathered order is then stored with its state, SOA state, location relations
 * and details, and its mapping and finally the data source are deleted.
 */
package bbr.b2b.logistic.managers.classes;

import bbr.b2b.common.adtclasses.classes.PropertyInfoDTO;
import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.buyorders.data.classes.BuyerW;
import bbr.b2b.logistic.buyorders.data.classes.ClientW;
import bbr.b2b.logistic.buyorders.data.classes.DataSourceW;
import bbr.b2b.logistic.buyorders.data.classes.ItemW;
import bbr.b2b.logistic.buyorders.data.classes.LocalOrderLocalTypeW;
import bbr.b2b.logistic.buyorders.data.classes.LocalTypeW;
import bbr.b2b.logistic.buyorders.data.classes.LocationW;
import bbr.b2b.logistic.buyorders.data.classes.OrderDetailW;
import bbr.b2b.logistic.buyorders.data.classes.OrderMapingW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateW;
import bbr.b2b.logistic.buyorders.data.classes.OrderTypeB2BW;
import bbr.b2b.logistic.buyorders.data.classes.OrderW;
import bbr.b2b.logistic.buyorders.data.classes.SoaStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.SoaStateW;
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
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeB2BServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SoaStateServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SoaStateTypeServerLocal;
import bbr.b2b.logistic.managers.interfaces.UploadOCVeVFromFileManagerLocal;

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
 * Permite subir las OCs desde un archivo de texto
 * 
 */
@Stateless(name = "managers/UploadOCVeVFromFileManager")
@TransactionAttribute(TransactionAttributeType.REQUIRED)
public class UploadOCVeVFromFileManager implements UploadOCVeVFromFileManagerLocal
{
	private static Logger logger = Logger.getLogger(UploadOCVeVFromFileManager.class);

	@EJB DataSourceServerLocal dataSourceServerLocal;

	@EJB OrderServerLocal orderServerLocal;
	@EJB OrderTypeServerLocal orderTypeServerLocal;
	@EJB OcDistributionServerLocal ocDistributionServerLocal;
	@EJB OrderStateTypeServerLocal orderStateTypeServer;
	@EJB OrderStateTypeRipleyServerLocal orderStateTypeRipleyServer;
	@EJB OrderStateServerLocal orderStateServerLocal;
	@EJB SoaStateServerLocal soaStateServerLocal;
	@EJB SoaStateTypeServerLocal soaStateTypeServerLocal;
	@EJB OrderDetailServerLocal orderDetailServerLocal;
	@EJB DepartmentServerLocal departmentServerLocal;
	@EJB LineServerLocal lineServerLocal;
	@EJB LocationServerLocal locationServerLocal;
	@EJB ItemServerLocal itemServerLocal;
	@EJB BuyerServerLocal buyerServerLocal;
	@EJB OrderMapingServerLocal orderMapingServerLocal;
	@EJB ClientServerLocal clientServerLocal;
	@EJB LocalTypeServerLocal localTypeServerLocal;
	@EJB LocalOrderLocalTypeServerLocal localOrderLocalTypeServerLocal;
	@EJB OrderTypeB2BServerLocal orderTypeB2BServer;

	/**
	 * Parses "Fecha Venta" and "Fecha Despacho". SimpleDateFormat keeps mutable state, but execute
	 * is synchronized, so its parses run one at a time on this instance.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Resource private SessionContext ctx;
	public void setCtx(SessionContext ctx)
	{
		this.ctx = ctx;
	}

	/**
	 * Everything below runs in one container transaction allowed up to 30 minutes. Most lookup and
	 * save failures are printed and skipped, but unchecked exceptions, such as a number that fails
	 * to parse, leave execute and end the whole run.
	 */
	@Override
	@TransactionTimeout(value=30, unit=TimeUnit.MINUTES)
	public synchronized void execute() throws ServiceException
	{
		DataSourceW[] data = null;
		try
		{
			// Each data source returned holds the full text of one file in its content.
			data = dataSourceServerLocal.getByPropertyAsArray("type", "ocvev");
		}
		catch(OperationFailedException e1)
		{
			e1.printStackTrace();
		}
		catch(NotFoundException e1)
		{
			e1.printStackTrace();
		}
		// If the lookup failed, the exception has already been printed and the run ends.
		if (data == null)
			return;
		
		LocalTypeW dispatchType = null;
		LocalTypeW sellType = null;
		
		// Any exception from the lookup is taken to mean the type is missing, so the type is
		// created; the same holds for SELL below.
		try
		{
			dispatchType = localTypeServerLocal.getByPropertyAsSingleResult("code", "DISP");
		}
		catch(Exception e)
		{
			logger.info("No se encontr\u00f3 el tipo de local Despacho. Ser\u00e1 generado");
			dispatchType = new LocalTypeW();
			dispatchType.setCode("DISP");
			dispatchType.setName("Sucursal Despacho");
			dispatchType = localTypeServerLocal.addLocalType(dispatchType);
		}
		
		try
		{
			sellType = localTypeServerLocal.getByPropertyAsSingleResult("code", "SELL");
		}
		catch(Exception e)
		{
			logger.info("No se encontr\u00f3 el tipo de local Venta. Ser\u00e1 generado");
			sellType = new LocalTypeW();
			sellType.setCode("SELL");
			sellType.setName("Sucursal Venta");
			sellType = localTypeServerLocal.addLocalType(sellType);
		}
		
		// Pushes any local type just added to the store before the rows that use their ids are
		// processed.
		localTypeServerLocal.flush();
		
		
		// Shared by all data sources in this run: once an order number is found already stored,
		// later lines with that number in any file are skipped without another lookup.
		List<Long> ordersToIgnoreList = new ArrayList<Long>();

		for(DataSourceW dataSource : data)
		{
			// The three maps are keyed by order number and rebuilt for each data source, so an
			// order can only gather lines from one file.
			Map<Long, OrderW> ordersToAddMap = new HashMap<Long, OrderW>();
			Map<Long, LocalOrderLocalTypeW[]> ordersLocationRelationMap = new HashMap<Long, LocalOrderLocalTypeW[]>();
			Map<Long, List<OrderDetailW>> orderDetailToAddMap = new HashMap<Long, List<OrderDetailW>>();
			
			// Every order built from this file gets the "SIN DISTRIBUCION" state type and the
			// "DDC" B2B order type.
			OrderStateTypeW orderStateType = orderStateTypeServer.getByPropertyAsSingleResult("code", "SIN DISTRIBUCION");
			OrderTypeB2BW orderTypeB2B = orderTypeB2BServer.getByPropertyAsSingleResult("code", "DDC");

			/* Obtener la primera linea como header */
			String content = dataSource.getContent();
			// Accepts both LF and CRLF endings; for example "h\r\nv" gives ["h", "v"].
			// String.split drops trailing empty strings, so blank lines at the end produce no
			// rows.
			String[] lines = content.split("\\r?\\n");
			String header = lines[0];
			// Header names are trimmed so they can match the case labels exactly, for example "
			// Ciudad " becomes "Ciudad".
			String[] headers = header.split(",");
			
			for(int i=0; i<headers.length; i++)
			{
				headers[i] = headers[i].trim();
			}
			
			logger.info("Cantidad de l\u00edneas: " + lines.length);

			for(int i=1; i<lines.length; i++)
			{
				OrderW order = null;
				ItemW item = null;
				// The isNew flags mark objects built on this line that must be added to the store
				// before their ids are used.
				OrderDetailW orderDetail = new OrderDetailW();
				LocationW localDispatch = null;
				LocationW localSell = null;
				ClientW client = null;
				// Created anew for each line, so it only reuses an item fetched earlier on the
				// same line.
				Map<String, ItemW> itemMap = new HashMap<String, ItemW>();
				boolean isNewItem = false;
				boolean isNewClient = false;
				boolean isNewSellLocation = false;
				boolean isNewDispatchLocation = false;

				// Values are matched to headers by position. There is no quoting, so a comma
				// inside a value shifts every later column, and such a line is skipped below.
				String[] values = lines[i].split(",");

				int f = 0;

				for(int j=0; j<values.length; j++)
				{
					values[j] = values[j].trim();
				}

				// Leaving this block skips saving the current line
				linea:
				{
					// Extra values are rejected, but fewer values are accepted and the missing
					// trailing columns are simply not set. Trailing empty values are also dropped
					// by split, so "a,b,," yields two values.
					if (values.length > headers.length)
					{
						logger.info("Formato de l\u00ednea incorrecto (" + i + ")");
						break linea;
					}
					for(; f < values.length; f++)
					{
						String value = values[f];

						// An empty cell skips its case entirely, so an empty code or CUD Hijo
						// leaves the related object null and the line is dropped further down.
						if (value.isEmpty())
						{
							continue;
						}

						// Columns are handled left to right, so setters that need an object only
						// work when the column creating it comes earlier. With headers "RUT
						// Cliente Despacho,Direccion" the address is set; in reverse order it is
						// dropped. Unknown headers are ignored.
						switch(headers[f])
						{
							case "Direccion": if (client != null) client.setAddress(value); break;
							case "Nombre Cliente Despacho": if (client != null) client.setName(value); break;
							// The first RUT column finds the client by rut, or starts a new one
							// when the lookup fails or returns nothing. A later RUT column on the
							// same line only overwrites the rut.
							case "RUT Cliente Despacho" :
								if (client != null)
								{
									client.setRut(value);
								}
								else
								{
									try
									{
										client = clientServerLocal.getByPropertyAsSingleResult("rut", value);
									}
									catch(OperationFailedException e)
									{
									}
									catch(NotFoundException e)
									{
									}
									
									if (client == null)
									{
										isNewClient = true;
										client = new ClientW();
										client.setRut(value);
									}
								}
								break;
							case "Sucursal Despacho":
								if (localDispatch != null)
								{
									localDispatch.setName(value);
								}
								break;
							// The first location with this code is used. If none exists, a new one
							// is typed as dispatch and is saved later only when its code differs
							// from the sell code.
							case "Cod. Sucursal Despacho":
								PropertyInfoDTO[] props = new PropertyInfoDTO[1];
								props[0] = new PropertyInfoDTO("code", "code", value);

								List<LocationW> locationList = locationServerLocal.getByProperties(props);

								if(locationList == null || locationList.isEmpty())
								{
									isNewDispatchLocation = true;
									localDispatch = new LocationW();
									localDispatch.setCode(value);
									localDispatch.setLocaltypeid(dispatchType.getId());
								}
								else
								{
									localDispatch = locationList.get(0);
								}

								break;
							case "Ciudad":
								if (client != null)
								{
									client.setCity(value);
								}
								break;
							case "Cod. Ciudad":
								if (client != null)
								{
									client.setCitycode(value);
								}
								break;
							case "Region":
								if (client != null)
								{
									client.setRegion(value);
								}
								break;
							case "Cod. Region":
								if (client != null)
								{
									client.setRegioncode(value);
								}
								break;
							case "Comuna":
								if (client != null)
								{
									client.setCommune(value);
								}
								break;
							case "Cod. Comuna":
								if (client != null)
								{
									client.setCommunecode(value);
								}
								break;
							case "Sector":
								if (client != null)
								{
									client.setSector(value);
								}
								break;
							case "Cod. Sector":
								if (client != null)
								{
									client.setSectorcode(value);
								}
								break;
							case "Desc. Art. Ripley":
								if (item != null)
								{
									item.setDescriptionRetail(value);
								}
								break;
							// A failed lookup leaves item null, so the SKU becomes a new item that
							// is added before its id is read.
							case "Cod. Art. Ripley": 
								try
								{
									if(!itemMap.containsKey(value))
									{
										item = itemServerLocal.getByPropertyAsSingleResult("sku", value);
										
										if (item != null)
										{
											itemMap.put(value, item);
										}
									}
									else
									{
										item = itemMap.get(value);
									}
								}
								catch(OperationFailedException e)
								{
								}
								catch(NotFoundException e)
								{
								}
								if (item == null)
								{
									isNewItem = true;
									item = new ItemW();
									item.setSku(value);
								}
								break;
							// The order exists only if the "CUD Hijo" column came earlier. A bad
							// date is printed and the field stays unset, and the line is still
							// saved.
							case "Fecha Venta":
								if (order != null)
								{
									try
									{
										order.setEmission(sdf.parse(value));
									}
									catch(ParseException e)
									{
										e.printStackTrace();
									}
								}
								break;
							case "Fecha Despacho":
								if (order != null)
								{
									try
									{
										order.setExpiration(sdf.parse(value));
									}
									catch(ParseException e)
									{
										e.printStackTrace();
									}
								}
								break;
							case "Sucursal Venta":
								if (localSell != null)
								{
									localSell.setName(value);
								}
								break;
							// Same resolution as the dispatch code, but a new location is typed as
							// sell and is always saved when new.
							case "Cod. Sucursal Venta":
								PropertyInfoDTO[] props2 = new PropertyInfoDTO[1];
								props2[0] = new PropertyInfoDTO("code", "code", value);

								List<LocationW> locationList2 = locationServerLocal.getByProperties(props2);

								if(locationList2 == null || locationList2.isEmpty())
								{
									isNewSellLocation = true;
									localSell = new LocationW();
									localSell.setCode(value);
									localSell.setLocaltypeid(sellType.getId());
								}
								else
								{
									localSell = locationList2.get(0);
								}
								break;
							// Double.parseDouble throws NumberFormatException on a non-numeric
							// value, and nothing here catches it.
							case "Cant. Solicitada":
								orderDetail.setNeedunits(Double.parseDouble(value));
								break;
							// The first mapping for this CUD Hijo gives the order number. If the
							// number is ignored, the line is skipped. If it was already built from
							// this file, that order is reused. If it is already stored, the number
							// is ignored from then on and its mapping is deleted. Otherwise a new
							// order is created. For example, two lines mapping to 1001 give one
							// order with two details.
							case "CUD Hijo":
								value = value.trim();
								
								OrderMapingW[] ordermap = null;
								try
								{
									ordermap = orderMapingServerLocal.getByPropertyAsArray("cudhijo", value);
								}
								catch(Exception e)
								{
								}

								if ((ordermap != null) && (ordermap.length != 0))
								{
									String ocNumberString = ordermap[0].getOrderNumber();
									// The mapped order number must be numeric, or Long.parseLong
									// throws and ends the run.
									Long number = Long.parseLong(ocNumberString);

									if (ordersToIgnoreList.contains(number))
									{
										break linea;
									}

									if(!ordersToAddMap.containsKey(number))
									{
										try
										{
											order = orderServerLocal.getByPropertyAsSingleResult("number", number);
										}
										catch(Exception e)
										{
										}

										if (order != null)
										{
											ordersToIgnoreList.add(number);
											logger.info("La OC No: " + number + " ya se encuentra cargada en el sistema");
											orderMapingServerLocal.deleteByProperty("cudhijo", value);
											break linea;
										}
																			
										order = new OrderW();
										order.setCudhijo(value);
										order.setNumber(number);
										ordersToAddMap.put(number, order);
									}
									else
									{
										order = ordersToAddMap.get(number);
									}
								}
								else
								{
									logger.info("No se encontro el cudhijo " + value);
									break linea;
								}

								break;
							case "Numero bulto BT":
								orderDetail.setLabelbtnumber(value);
								break;
						}
					}
					
					// A line with an empty CUD Hijo, item or location code cannot be stored.
					if (order == null || item == null || localSell == null || localDispatch == null)
					{
						break linea;
					}

					try
					{
						if (isNewSellLocation)
						{
							localSell = locationServerLocal.addLocation(localSell);
						}
						
						// When both codes match, the sell location also serves as the dispatch
						// one, so only one location row exists and both relation entries point to
						// it with different types.
						if (!localDispatch.getCode().equals(localSell.getCode()))
						{
							if (isNewDispatchLocation)
							{
								localDispatch = locationServerLocal.addLocation(localDispatch);
							}
						}
						else
						{
							localDispatch = localSell;
						}
						
						// Holds the sell entry first and the dispatch entry second. Only the first
						// saved line of an order sets its pair, as the check below keeps the
						// existing entry.
						LocalOrderLocalTypeW[] relation = new LocalOrderLocalTypeW[2];
						relation[0] = new LocalOrderLocalTypeW(localSell.getId(), sellType.getId());
						relation[1] = new LocalOrderLocalTypeW(localDispatch.getId(), dispatchType.getId());
						
						if (!ordersLocationRelationMap.containsKey(order.getNumber()))
						{
							ordersLocationRelationMap.put(order.getNumber(), relation);
						}
						
						if (isNewItem)
						{
							item = itemServerLocal.addItem(item);
						}
						
						if (isNewClient)
						{
							client = clientServerLocal.addClient(client);
						}
						
						// The first buyer returned is assigned to every order; an empty buyer
						// table would make buyer[0] throw.
						BuyerW[] buyer = buyerServerLocal.getAllAsArray();

						// These header fields are set again on every line of the order, so
						// currentstatetypedate ends as the time of the order's last saved line.
						order.setVendorid(dataSource.getVendorid());
						order.setBuyerid(buyer[0].getId());
						order.setCurrentstatetypeid(orderStateType.getId());
						order.setCurrentstatetypedate(new Date());
						order.setOrdertypeb2bid(orderTypeB2B.getId());
						
						orderDetail.setItemid(item.getId());
						
						List<OrderDetailW> orderDetailList = null;
						
						// Details build up per order number in file order; the detail is only
						// linked to the order once the order is saved.
						if (orderDetailToAddMap.containsKey(order.getNumber()))
						{
							orderDetailList = orderDetailToAddMap.get(order.getNumber());
							orderDetailList.add(orderDetail);
						}
						else
						{
							orderDetailList = new ArrayList<>();
							orderDetailList.add(orderDetail);
							orderDetailToAddMap.put(order.getNumber(), orderDetailList);
						}
					}
					catch(AccessDeniedException e)
					{
						e.printStackTrace();
					}
					catch(OperationFailedException e)
					{
						e.printStackTrace();
					}
					catch(NotFoundException e)
					{
						e.printStackTrace();
					}
				}
			}

			SoaStateTypeW soaStateType = soaStateTypeServerLocal.getByPropertyAsSingleResult("code", "POR_NOTIFICAR");
			// Keys are "orderId_itemId" and span all orders of this file, so each item is stored
			// once per order and the first line wins. For example, item 12 appearing twice in
			// order 5 gives "5_12" and the second detail is skipped.
			Map<String, OrderDetailW> addedOrderDetail = new HashMap<String, OrderDetailW>();
			// Only orders newly built from this file are stored; ignored and already stored
			// numbers were never put in ordersToAddMap.
			List<OrderW> orderList = new ArrayList<OrderW>(ordersToAddMap.values());

			for(OrderW orderW : orderList)
			{
				// An order whose lines all failed to save has no details and is not stored.
				if (!orderDetailToAddMap.containsKey(orderW.getNumber()))
				{
					continue;
				}
				try
				{
					orderW.setCreated(new Date());
					orderW.setSoastatetypeid(soaStateType.getId());
					// The SOA status date is the same moment as the creation date.
					orderW.setStatussoadate(orderW.getCreated());
					
					// The order returned by addOrder carries the id used for the relations, states
					// and details below.
					orderW = orderServerLocal.addOrder(orderW);
					
					// Removing the mapping stops this CUD Hijo from producing the order again on a
					// later run.
					orderMapingServerLocal.deleteByProperty("cudhijo", orderW.getCudhijo());
					
					LocalOrderLocalTypeW[] relation = ordersLocationRelationMap.get(orderW.getNumber());
					
					// A failure while storing relations is printed and does not stop the states
					// and details from being stored.
					try
					{
						for(LocalOrderLocalTypeW localOrderLocal : relation)
						{
							localOrderLocal.setOrderid(orderW.getId());
							localOrderLocalTypeServerLocal.addIdentifiable(localOrderLocal);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// The first state history row repeats the order's current state type and its
					// date.
					OrderStateW orderState = new OrderStateW();
					orderState.setOrderid(orderW.getId());
					orderState.setWhen(orderW.getCurrentstatetypedate());
					orderState.setOrderstatetypeid(orderW.getCurrentstatetypeid());
					orderStateServerLocal.addOrderState(orderState);

					SoaStateW soaState = new SoaStateW();
					soaState.setOrderid(orderW.getId());
					soaState.setSoastatetypeid(soaStateType.getId());
					soaState.setWhen(orderW.getStatussoadate());
					soaState.setComment("Proceso autom\u00e1tico de carga de OC");
					soaStateServerLocal.addSOAState(soaState);

					List<OrderDetailW> orderDetailList = orderDetailToAddMap.get(orderW.getNumber());

					for(OrderDetailW orderDetailW : orderDetailList)
					{
						orderDetailW.setOrderid(orderW.getId());
						if(!addedOrderDetail.containsKey(orderW.getId() + "_" + orderDetailW.getItemid()))
						{
							orderDetailServerLocal.addIdentifiable(orderDetailW);
							addedOrderDetail.put(orderW.getId() + "_" + orderDetailW.getItemid(), orderDetailW);
						}
					}
					
					orderDetailServerLocal.flush();
				}
				catch(AccessDeniedException e)
				{
					e.printStackTrace();
				}
				catch(OperationFailedException e)
				{
					e.printStackTrace();
				}
				catch(NotFoundException e)
				{
					e.printStackTrace();
				}
			}

			// The data source is deleted once all its orders have been tried, whatever failed, so
			// the file is not read again.
			dataSourceServerLocal.deleteByProperty("id", dataSource.getId());
		}
	}
}
