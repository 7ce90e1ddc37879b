/*
 * Calls the entity server beans directly through their global JNDI names and seeds rows with raw
 * SQL. Because ContainerTest resets identities, rows get ids 1, 2, … in insertion order, and the
 * tests use those as literal ids. Each test covers one query behaviour of a server: a lookup that
 * finds nothing, filtering on several properties, deleting by a property, a composite key, the
 * need-units recalculation and the same-day download check.
 */
package bbr.b2b.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bbr.b2b.common.adtclasses.classes.PropertyInfoDTO;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.DataSourceW;
import bbr.b2b.logistic.buyorders.data.classes.OrderDetailW;
import bbr.b2b.logistic.buyorders.data.classes.VendorItemW;
import bbr.b2b.logistic.buyorders.entities.OrderDetailId;
import bbr.b2b.logistic.buyorders.interfaces.local.DataSourceServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.ItemServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderDetailServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.OrderServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.SellOutServerLocal;
import bbr.b2b.logistic.buyorders.interfaces.local.VendorItemServerLocal;

import java.util.List;

import org.junit.Test;

public class DataLayerTest extends ContainerTest {

	private static final String SERVERS = "java:global/RipleyLogisticEAR/RipleyLogisticManager/servers/";

	@Test(expected = OperationFailedException.class)
	public void aSingleResultLookupThatFindsNothingFails() throws Exception {
		ItemServerLocal items = lookup(SERVERS + "ItemServer");
		// No item has this sku; the annotation expects OperationFailedException, so the test
		// passes only if this call throws it.
		items.getByPropertyAsSingleResult("sku", "no-existe");
	}

	@Test
	public void theVendorItemIsFoundByVendorAndItem() throws Exception {
		sql("INSERT INTO vendoritem (vendorid, itemid, vendoritemcode) VALUES (1, 7, 'A'), (2, 7, 'B'), (1, 8, 'C')");
		VendorItemServerLocal vendorItems = lookup(SERVERS + "VendorItemServer");
		// The two filters are combined: vendor 2 with item 7 matches only the row with code 'B',
		// and rows for vendor 1 with item 7 or item 8 are left out.
		List<VendorItemW> found = vendorItems.getByProperties(new PropertyInfoDTO[] {
				new PropertyInfoDTO("vendor.id", "vendorid", 2L), new PropertyInfoDTO("item.id", "itemid", 7L) });
		assertEquals(1, found.size());
		assertEquals("B", found.get(0).getVendoritemcode());
	}

	@Test
	public void deleteByPropertyRemovesOnlyTheMatchingRows() throws Exception {
		sql("INSERT INTO datasource (content, type, vendorid) VALUES ('x', 'oc', 1), ('y', 'ocvev', 1)");
		DataSourceServerLocal sources = lookup(SERVERS + "DataSourceServer");
		// Row 'x' has id 1 after the identity reset, so only it is removed and the 'ocvev' row
		// remains.
		sources.deleteByProperty("id", 1L);
		DataSourceW[] left = sources.getAllAsArray();
		assertEquals(1, left.length);
		assertEquals("ocvev", left[0].getType());
	}

	@Test
	public void anOrderDetailIsFoundByItsOrderAndItem() throws Exception {
		sql("INSERT INTO orderdetail (orderid, itemid, needunits) VALUES (1, 2, 5), (2, 1, 9)");
		OrderDetailServerLocal details = lookup(SERVERS + "OrderDetailServer");
		// The key is (orderid 2, itemid 1), which is the row with 9 units; the pair (2, 2) does
		// not exist, and getById returns null for it instead of throwing like the single-result
		// lookup.
		OrderDetailW detail = details.getById(new OrderDetailId(2L, 1L));
		assertEquals(9D, detail.getNeedunits(), 0);
		assertNull(details.getById(new OrderDetailId(2L, 2L)));
	}

	@Test
	public void needUnitsAreTheSumOfTheOrderDetails() throws Exception {
		sql("INSERT INTO orders (number, needunits) VALUES (100, 1), (200, 1)",
				"INSERT INTO orderdetail (orderid, itemid, needunits) VALUES (1, 1, 5), (1, 2, 7), (2, 1, 3)");
		OrderServerLocal orders = lookup(SERVERS + "OrderServer");
		// Only order 1 is recalculated, 5 + 7 = 12; order 2 keeps its inserted 1 even though its
		// detail holds 3.
		orders.doCalculateNeedUnitsOrder(new Long[] { 1L });
		assertEquals(12D, orders.getById(1L).getNeedunits(), 0);
		assertEquals(1D, orders.getById(2L).getNeedunits(), 0);
	}

	@Test
	public void aDownloadExistsOnlyWhenItWasMadeToday() throws Exception {
		sql("INSERT INTO sellout (name, state, when_date, sellouttypeid, vendorid) VALUES"
				+ " ('ayer.csv', 'Liberada', now() - interval '1 day', 1, 1), ('hoy.csv', 'Liberada', now(), 2, 1)");
		SellOutServerLocal sellOuts = lookup(SERVERS + "SellOutServer");
		// Arguments are vendor then sell-out type: for vendor 1, type 1 has only yesterday's row
		// and gives false, type 2 has today's row and gives true, and vendor 2 has no rows at all.
		assertFalse(sellOuts.getExistDownload(1L, 1L));
		assertTrue(sellOuts.getExistDownload(1L, 2L));
		assertFalse(sellOuts.getExistDownload(2L, 2L));
	}
}
