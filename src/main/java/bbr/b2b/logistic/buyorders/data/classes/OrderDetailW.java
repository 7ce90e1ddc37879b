/*
 * JPA entity mapped to the orderdetail table, one row per pair of order id and item id, carrying
 * quantities, prices, costs and labels for that item on that order. The pair is a composite key
 * declared through OrderDetailId, and no value here is computed from another.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import bbr.b2b.logistic.buyorders.entities.OrderDetailId;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name = "orderdetail")
@IdClass(OrderDetailId.class)
public class OrderDetailW {

	/**
	 * Neither key part is generated, so the caller must set both before persisting; two details
	 * with the same orderid and itemid are the same entity.
	 */
	@Id
	private Long orderid;
	/**
	 * Second half of the composite key; changing it on a managed entity changes its identity, not
	 * just a column value.
	 */
	@Id
	private Long itemid;
	private Double casepackcost;
	private String casepackdescription;
	private String labelbtnumber;
	/**
	 * Integer wrapper, so an unset line number is null rather than zero.
	 */
	private Integer linenumber;
	private Double listprice;
	private String lpn;
	/**
	 * needunits and receivedunits are independent Doubles; nothing here compares them or keeps
	 * received below needed.
	 */
	private Double needunits;
	private Double receivedunits;
	/**
	 * Totals and unit prices are stored exactly as set; no code in this class adds, multiplies or
	 * rounds them, so any consistency between them is up to callers.
	 */
	private Double totalcharge;
	private Double totaldiscount;
	private Double unicostbase;
	private Double unicostnet;
	private Double uniprice;

	public Long getOrderid() {
		return orderid;
	}

	public void setOrderid(Long orderid) {
		this.orderid = orderid;
	}

	public Long getItemid() {
		return itemid;
	}

	public void setItemid(Long itemid) {
		this.itemid = itemid;
	}

	public Double getCasepackcost() {
		return casepackcost;
	}

	public void setCasepackcost(Double casepackcost) {
		this.casepackcost = casepackcost;
	}

	public String getCasepackdescription() {
		return casepackdescription;
	}

	public void setCasepackdescription(String casepackdescription) {
		this.casepackdescription = casepackdescription;
	}

	public String getLabelbtnumber() {
		return labelbtnumber;
	}

	public void setLabelbtnumber(String labelbtnumber) {
		this.labelbtnumber = labelbtnumber;
	}

	public Integer getLinenumber() {
		return linenumber;
	}

	public void setLinenumber(Integer linenumber) {
		this.linenumber = linenumber;
	}

	public Double getListprice() {
		return listprice;
	}

	public void setListprice(Double listprice) {
		this.listprice = listprice;
	}

	public String getLpn() {
		return lpn;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public Double getNeedunits() {
		return needunits;
	}

	public void setNeedunits(Double needunits) {
		this.needunits = needunits;
	}

	public Double getReceivedunits() {
		return receivedunits;
	}

	public void setReceivedunits(Double receivedunits) {
		this.receivedunits = receivedunits;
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

	public Double getUnicostbase() {
		return unicostbase;
	}

	public void setUnicostbase(Double unicostbase) {
		this.unicostbase = unicostbase;
	}

	public Double getUnicostnet() {
		return unicostnet;
	}

	public void setUnicostnet(Double unicostnet) {
		this.unicostnet = unicostnet;
	}

	public Double getUniprice() {
		return uniprice;
	}

	public void setUniprice(Double uniprice) {
		this.uniprice = uniprice;
	}
}
