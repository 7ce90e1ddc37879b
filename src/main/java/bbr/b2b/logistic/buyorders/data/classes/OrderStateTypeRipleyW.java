/*
 * JPA entity mapped to the orderstatetyperipley table, a state type with a code, a name and two
 * flags, under a database-generated id.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "orderstatetyperipley")
public class OrderStateTypeRipleyW {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String code;
	private String name;
	/**
	 * Boolean wrappers, so each flag has three values: true, false and null; code that unboxes
	 * them, as in if (getValid()), throws NullPointerException on null.
	 */
	private Boolean showable;
	private Boolean valid;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getShowable() {
		return showable;
	}

	public void setShowable(Boolean showable) {
		this.showable = showable;
	}

	public Boolean getValid() {
		return valid;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}
}
