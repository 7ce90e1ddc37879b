/*
 * Gives the OC, VeV and label upload managers one datasource row each, built from the header
 * constants and line builders, and then checks the rows the upload created or changed. Before each
 * test a buyer and vendor 1 are inserted; source stores content for vendor 1 through a prepared
 * statement, so commas, newlines and accents go in unchanged. In every test the source row is gone
 * after the run, whether or not its lines were loaded. The upload managers are looked up and run
 * just as in CrawlerTest.
 */
package bbr.b2b.logistic;

import static org.junit.Assert.assertEquals;

import bbr.b2b.logistic.timers.managers.interfaces.ITimerManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Before;
import org.junit.Test;

/**
 * The three upload jobs, each fed a data source row as the crawlers store it.
 */
public class UploadTest extends ContainerTest {

	private static final String MANAGERS = "java:global/RipleyLogisticEAR/RipleyLogisticManager/managers/";

	/**
	 * 37 comma-separated columns; ocLine fills the same 37, with units in "Solicitado (u)" (26th)
	 * and store in "Cod. Sucursal de Destino" (33rd).
	 */
	static final String OC_HEADER = "Número de OC,Cod. Tipo OC,Tipo OC,Cod. Estado OC,Estado OC,Fecha Generacion,"
			+ "Fecha Esperada de Recibo,Fecha Cancelacion,Fecha Cancel. de Entrega,Cod. Departamento,Departamento,"
			+ "Cod.Art. Ripley,Desc.Art.Ripley,Cod.Art. Venta,UPC,Cod. Marca,Marca,Desc. Art. Prov.  (Case Pack),"
			+ "Cód. Art. Prov.   (Case Pack),Cod. Linea,Linea,Costo Neto Unitario,Costo Base Unitario,Costo Neto Total,"
			+ "Costo Base Total,Solicitado (u),Recepcionado (u),Precio Unitario,Distrib. Case Pack,Costo Case Pack,"
			+ "Cod. Método de Distribución,Método de Distribución,Cod. Sucursal de Destino,Sucursal de Destino,"
			+ "Cod. Sucursal de Entrega,Sucursal de Entrega,Tipo Manejo\n";

	/**
	 * The sku is reused for the item code, description, sale code V+sku, UPC 78+sku and vendor
	 * code P+sku, so lines that share a sku share an item.
	 */
	static String ocLine(long number, String sku, int units, String store) {
		return number + ",1,Normal,10,Liberada,2026-12-01 10:00:00,2026-12-05 10:00:00,2026-12-20 10:00:00,"
				+ "2026-12-21 10:00:00,D01,Electro," + sku + ",Producto " + sku + ",V" + sku + ",78" + sku + ",M1,Marca,"
				+ "Caja,P" + sku + ",L01,Linea uno,100,110,1000,1100," + units + ",0,199,CP,10,CD,Centralizada," + store
				+ ",Tienda " + store + ",10039,Bodega,Normal\n";
	}

	@Before
	public void buyer() throws Exception {
		// Vendor 'Uno' gets id 1, the vendorid that source writes into every row.
		sql("INSERT INTO buyer (name) VALUES ('Comprador')", "INSERT INTO vendor (name, rut) VALUES ('Uno', '76111111-1')");
	}

	private static void source(String type, String content) throws Exception {
		try (Connection connection = DriverManager.getConnection(DB_URL, "root", "");
				PreparedStatement insert = connection.prepareStatement(
						"INSERT INTO datasource (content, creation, type, vendorid) VALUES (?, now(), ?, 1)")) {
			insert.setString(1, content);
			insert.setString(2, type);
			insert.executeUpdate();
		}
	}

	private static void run(String manager) throws Exception {
		ITimerManager timerManager = lookup(MANAGERS + manager);
		timerManager.execute();
	}

	@Test
	public void anOcFileBecomesOrders() throws Exception {
		// Order 5003 already exists, and its line in the file must not create a second one.
		sql("INSERT INTO orders (number) VALUES (5003)");
		String broken = ocLine(5002, "300", 4, "20");
		// The 5002 line is split after 40 characters into two short lines that only form a full
		// row when joined; the final line repeats order 5001 with item 100 and 9 units.
		source("oc", OC_HEADER + ocLine(5001, "100", 2, "20") + ocLine(5001, "200", 3, "21") + ocLine(5003, "100", 1, "20")
				+ broken.substring(0, 40) + "\n" + broken.substring(40) + ocLine(5001, "100", 9, "20"));
		run("UploadOCFromFileManager");
		assertEquals(0, count("datasource"));
		assertEquals(1, count("orders WHERE number = 5003"));
		// one detail per order and item: the repeated item 100 of order 5001 is not stored twice
		assertEquals(2, count("orderdetail d JOIN orders o ON o.id = d.orderid WHERE o.number = 5001"));
		// needunits 5 comes from the first lines, 2 for item 100 plus 3 for item 200; the repeated
		// line's 9 units are not added.
		assertEquals(1, count("orders WHERE number = 5001 AND needunits = 5 AND vendorid = 1 AND ordertypeb2bid = 1"));
		// Order 5002 is built from the rejoined split line with its 4 units.
		assertEquals(1, count("orders WHERE number = 5002 AND needunits = 4"));
		assertEquals(4, count("ocdistribution"));
		// Three vendor items, one for each distinct sku: 100, 200 and 300.
		assertEquals(3, count("vendoritem WHERE vendorid = 1"));
		// One state row for each newly created order, 5001 and 5002.
		assertEquals(2, count("orderstate"));
		assertEquals(3, count("location"));
	}

