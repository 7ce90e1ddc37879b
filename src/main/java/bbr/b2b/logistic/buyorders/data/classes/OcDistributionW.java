/*
 * JPA entity mapped to the ocdistribution table, recording a needed quantity for an item at a
 * local within an order, with a code and name. The three link fields are bare Long ids, so queries
 * must join on them by hand.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ocdistribution")
public class OcDistributionW {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String code;
	/**
	 * itemid, localid and orderid together place the row; nothing in the mapping makes that triple
	 * unique, so the same triple can be stored twice.
	 */
	private Long itemid;
	private Long localid;
	private String name;
	/**
	 * Double wrapper, so it can be null; unboxing a null value into a double throws
	 * NullPointerException.
	 */
	private Double needunits;
	private Long orderid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getItemid() {
		return itemid;
	}

	public void setItemid(Long itemid) {
		this.itemid = itemid;
	}

	public Long getLocalid() {
		return localid;
	}

	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getNeedunits() {
		return needunits;
	}

	public void setNeedunits(Double needunits) {
		this.needunits = needunits;
	}

	public Long getOrderid() {
		return orderid;
	}

	public void setOrderid(Long orderid) {
		this.orderid = orderid;
	}
}
