/*
 * JPA entity mapped to the item table, describing a product by several codes and texts next to a
 * database-generated id and the numeric id of a line. Every field is a nullable wrapper or string
 * stored as set, with no derived values.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "item")
public class ItemW {

	/**
	 * The database assigns this on insert; until then it is null, so code that needs the id must
	 * persist and flush first.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String brand;
	private String brandCode;
	private String descriptionRetail;
	/**
	 * Stored as a bare Long column rather than a mapped relation, so reading an item does not
	 * fetch the row this number points to, and the mapping itself does not check that such a row
	 * exists.
	 */
	private Long lineid;
	private String observation;
	/**
	 * The code fields sellCode, sku, upc, brandCode and vendorCode are separate strings; nothing
	 * here makes any of them unique or required.
	 */
	private String sellCode;
	private String sku;
	private String upc;
	private String use;
	private String vendorCode;
	private String vendorDescription;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getDescriptionRetail() {
		return descriptionRetail;
	}

	public void setDescriptionRetail(String descriptionRetail) {
		this.descriptionRetail = descriptionRetail;
	}

	public Long getLineid() {
		return lineid;
	}

	public void setLineid(Long lineid) {
		this.lineid = lineid;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public String getSellCode() {
		return sellCode;
	}

	public void setSellCode(String sellCode) {
		this.sellCode = sellCode;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getUpc() {
		return upc;
	}

	public void setUpc(String upc) {
		this.upc = upc;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getVendorCode() {
		return vendorCode;
	}

	public void setVendorCode(String vendorCode) {
		this.vendorCode = vendorCode;
	}

	public String getVendorDescription() {
		return vendorDescription;
	}

	public void setVendorDescription(String vendorDescription) {
		this.vendorDescription = vendorDescription;
	}
}
