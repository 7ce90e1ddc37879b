/*
 * Imports one purchase order received through the API into the buy-order store, inside its own
 * transaction. doProcess stops early if an order with the same number already exists. Otherwise it
 * maps the header fields and dates, resolves the lookup rows the order points to (sales location,
 * status, order type, B2B order type, department) and creates a client row. It then saves the
 * order, writes one detail row per API detail (upserting the item and its line first), adds an
 * initial state row, and for DVR or DVO orders links a delivery location. Any failure is logged
 * and rethrown as a plain Exception whose message starts with the PO number.
 */
package bbr.b2b.logistic.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.api.classes.orderresponse.Client;
import bbr.b2b.logistic.api.classes.orderresponse.Details;
import bbr.b2b.logistic.api.classes.orderresponse.PurchaseOrder;
import bbr.b2b.logistic.buyorders.data.classes.BuyerW;
import bbr.b2b.logistic.buyorders.data.classes.ClientW;
import bbr.b2b.logistic.buyorders.data.classes.DepartmentW;
import bbr.b2b.logistic.buyorders.data.classes.ItemW;
import bbr.b2b.logistic.buyorders.data.classes.LineW;
import bbr.b2b.logistic.buyorders.data.classes.LocalOrderLocalTypeW;
import bbr.b2b.logistic.buyorders.data.classes.LocalTypeW;
import bbr.b2b.logistic.buyorders.data.classes.LocationW;
import bbr.b2b.logistic.buyorders.data.classes.OrderDetailW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeRipleyW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.OrderStateW;
import bbr.b2b.logistic.buyorders.data.classes.OrderTypeB2BW;
import bbr.b2b.logistic.buyorders.data.classes.OrderTypeW;
import bbr.b2b.logistic.buyorders.data.classes.OrderW;
import bbr.b2b.logistic.buyorders.data.classes.SoaStateTypeW;
import bbr.b2b.logistic.buyorders.data.classes.VendorW;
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
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeB2BServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderTypeServerLocal;
import bbr.b2b.logistic.managers.interfaces.OrderManagerLocal;
import bbr.b2b.logistic.utils.B2BSystemPropertiesUtil;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.log4j.Logger;

/**
 * Stateless bean whose class-level REQUIRED attribute makes public calls such as setOrderDetail
 * join the caller's transaction; doProcess overrides this with its own attribute.
 */
@Stateless(name = "managers/OrderManager")
@TransactionAttribute(TransactionAttributeType.REQUIRED)
public class OrderManager implements OrderManagerLocal {

