/*
 * JPA entity mapped to the orders table, the header of an order: ids of buyer, client, vendor,
 * department, store and types, several dates, quantities, money totals and status fields. Every
 * link is a bare Long id rather than a mapped relation, so loading an order loads none of the rows
 * it names. The class holds no logic; each setter stores its argument as given, including mutable
 * Date objects, which are not copied.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The table is named orders, which keeps clear of the SQL keyword ORDER.
 */
@Entity
@Table(name = "orders")
public class OrderW {

	/**
	 * Generated by the database on insert; it is null on a new instance and differs from number
	 * below, which the caller sets.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * buyerid, clientid and the other id fields hold the numeric keys of other rows; the mapping
	 * does not check them, so a key for a missing row is stored as is.
	 */
	private Long buyerid;
	private Long clientid;
	private Date created;
	private String cudhijo;
	private String cudpadre;
	/**
	 * currentstatetypedate and currentstatetypeid are separate columns; nothing here updates them
	 * together, so a caller changing the state must set both.
	 */
	private Date currentstatetypedate;
	private Long currentstatetypeid;
	/**
	 * A second current state id next to currentstatetypeid; the two are independent and either can
	 * be null.
	 */
	private Long currentstatetyperipleyid;
	private Date delivery;
	private Long departmentid;
	private String dispatchnumber;
	private Date effectivedate;
	private Date emission;
	private Date expiration;
	private Date expirationDelivery;
	/**
	 * Double wrapper like the money totals below; null means not set, and unboxing it throws
	 * NullPointerException.
	 */
	private Double needunits;
	/**
	 * Long wrapper set by the caller, separate from the generated id; nothing in the mapping makes
	 * it unique.
	 */
	private Long number;
	private String observation;
	private Long ordertypeb2bid;
	private Long ordertypeid;
	private String paymentmethod;
	private Long salestoreid;
	/**
	 * soastatetypeid and statussoadate form another state pair, kept apart from
	 * currentstatetypeid; they too are set independently.
	 */
	private Long soastatetypeid;
	/**
	 * Free text, not tied by the mapping to any state type table.
	 */
	private String status;
	private Date statussoadate;
	private String ticketnumber;
	/**
	 * totalcharge, totaldiscount, totalgross and totalnet are stored as set; this class derives
	 * none of them from the others or from the order details.
	 */
	private Double totalcharge;
	private Double totaldiscount;
	private Double totalgross;
	private Double totalnet;
	private Long vendorid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getBuyerid() {
		return buyerid;
	}

	public void setBuyerid(Long buyerid) {
		this.buyerid = buyerid;
	}

	public Long getClientid() {
		return clientid;
	}

	public void setClientid(Long clientid) {
		this.clientid = clientid;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getCudhijo() {
		return cudhijo;
	}

	public void setCudhijo(String cudhijo) {
		this.cudhijo = cudhijo;
	}

	public String getCudpadre() {
		return cudpadre;
	}

	public void setCudpadre(String cudpadre) {
		this.cudpadre = cudpadre;
	}

	public Date getCurrentstatetypedate() {
		return currentstatetypedate;
	}

	public void setCurrentstatetypedate(Date currentstatetypedate) {
		this.currentstatetypedate = currentstatetypedate;
	}

	public Long getCurrentstatetypeid() {
		return currentstatetypeid;
	}

	public void setCurrentstatetypeid(Long currentstatetypeid) {
		this.currentstatetypeid = currentstatetypeid;
	}

	public Long getCurrentstatetyperipleyid() {
		return currentstatetyperipleyid;
	}

	public void setCurrentstatetyperipleyid(Long currentstatetyperipleyid) {
		this.currentstatetyperipleyid = currentstatetyperipleyid;
	}

	public Date getDelivery() {
		return delivery;
	}

	public void setDelivery(Date delivery) {
		this.delivery = delivery;
	}

	public Long getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(Long departmentid) {
		this.departmentid = departmentid;
	}

	public String getDispatchnumber() {
		return dispatchnumber;
	}

	public void setDispatchnumber(String dispatchnumber) {
		this.dispatchnumber = dispatchnumber;
	}

	public Date getEffectivedate() {
		return effectivedate;
	}

	public void setEffectivedate(Date effectivedate) {
		this.effectivedate = effectivedate;
	}

	public Date getEmission() {
		return emission;
	}

	public void setEmission(Date emission) {
		this.emission = emission;
	}

	public Date getExpiration() {
		return expiration;
	}

	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}

	public Date getExpirationDelivery() {
		return expirationDelivery;
	}

	public void setExpirationDelivery(Date expirationDelivery) {
		this.expirationDelivery = expirationDelivery;
	}

	public Double getNeedunits() {
		return needunits;
	}

	public void setNeedunits(Double needunits) {
		this.needunits = needunits;
	}

	public Long getNumber() {
		return number;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public Long getOrdertypeb2bid() {
		return ordertypeb2bid;
	}

	public void setOrdertypeb2bid(Long ordertypeb2bid) {
		this.ordertypeb2bid = ordertypeb2bid;
	}

	public Long getOrdertypeid() {
		return ordertypeid;
	}

	public void setOrdertypeid(Long ordertypeid) {
		this.ordertypeid = ordertypeid;
	}

	public String getPaymentmethod() {
		return paymentmethod;
	}

	public void setPaymentmethod(String paymentmethod) {
		this.paymentmethod = paymentmethod;
	}

	public Long getSalestoreid() {
		return salestoreid;
	}

	public void setSalestoreid(Long salestoreid) {
		this.salestoreid = salestoreid;
	}

	public Long getSoastatetypeid() {
		return soastatetypeid;
	}

	public void setSoastatetypeid(Long soastatetypeid) {
		this.soastatetypeid = soastatetypeid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getStatussoadate() {
		return statussoadate;
	}

	public void setStatussoadate(Date statussoadate) {
		this.statussoadate = statussoadate;
	}

	public String getTicketnumber() {
		return ticketnumber;
	}

	public void setTicketnumber(String ticketnumber) {
		this.ticketnumber = ticketnumber;
	}

	public Double getTotalcharge() {
		return totalcharge;
	}

	public void setTotalcharge(Double totalcharge) {
		this.totalcharge = totalcharge;
	}

	public Double getTotaldiscount() {
		return totaldiscount;
	}

	public void setTotaldiscount(Double totaldiscount) {
		this.totaldiscount = totaldiscount;
	}

	public Double getTotalgross() {
		return totalgross;
	}

	public void setTotalgross(Double totalgross) {
		this.totalgross = totalgross;
	}

	public Double getTotalnet() {
		return totalnet;
	}

	public void setTotalnet(Double totalnet) {
		this.totalnet = totalnet;
	}

	public Long getVendorid() {
		return vendorid;
	}

	public void setVendorid(Long vendorid) {
		this.vendorid = vendorid;
	}
}
