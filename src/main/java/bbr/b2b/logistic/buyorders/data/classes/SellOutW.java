/*
 * JPA entity mapped to the sellout table, recording a named sell-out with its type id, vendor id,
 * a state string and a time. Both ids are plain Long columns without mapped relations.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "sellout")
public class SellOutW {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
	/**
	 * Bare Long keys; nothing loads or checks the rows they name when a SellOutW is read or
	 * written.
	 */
	private Long sellouttypeid;
	/**
	 * Free text, not linked by the mapping to any state table.
	 */
	private String state;
	private Long vendorid;
	/**
	 * Column renamed to when_date so the SQL keyword WHEN is not used as a column name; the Date
	 * is stored by reference.
	 */
	@Column(name = "when_date")
	private Date when;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getSellouttypeid() {
		return sellouttypeid;
	}

	public void setSellouttypeid(Long sellouttypeid) {
		this.sellouttypeid = sellouttypeid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Long getVendorid() {
		return vendorid;
	}

	public void setVendorid(Long vendorid) {
		this.vendorid = vendorid;
	}

	public Date getWhen() {
		return when;
	}

	public void setWhen(Date when) {
		this.when = when;
	}
}