    private static Logger logger = Logger.getLogger(OrderManager.class);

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
    @EJB
    OrderTypeB2BServerLocal orderTypeB2BServerLocal;
    @EJB
    OrderStateTypeRipleyServerLocal orderStateTypeRipleyServerLocal;
    @EJB
    ClientServerLocal clientServerLocal;
    @EJB
    OrderDetailServerLocal orderDetailServerLocal;
    @EJB
    OrderStateServerLocal orderStateServerLocal;
    @EJB
    LocalOrderLocalTypeServerLocal localOrderLocalTypeServerLocal;
    @EJB
    LocalTypeServerLocal localTypeServerLocal;

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public void doProcess(PurchaseOrder apiOrder, VendorW vendor, BuyerW buyer, Date now, OrderStateTypeW orderStateType, SoaStateTypeW soaStateType) throws Exception {
        try {
            OrderW order = null;
            // Every exception from the lookup, including "not found" and a non-numeric PO number,
            // is swallowed here and treated as a new order; a non-numeric number then fails when
            // it is parsed again below.
            try {
                order = orderServerLocal.getByPropertyAsSingleResult("number", Long.parseLong(apiOrder.getPurchase_order().getPo_number()));
            } catch (Exception e) {

            }
            // An already-loaded number only logs and returns normally, so re-sending the same PO
            // is a no-op for the caller rather than an error.
            if (order != null) {
                logger.info(new StringBuilder("La OC No: ").append(order.getNumber()).append(" ya se encuentra cargada en el sistema").toString());
                return;
            }

            order = new OrderW();
            order.setNumber(Long.parseLong(apiOrder.getPurchase_order().getPo_number()));
            order.setTicketnumber(apiOrder.getClient_purchase_order().getOrder_ticket_number());
            order.setObservation(apiOrder.getPurchase_order().getPo_obs());
            order.setDispatchnumber(apiOrder.getClient_purchase_order().getDispatch_order_number());
            // The trailing Z is a quoted literal, so no zone is read from the text and exactly
            // three fraction digits are required; asDate then places the wall time in the server's
            // zone.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // Only the effective date falls back to now when absent; issue, expiration and
            // delivery dates have no fallback, and a null there makes the parse throw and fails
            // the whole order.
            Date effectiveDate = (apiOrder.getPurchase_order().getPo_effective_date() != null) ? asDate(apiOrder.getPurchase_order().getPo_effective_date(), formatter) : now;
            order.setEffectivedate(effectiveDate);

            order.setCreated(now);
            order.setEmission(asDate(apiOrder.getPurchase_order().getPo_issued_date(), formatter));
            order.setExpiration(asDate(apiOrder.getPurchase_order().getPo_expiration_date(), formatter));
            order.setExpirationDelivery(asDate(apiOrder.getClient_purchase_order().getOrder_delivery_date(), formatter));
            order.setStatus(apiOrder.getClient_purchase_order().getOrder_status());
            order.setPaymentmethod(apiOrder.getPurchase_order().getPo_payment_method());
            // Absent totals stay null, but a present value must parse as a double: an empty or
            // non-numeric string throws NumberFormatException and aborts the import.
            order.setTotalgross((apiOrder.getPurchase_order().getPo_total_base_cost() != null) ? Double.parseDouble(apiOrder.getPurchase_order().getPo_total_base_cost()) : null);
            order.setTotalcharge((apiOrder.getPurchase_order().getPo_total_charges() != null) ? Double.parseDouble(apiOrder.getPurchase_order().getPo_total_charges()) : null);
            order.setTotaldiscount((apiOrder.getPurchase_order().getPo_total_discounts() != null) ? Double.parseDouble(apiOrder.getPurchase_order().getPo_total_discounts()) : null);
            order.setTotalnet((apiOrder.getPurchase_order().getPo_total_net_cost() != null) ? Double.parseDouble(apiOrder.getPurchase_order().getPo_total_net_cost()) : null);
            order.setNeedunits((apiOrder.getPurchase_order().getPo_total_quantity() != null) ? Double.parseDouble(apiOrder.getPurchase_order().getPo_total_quantity()) : null);

            LocationW locationVenta = null;
            // The store code on the order wins when non-empty; otherwise the SALESLOCATIONCODE
            // system property names the sales location.
            String salesLocationCode = B2BSystemPropertiesUtil.getProperty("SALESLOCATIONCODE");
            if (apiOrder.getClient_purchase_order().getOrder_store_code() != null && !apiOrder.getClient_purchase_order().getOrder_store_code().isEmpty()) {
                salesLocationCode = apiOrder.getClient_purchase_order().getOrder_store_code();
            } else {
                salesLocationCode = B2BSystemPropertiesUtil.getProperty("SALESLOCATIONCODE");
            }
            // The location must already exist; an OperationFailedException from the lookup is
            // rethrown with a readable message, and nothing is created here.
            try {
                locationVenta = locationServerLocal.getByPropertyAsSingleResult("code", salesLocationCode);
                order.setSalestoreid(locationVenta.getId());
            } catch (OperationFailedException nfe) {
                throw new OperationFailedException(new StringBuilder("Localidad de venta no identificada (").append(apiOrder.getClient_purchase_order().getOrder_type()).append(")").toString());
            }
            order.setBuyerid(buyer.getId());
            order.setVendorid(vendor.getId());
            order.setCurrentstatetypedate(now);
            order.setCurrentstatetypeid(orderStateType.getId());

            // The status is optional: a null or empty name leaves the status id unset, while a
            // name with no matching row fails the order.
            OrderStateTypeRipleyW orderStateTypeRipleyW = null;
            if (apiOrder.getPurchase_order().getPo_status() != null && !apiOrder.getPurchase_order().getPo_status().isEmpty()) {
                try {
                    orderStateTypeRipleyW = orderStateTypeRipleyServerLocal.getByPropertyAsSingleResult("name", apiOrder.getPurchase_order().getPo_status());
                    order.setCurrentstatetyperipleyid(orderStateTypeRipleyW.getId());
                } catch (OperationFailedException ex) {
                    throw new OperationFailedException(new StringBuilder("orderStateTypeRipley no identificada (").append(apiOrder.getClient_purchase_order().getOrder_type()).append(")").toString());
                }
            }

            // Unlike status, an unknown order type name never fails the import: any lookup
            // exception creates a new non-groupable type with an empty code, and its saved id is
            // used.
            OrderTypeW orderType = null;
            if (apiOrder.getPurchase_order().getPo_type() != null && !apiOrder.getPurchase_order().getPo_type().isEmpty()) {
                try {
                    orderType = orderTypeServerLocal.getByPropertyAsSingleResult("name", apiOrder.getPurchase_order().getPo_type());
                } catch (Exception ex) {
                    orderType = new OrderTypeW();
                    orderType.setCode("");
                    orderType.setName(apiOrder.getPurchase_order().getPo_type());
                    orderType.setGroupable(false);
                    orderType = orderTypeServerLocal.addOrderType(orderType);
                }
                order.setOrdertypeid(orderType.getId());
            }

            order.setCudhijo(apiOrder.getClient_purchase_order().getOrder_id());
            order.setCudpadre(apiOrder.getClient_purchase_order().getOrder_delivery_id());

            // The B2B type is matched by code and kept in orderTypeB2B because its code later
            // decides the DVR/DVO delivery-location branch; a code with no row fails the order.
            OrderTypeB2BW orderTypeB2B = null;
            if (apiOrder.getClient_purchase_order().getOrder_type() != null && !apiOrder.getClient_purchase_order().getOrder_type().isEmpty()) {
                try {
                    orderTypeB2B = (OrderTypeB2BW) orderTypeB2BServerLocal.getByPropertyAsSingleResult("code", apiOrder.getClient_purchase_order().getOrder_type());
                    order.setOrdertypeb2bid(orderTypeB2B.getId());
                } catch (OperationFailedException ex) {
                    throw new OperationFailedException(new StringBuilder("Tipo de orden b2b no identificada (").append(apiOrder.getClient_purchase_order().getOrder_type()).append(")").toString());
                }
            }

            // A new client row is created for every imported order with no lookup of an existing
            // one, so the same client appears once per order.
            ClientW client = this.setCliente(apiOrder.getClient());
            order.setClientid(client.getId());

            order.setSoastatetypeid(soaStateType.getId());

            // The department comes from the first detail only, so the details list must hold at
            // least one entry; an empty list throws here, before the order row is saved.
            DepartmentW departamentW = null;
            if (apiOrder.getPurchase_order().getDetails().get(0).getItem_department_code() != null && !apiOrder.getPurchase_order().getDetails().get(0).getItem_department_code().isEmpty()) {
                try {
                    departamentW = departmentServerLocal.getByPropertyAsSingleResult("code", apiOrder.getPurchase_order().getDetails().get(0).getItem_department_code());
                    order.setDepartmentid(departamentW.getId());
                } catch (OperationFailedException ex) {
                    // The department object built here is discarded, because the exception is
                    // thrown right after and no department row is added.
                    departamentW = new DepartmentW();
                    departamentW.setCode(apiOrder.getPurchase_order().getDetails().get(0).getItem_department_code());
                    departamentW.setDescription("");
                    throw new OperationFailedException(new StringBuilder("Departamento no identificado (").append(apiOrder.getClient_purchase_order().getOrder_type()).append(")").toString());
                }
            }

            // addOrder returns the saved order, whose id every following row needs, so details,
            // state and location links can only be written after this call.
            order = orderServerLocal.addOrder(order);

            int lineNumber = 1;
            for (Details detail : apiOrder.getPurchase_order().getDetails()) {
                this.setOrderDetail(order.getId(), detail, lineNumber);
                lineNumber = lineNumber + 1;
            }

            // Adds the order's first state-history row at now with state type id 1, independently
            // of the orderStateType argument used for the current state above.
            OrderStateW orderState = new OrderStateW();
            orderState.setWhen(now);
            orderState.setOrderid(order.getId());
            orderState.setOrderstatetypeid(1L);
            orderState = orderStateServerLocal.addOrderState(orderState);

            // The DISP local type is fetched for every order, and no catch surrounds it, so a
            // missing row reaches the outer handler even when neither delivery branch runs.
            LocalTypeW localTypeW = localTypeServerLocal.getByPropertyAsSingleResult("code", "DISP");

            // DVR and DVO orders get a delivery location taken from a system property rather than
            // from the order data; other B2B order types, or none, get no delivery location row.
            if (orderTypeB2B != null && orderTypeB2B.getCode().equals("DVR")) {
                LocationW locationEntrega = null;
                try {
                    String DVRLocationCode = B2BSystemPropertiesUtil.getProperty("DVRLOCATIONCODE");
                    locationEntrega = locationServerLocal.getByPropertyAsSingleResult("code", DVRLocationCode);
                    // Links the saved order to the DVR delivery location under the DISP local
                    // type; the same order, location and type triple is built for DVO below.
                    LocalOrderLocalTypeW localOrderLocalTypeW = new LocalOrderLocalTypeW(order.getId(), locationEntrega.getId(), localTypeW.getId());
                    localOrderLocalTypeW = localOrderLocalTypeServerLocal.addLocalOrderLocalType(localOrderLocalTypeW);
                } catch (OperationFailedException ex) {
                    throw new OperationFailedException(new StringBuilder("local de entrega (redex) no identificada (").append(apiOrder.getClient_purchase_order().getOrder_type()).append(")").toString());
                }
            }

            if (orderTypeB2B != null && orderTypeB2B.getCode().equals("DVO")) {
                LocationW locationEntrega = null;
                // DVO orders must carry a delivery place; this check runs before any lookup, so a
                // failing order writes no link row.
                if (apiOrder.getClient_purchase_order().getOrder_delivery_place() == null || apiOrder.getClient_purchase_order().getOrder_delivery_place().isEmpty()) {
                    throw new OperationFailedException("order_delivery_place es null o vacío (DVO)");
                }
                try {
                    String DVOLocationCode = B2BSystemPropertiesUtil.getProperty("DVOLOCATIONCODE");
                    locationEntrega = locationServerLocal.getByPropertyAsSingleResult("code", DVOLocationCode);
                    LocalOrderLocalTypeW localOrderLocalTypeW = new LocalOrderLocalTypeW(order.getId(), locationEntrega.getId(), localTypeW.getId());
                    localOrderLocalTypeW = localOrderLocalTypeServerLocal.addLocalOrderLocalType(localOrderLocalTypeW);
                } catch (OperationFailedException ex) {
                    throw new OperationFailedException(new StringBuilder("Local de entrega (DVO) no identificada (").append(apiOrder.getClient_purchase_order().getOrder_type()).append(")").toString());
                }
            }
            logger.info(new StringBuilder("La OC VeV No: ").append(order.getNumber()).append(" se ha procesado").toString());
        } catch (Exception ex) {
            logger.error(ex);
            String error = new StringBuilder("Orden :").append(apiOrder.getPurchase_order().getPo_number()).append(" ").append(ex.getMessage()).toString();
            logger.error(error);
            throw new Exception(error);
        }
    }

