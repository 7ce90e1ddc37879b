/*
 * Composite key of an order detail that compares and hashes the order id and the item id together.
 */
package bbr.b2b.logistic.buyorders.entities;

import java.io.Serializable;

/**
 * Key of OrderDetailW: its order and its item.
 */
public class OrderDetailId implements Serializable {

	private Long orderid;
	private Long itemid;

	public OrderDetailId() {
	}

	public OrderDetailId(Long orderid, Long itemid) {
		this.orderid = orderid;
		this.itemid = itemid;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof OrderDetailId && orderid.equals(((OrderDetailId) other).orderid)
				&& itemid.equals(((OrderDetailId) other).itemid);
	}

	@Override
	public int hashCode() {
		// Both ids must be non-null here and in equals. For orderid 2 and itemid 5 the hash is
		// 2*31+5 = 67.
		return orderid.hashCode() * 31 + itemid.hashCode();
	}
}