	@Test
	public void anOcFileWithATooShortLineIsDropped() throws Exception {
		// Even joined, "5001,1,Normal" and "5001,1" stay short of the 37 columns, so the whole
		// file is dropped and even the valid 5002 line makes no order.
		source("oc", OC_HEADER + "5001,1,Normal\n5001,1\n" + ocLine(5002, "300", 4, "20"));
		run("UploadOCFromFileManager");
		assertEquals(0, count("datasource"));
		assertEquals(0, count("orders"));
	}

	@Test
	public void anOcRowWithMoreFieldsThanTheHeaderIsSkipped() throws Exception {
		// The comma in the description gives that row a 38th field; only that row is skipped, and
		// 5002 still loads.
		source("oc", OC_HEADER + ocLine(5001, "100", 2, "20").replace("Producto 100", "Producto, grande") + ocLine(5002, "300", 4, "20"));
		run("UploadOCFromFileManager");
		assertEquals(0, count("datasource"));
		assertEquals(0, count("orders WHERE number = 5001"));
		assertEquals(1, count("orders WHERE number = 5002"));
	}

	/**
	 * 22 columns; vevLine puts the CUD first, the dispatch store code 2800 in the 15th, the sku in
	 * the 17th and units in the 21st.
	 */
	static final String VEV_HEADER = "CUD Hijo,RUT Cliente Despacho,Nombre Cliente Despacho,Direccion,Cod. Region,Region,"
			+ "Cod. Ciudad,Ciudad,Cod. Comuna,Comuna,Cod. Sector,Sector,Cod. Sucursal Venta,Sucursal Venta,"
			+ "Cod. Sucursal Despacho,Sucursal Despacho,Cod. Art. Ripley,Desc. Art. Ripley,Fecha Venta,Fecha Despacho,"
			+ "Cant. Solicitada,Numero bulto BT\n";

	static String vevLine(String cud, String sku, int units) {
		return cud + ",11111111-1,Cliente " + cud + ",Calle 1,13,Metropolitana,1,Santiago,101,Providencia,5,Centro,"
				+ "10039,Tienda Web,2800,Bodega Web," + sku + ",Producto " + sku + ",2026-12-01 10:00,2026-12-03 10:00,"
				+ units + ",BT" + cud + "\n";
	}

	@Test
	public void aVevFileBecomesOrdersThroughTheCudMapping() throws Exception {
		// C1 and C2 map to 6001, C3 to 6002, and C4 to the existing 6003; C9 has no mapping.
		sql("INSERT INTO orders (number) VALUES (6003)",
				"INSERT INTO ordermaping (cudhijo, ordernumber) VALUES ('C1', '6001'), ('C2', '6001'), ('C3', '6002'), ('C4', '6003')");
		// Traced: C1/100 and C2/200 make 6001 with two details, C3 makes 6002 with 3 units, C9 is
		// skipped so item 300 is never created, C4 reaches the existing 6003, and the last line
		// repeats C2.
		source("ocvev", VEV_HEADER + vevLine("C1", "100", 1) + vevLine("C2", "200", 2) + vevLine("C3", "100", 3)
				+ vevLine("C9", "300", 4) + vevLine("C4", "100", 5) + vevLine("C2", "200", 6));
		run("UploadOCVeVFromFileManager");
		assertEquals(0, count("datasource"));
		// Both orders made from VeV rows get currentstatetypeid 2 and ordertypeb2bid 2, unlike the
		// type 1 used for OC orders.
		assertEquals(2, count("orders WHERE number IN (6001, 6002) AND currentstatetypeid = 2 AND ordertypeb2bid = 2"));
		assertEquals(2, count("orderdetail d JOIN orders o ON o.id = d.orderid WHERE o.number = 6001"));
		assertEquals(1, count("orderdetail d JOIN orders o ON o.id = d.orderid WHERE o.number = 6002 AND d.needunits = 3"));
		assertEquals(0, count("item WHERE sku = '300'"));
		assertEquals(4, count("localorderlocaltype"));
		assertEquals(2, count("location"));
		assertEquals(1, count("orders WHERE number = 6003"));
		// The mapping rows of C1, C3 and C4 are deleted once used.
		assertEquals(0, count("ordermaping WHERE cudhijo IN ('C1', 'C3', 'C4')"));
	}

