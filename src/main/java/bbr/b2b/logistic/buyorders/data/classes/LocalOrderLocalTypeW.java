/*
 * JPA entity mapped to the localorderlocaltype table that links an order id, a location id and a
 * local type id, each held as a bare Long. Constructors let callers fill the links with or without
 * the order id.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "localorderlocaltype")
public class LocalOrderLocalTypeW {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long localtypeid;
	private Long locationid;
	private Long orderid;

	/**
	 * No-argument constructor, which JPA needs in order to build instances when it reads rows.
	 */
	public LocalOrderLocalTypeW() {
	}

	/**
	 * Argument order differs from field order: new LocalOrderLocalTypeW(5L, 7L, 9L) sets orderid
	 * 5, locationid 7 and localtypeid 9; id stays null.
	 */
	public LocalOrderLocalTypeW(Long orderid, Long locationid, Long localtypeid) {
		this.orderid = orderid;
		this.locationid = locationid;
		this.localtypeid = localtypeid;
	}

	/**
	 * Leaves orderid null, for example (7L, 9L) gives locationid 7 and localtypeid 9, so
	 * setOrderid must be called before the link names an order.
	 */
	public LocalOrderLocalTypeW(Long locationid, Long localtypeid) {
		this.locationid = locationid;
		this.localtypeid = localtypeid;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getLocaltypeid() {
		return localtypeid;
	}

	public void setLocaltypeid(Long localtypeid) {
		this.localtypeid = localtypeid;
	}

	public Long getLocationid() {
		return locationid;
	}

	public void setLocationid(Long locationid) {
		this.locationid = locationid;
	}

	public Long getOrderid() {
		return orderid;
	}

	public void setOrderid(Long orderid) {
		this.orderid = orderid;
	}
}
