/*
 * JPA entity mapped to the orderstate table, one row per state an order entered, with the order
 * id, the state type id and the time. The two ids are plain Long columns.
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
@Table(name = "orderstate")
public class OrderStateW {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long orderid;
	private Long orderstatetypeid;
	/**
	 * Column renamed to when_date so the SQL keyword WHEN is not used as a column name; the setter
	 * keeps the caller's Date, not a copy.
	 */
	@Column(name = "when_date")
	private Date when;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOrderid() {
		return orderid;
	}

	public void setOrderid(Long orderid) {
		this.orderid = orderid;
	}

	public Long getOrderstatetypeid() {
		return orderstatetypeid;
	}

	public void setOrderstatetypeid(Long orderstatetypeid) {
		this.orderstatetypeid = orderstatetypeid;
	}

	public Date getWhen() {
		return when;
	}

	public void setWhen(Date when) {
		this.when = when;
	}
}
