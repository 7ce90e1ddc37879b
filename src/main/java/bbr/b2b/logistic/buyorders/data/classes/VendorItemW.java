/*
 * JPA entity for table vendoritem. It links an item to a vendor through plain Long ids rather than
 * mapped relationships, and it holds the vendor's own code for that item.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "vendoritem")
public class VendorItemW {

	/**
	 * The database assigns id on insert (IDENTITY), so the field stays null on a new object until
	 * the object is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long itemid;
	private Long vendorid;
	private String vendoritemcode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getItemid() {
		return itemid;
	}

	public void setItemid(Long itemid) {
		this.itemid = itemid;
	}

	public Long getVendorid() {
		return vendorid;
	}

	public void setVendorid(Long vendorid) {
		this.vendorid = vendorid;
	}

	public String getVendoritemcode() {
		return vendoritemcode;
	}

	public void setVendoritemcode(String vendoritemcode) {
		this.vendoritemcode = vendoritemcode;
	}
}