    /**
     * Upserts the item by SKU: any lookup exception is treated as "not found" and starts a new
     * item. On update, every mapped field is overwritten with the detail's values, null ones
     * included. The returned item carries the id the detail row needs, taken from addItem for new
     * items or kept from the lookup for updates.
     */
    private ItemW setItem(Details detail) throws AccessDeniedException, OperationFailedException, NotFoundException {
        boolean update = false;
        ItemW item = null;
        try {
            item = itemServerLocal.getByPropertyAsSingleResult("sku", detail.getRipley_sku());
            update = true;
        } catch (Exception nfe) {
            item = new ItemW();
        }
        item.setSku(detail.getRipley_sku());
        item.setUpc(detail.getRipleyEan13());
        item.setDescriptionRetail(detail.getItem_description());
        item.setVendorCode(detail.getVendor_product_code());
        item.setSellCode(detail.getVendor_ean13());
        item.setObservation(detail.getItem_obs());
        // With no line code the line id is left untouched, so an existing item keeps its old line
        // and a new item gets none; an unknown code creates a line with an empty description.
        if (detail.getItem_line_code() != null && !detail.getItem_line_code().isEmpty()) {
            try {
                LineW lineW = lineServerLocal.getByPropertyAsSingleResult("code", detail.getItem_line_code());
                item.setLineid(lineW.getId());
            } catch (OperationFailedException | NotFoundException nfe) {
                LineW lineW = new LineW();
                lineW.setCode(detail.getItem_line_code());
                lineW.setDescription("");
                lineW = lineServerLocal.addLine(lineW);
                item.setLineid(lineW.getId());
            }

        }
        if (update) {
            itemServerLocal.updateItem(item);
        } else {
            item = itemServerLocal.addItem(item);
        }
        return item;
    }

