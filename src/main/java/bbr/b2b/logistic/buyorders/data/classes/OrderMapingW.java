/*
 * JPA entity mapped to the ordermaping table, pairing an order number string with a cudhijo string
 * under a database-generated id.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ordermaping")
public class OrderMapingW {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * Plain strings on both sides; the mapping enforces no uniqueness, so one value may appear in
	 * several rows.
	 */
	private String cudhijo;
	private String orderNumber;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCudhijo() {
		return cudhijo;
	}

	public void setCudhijo(String cudhijo) {
		this.cudhijo = cudhijo;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
}
