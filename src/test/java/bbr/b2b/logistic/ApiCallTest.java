/*
 * Integration test that runs ApiCallManager inside the container against a local HTTP process that
 * serves order API data. Once per class it picks a free port and sets the API_URL system property,
 * which LogisticConstants reads ahead of logistic.properties. It also copies the fixtures to a
 * temporary directory and starts the process there. Before each test it deletes the process's
 * record files and seeds the buyer, vendor, location, department and state rows. Tests then check
 * database counts, log lines and the JSON files the process writes.
 */
package bbr.b2b.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bbr.b2b.b2blink.logistic.xml.InventarioProveedor.InventarioProveedor;
import bbr.b2b.logistic.managers.interfaces.ApiCallManagerLocal;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The order API jobs against the API stand-in (stubs/orderapi), fed from src/test/resources/orderapi:
 * account prov1 has orders 1001 (DVR, two lines), 1002 (DDC, no purchase order type), 1003 (unknown
 * state), 1004 (DVO without delivery place) and 1005 (its acknowledgement fails); prov2's password in
 * the database is wrong.
 */
public class ApiCallTest extends ContainerTest {

	private static Process api;

	private static Path data;

	@BeforeClass
	public static void startApi() throws Exception {
		int port;
		// Port 0 lets the operating system choose a free port. The socket is closed at once so the
		// process can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("API_URL", "http://127.0.0.1:" + port + "/api");
		data = Files.createTempDirectory("orderapi");
		// The process writes acknowledged.json and stock.json into this copy, which leaves
		// src/test/resources unchanged.
		FileUtils.copyDirectory(new File("src/test/resources/orderapi"), data.toFile());
		api = standIn(port, "python3", "stubs/orderapi/orderapi.py", data.toString(), String.valueOf(port));
	}

	@AfterClass
	public static void stopApi() {
		api.destroy();
	}

	@Before
	public void vendors() throws Exception {
		// Deleting the records makes every asked count and stock value start from nothing in each
		// test.
		Files.deleteIfExists(data.resolve("acknowledged.json"));
		Files.deleteIfExists(data.resolve("stock.json"));
		// Assertions rely on insertion order: Uno becomes vendor 1 and Redex becomes location 2.
		// 'Sin API' has no API user or password.
		sql("INSERT INTO buyer (name) VALUES ('Comprador')",
				"INSERT INTO vendor (name, rut, useraccessapi, passwordaccessapi) VALUES ('Uno', '76111111-1', 'prov1', 'clave1'),"
						+ " ('Dos', '76222222-2', 'prov2', 'mala'), ('Sin API', '76333333-3', null, null)",
				"INSERT INTO location (code, name) VALUES ('10039', 'Web'), ('10040', 'Redex'), ('10041', 'Otros')",
				"INSERT INTO department (code, description) VALUES ('D01', 'Electro')",
				"INSERT INTO orderstatetyperipley (code, name, valid, showable) VALUES ('LIB', 'Liberada', true, true)");
	}

	private JsonNode record(String name) throws Exception {
		return new ObjectMapper().readTree(data.resolve(name).toFile());
	}

	@Test
	public void ordersAreLoadedAndAcknowledged() throws Exception {
		ApiCallManagerLocal manager = lookup("java:global/RipleyLogisticEAR/RipleyLogisticManager/managers/ApiCallManager");
		manager.execute();
		// Orders 1001, 1002 and 1005 are stored for Uno and the buyer, each with a client. Order
		// 1005 is stored even though its acknowledgement fails.
		assertEquals(3, count("orders WHERE number IN (1001, 1002, 1005) AND vendorid = 1 AND buyerid = 1 AND clientid IS NOT NULL"));
		assertEquals(2, count("orderdetail WHERE orderid = (SELECT id FROM orders WHERE number = 1001)"));
		assertEquals(1, count("localorderlocaltype WHERE locationid = 2"));
		// an order without a purchase order type still gets its B2B type
		assertEquals(1, count("orders WHERE number = 1002 AND ordertypeid IS NULL AND ordertypeb2bid = (SELECT id FROM ordertypeb2b WHERE code = 'DDC')"));
		// a line code first seen on a detail is stored and given to its item
		assertEquals(1, count("item i JOIN line l ON l.id = i.lineid WHERE i.sku = '2000002' AND l.code = 'L02'"));
		assertEquals(0, count("orders WHERE number IN (1003, 2001)"));
		assertTrue(LOG.contains("Orden :1004 order_delivery_place es null o vac\u00edo (DVO)"));
		assertTrue(LOG.contains("B\u00fasqueda de ordenes (API). Proveedor: Dos no se pudo obtener token"));

		// acknowledged.json holds, for each account, every order code prefixed with C and how many
		// times it was acknowledged.
		JsonNode acknowledged = record("acknowledged.json").get("prov1");
		assertEquals(1, acknowledged.get("C1001").get("asked").asInt());
		assertEquals(1, acknowledged.get("C1002").get("asked").asInt());
		assertFalse(acknowledged.has("C1003"));
		// the failing acknowledgement is retried alone, up to three times
		assertEquals(3, acknowledged.get("C1005").get("asked").asInt());

		// A second run must add no orders and must not acknowledge order 1001 again.
		int orders = count("orders");
		manager.execute();
		assertEquals(orders, count("orders"));
		assertEquals(1, record("acknowledged.json").get("prov1").get("C1001").get("asked").asInt());
	}

	@Test
	public void stockIsUpdatedPerLineAndLgGoesToWarehouse2840() throws Exception {
		ApiCallManagerLocal manager = lookup("java:global/RipleyLogisticEAR/RipleyLogisticManager/managers/ApiCallManager");
		InventarioProveedor inventario = new InventarioProveedor();
		// The vendor code is padded with spaces, yet stock still lands under prov1, so the code is
		// trimmed before matching.
		inventario.getVendedor().setCodigo(" 76111111-1 ");
		inventario.getDetalles().getDetalle().add(new InventarioProveedor.Detalles.Detalle("10039", "2000001", "12"));
		inventario.getDetalles().getDetalle().add(new InventarioProveedor.Detalles.Detalle("10040", "2000002", "5"));
		// A non-numeric quantity, which the API rejects with status 400.
		inventario.getDetalles().getDetalle().add(new InventarioProveedor.Detalles.Detalle("10041", "2000003", "muchos"));
		manager.doStockUpdate(inventario);
		JsonNode stock = record("stock.json").get("prov1");
		assertEquals(12, stock.get("2000001").get("10039").asInt());
		assertEquals(5, stock.get("2000002").get("10040").asInt());
		// only the line the API refused is reported
		assertTrue(LOG.contains("El stock de los siguientes SKU no se ha podido actualizar.\n"
				+ "Sku: 2000003 Warehouse: 10041 Status: 400 Message: Cantidad no valida: muchos"));

		// With RUTLG equal to this vendor's code, the same inventory is recorded under warehouse
		// 2840. The finally block clears the property so later tests run without it.
		System.setProperty("RUTLG", "76111111-1");
		try {
			manager.doStockUpdate(inventario);
		} finally {
			System.clearProperty("RUTLG");
		}
		assertEquals(12, record("stock.json").get("prov1").get("2000001").get("2840").asInt());
	}
}