    /**
     * Parses the text as a zone-less local date-time and reads it in the JVM default zone, so the
     * same string yields different instants on servers set to different zones; a null or malformed
     * string throws.
     */
    public static Date asDate(String date, DateTimeFormatter formatter) {
        LocalDateTime localDateTime = LocalDateTime.parse(date, formatter);
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Maps the API client onto a new ClientW (client_fis into rut, county into commune,
     * delivery-place note into observation) and returns the saved row from addClient, whose id the
     * order stores.
     */
    private ClientW setCliente(Client client) throws AccessDeniedException, OperationFailedException, NotFoundException {

        ClientW clientw = new ClientW();
        clientw.setRut(client.getClient_fis());
        clientw.setName(client.getClient_name());
        clientw.setAddress(client.getClient_address());
        clientw.setRegion(client.getClient_region());
        clientw.setCity(client.getClient_city());
        clientw.setCommune(client.getClient_county());
        clientw.setEmail(client.getClient_mail());
        clientw.setPhone(client.getClient_phone());
        clientw.setObservation(client.getClient_delivery_place_obs());
        clientw = clientServerLocal.addClient(clientw);
        return clientw;
    }

    /**
     * Saves one detail row for an already-saved order. The item is upserted first so its id can be
     * set. Called from doProcess through this, so it runs inside that method's transaction. An
     * explicit item number overrides the positional lineNumber and must parse as an int.
     */
    public void setOrderDetail(Long orderId, Details detail, int lineNumber) throws AccessDeniedException, OperationFailedException, NotFoundException {

        ItemW itemw = setItem(detail);

        OrderDetailW orderDetail = new OrderDetailW();
        orderDetail.setOrderid(orderId);
        orderDetail.setItemid(itemw.getId());
        orderDetail.setLpn(detail.getItem_lpn());
        if (detail.getItem() != null && !detail.getItem().isEmpty()) {
            orderDetail.setLinenumber(Integer.parseInt(detail.getItem()));
        } else {
            orderDetail.setLinenumber(lineNumber);
        }

        // Charge, discount and quantity are optional: null or empty leaves the field unset, but
        // any other non-numeric text throws and fails the whole order.
        if (detail.getItem_charge() != null && !detail.getItem_charge().isEmpty()) {
            orderDetail.setTotalcharge(Double.parseDouble(detail.getItem_charge()));
        }
        if (detail.getItem_discount() != null && !detail.getItem_discount().isEmpty()) {
            orderDetail.setTotaldiscount(Double.parseDouble(detail.getItem_discount()));
        }
        if (detail.getItem_quantity() != null && !detail.getItem_quantity().isEmpty()) {
            orderDetail.setNeedunits(Double.parseDouble(detail.getItem_quantity()));
        }
        // Unit base and net costs are copied as received, with none of the null or empty checks
        // the other amounts get.
        orderDetail.setUnicostbase(detail.getItem_base_cost());
        orderDetail.setUnicostnet(detail.getItem_net_cost());

        // The sale price fills both the unit price and the list price with the same parsed value;
        // without a sale price both stay unset.
        if (detail.getItem_sale_price() != null && !detail.getItem_sale_price().isEmpty()) {
            orderDetail.setUniprice(Double.parseDouble(detail.getItem_sale_price()));
            orderDetail.setListprice(Double.parseDouble(detail.getItem_sale_price()));
        }
        orderDetail = orderDetailServerLocal.addOrderDetail(orderDetail);
    }

}
