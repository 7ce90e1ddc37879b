/*
 * JPA entity mapped to the datasource table, recording a piece of content with its type, creation
 * time and the vendor id it belongs to. The fields are plain stored values with no logic.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "datasource")
public class DataSourceW {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String content;
	/**
	 * The setter keeps the caller's Date object, not a copy, so changing that Date afterwards also
	 * changes this entity.
	 */
	private Date creation;
	private String type;
	/**
	 * Plain Long column, not a mapped association, so loading this row does not load any vendor
	 * row.
	 */
	private Long vendorid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreation() {
		return creation;
	}

	public void setCreation(Date creation) {
		this.creation = creation;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getVendorid() {
		return vendorid;
	}

	public void setVendorid(Long vendorid) {
		this.vendorid = vendorid;
	}
}
