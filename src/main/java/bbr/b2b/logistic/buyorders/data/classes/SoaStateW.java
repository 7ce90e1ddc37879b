/*
 * JPA entity mapped to the soastate table, one row per state entry of an order, holding the order
 * id, the state type id, a comment and the time. SoaStateServer inserts these rows through its add
 * method.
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
@Table(name = "soastate")
public class SoaStateW {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String comment;
	/**
	 * orderid and soastatetypeid are plain Long columns, so the mapping neither loads nor checks
	 * the rows they name.
	 */
	private Long orderid;
	private Long soastatetypeid;
	/**
	 * Column renamed to when_date so the SQL keyword WHEN is not used as a column name; the setter
	 * keeps the caller's Date rather than a copy.
	 */
	@Column(name = "when_date")
	private Date when;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Long getOrderid() {
		return orderid;
	}

	public void setOrderid(Long orderid) {
		this.orderid = orderid;
	}

	public Long getSoastatetypeid() {
		return soastatetypeid;
	}

	public void setSoastatetypeid(Long soastatetypeid) {
		this.soastatetypeid = soastatetypeid;
	}

	public Date getWhen() {
		return when;
	}

	public void setWhen(Date when) {
		this.when = when;
	}
}