	@Test
	public void vevLinesWithoutTheirCudOrLocationOrWithExtraFieldsAreSkipped() throws Exception {
		sql("INSERT INTO ordermaping (cudhijo, ordernumber) VALUES ('C1', '6001'), ('C2', '6002'), ('C3', '6003')");
		// Four lines: an empty CUD, C1 with an empty dispatch store code, C2 with an extra field
		// from the comma in its description, and a valid C3; only C3's order 6003 is made.
		source("ocvev", VEV_HEADER + vevLine("", "100", 1) + vevLine("C1", "100", 1).replace(",2800,", ",,")
				+ vevLine("C2", "200", 2).replace("Producto 200", "Producto, grande") + vevLine("C3", "300", 3));
		run("UploadOCVeVFromFileManager");
		assertEquals(0, count("datasource"));
		assertEquals(1, count("orders"));
		assertEquals(1, count("orders WHERE number = 6003"));
	}

	@Test
	public void aLabelFileUpdatesTheLoadedOrders() throws Exception {
		// The order, item and detail all get id 1, so the detail is (order 1, item 1).
		sql("INSERT INTO orders (number, currentstatetypeid) VALUES (7001, 2)", "INSERT INTO item (sku) VALUES ('100')",
				"INSERT INTO orderdetail (orderid, itemid, needunits, listprice) VALUES (1, 1, 1, 1)");
		// Order 7001 is loaded; 7999 has no order and changes nothing.
		source("ocvevlabel", "Numero OC,Cod. Departamento,Cod. Linea,Cod. Art. Ripley,Desc. Art. Ripley,Cod. Art. Proveedor,"
				+ "Desc. Art. Proveedor,Cod. Art. Venta,Cantidad Total,Precio Unitario\n"
				+ "7001,D07,L07,100,Producto,P100,Producto proveedor,V100,6,4990\n"
				+ "7999,D07,L07,100,Producto,P100,Producto proveedor,V100,8,5990\n");
		run("UploadOCVeVLabelFromFileManagerLocal");
		assertEquals(0, count("datasource"));
		// The loaded order moves from state 2 to state 1, gets department D07 and a state row, its
		// item gets line L07 and vendor code P100, and its detail takes 6 units and price 4990.
		assertEquals(1, count("orders o JOIN department d ON d.id = o.departmentid WHERE d.code = 'D07' AND o.currentstatetypeid = 1"));
		assertEquals(1, count("orderstate WHERE orderid = 1 AND orderstatetypeid = 1"));
		assertEquals(1, count("item i JOIN line l ON l.id = i.lineid WHERE l.code = 'L07' AND i.vendorcode = 'P100'"));
		assertEquals(1, count("orderdetail WHERE needunits = 6 AND listprice = 4990"));
	}

	@Test
	public void labelRowsWithEmptyOrMalformedCellsDoNotStopTheFile() throws Exception {
		// Orders 7001 and 7002 get ids 1 and 2, and items 100 and 200 get ids 1 and 2, matching
		// the two detail rows.
		sql("INSERT INTO orders (number, currentstatetypeid) VALUES (7001, 2), (7002, 2)", "INSERT INTO item (sku) VALUES ('100'), ('200')",
				"INSERT INTO orderdetail (orderid, itemid, needunits, listprice) VALUES (1, 1, 1, 1), (2, 2, 1, 1)");
		// After 7001's row with empty cells come rows for 7002 that each fail one way: an extra
		// field from a comma, a letter inside the order number, an empty order number, and sku
		// 999, which is not in the item table.
		source("ocvevlabel", "Numero OC,Cod. Departamento,Cod. Linea,Cod. Art. Ripley,Desc. Art. Ripley,Cod. Art. Proveedor,"
				+ "Desc. Art. Proveedor,Cod. Art. Venta,Cantidad Total,Precio Unitario\n"
				+ "7001,,,100,Producto,P100,Producto proveedor,V100,,4990\n"
				+ "7002,D07,L07,200,Producto, grande,P200,Producto proveedor,V200,8,5990\n"
				+ "70O2,D07,L07,200,Producto,P200,Producto proveedor,V200,8,5990\n"
				+ ",D07,L07,200,Producto,P200,Producto proveedor,V200,8,5990\n"
				+ "7002,D07,L07,999,Producto,P999,Producto proveedor,V999,8,5990\n");
		run("UploadOCVeVLabelFromFileManagerLocal");
		assertEquals(0, count("datasource"));
		// empty department, line and quantity cells leave them as they were
		assertEquals(1, count("orderdetail WHERE orderid = 1 AND needunits = 1 AND listprice = 4990"));
		assertEquals(0, count("orders WHERE departmentid IS NOT NULL"));
		// None of the 7002 rows changes order 2's detail, which keeps 1 unit and price 1.
		assertEquals(1, count("orderdetail WHERE orderid = 2 AND needunits = 1 AND listprice = 1"));
	}
}
