/*
 * Runs the three crawler managers against a local HTTPS portal process on port 443, which serves a
 * temporary copy of src/test/resources/portal so that tests can change its files without touching
 * the sources. Before each test the SAVEFILE directory is emptied and three vendors are inserted;
 * they get ids 1, 2 and 3 because ContainerTest resets identities. Each test looks a manager up by
 * JNDI name, runs it, and then checks the datasource, sellout and ordermaping rows, the files in
 * SAVEFILE, LOG and the number of messages on SOAQueue.
 */
package bbr.b2b.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bbr.b2b.logistic.timers.managers.interfaces.ITimerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The three crawlers against the portal stand-in (stubs/portal), fed from
 * src/test/resources/portal: prov1 has an OC file, two VeV rows, a sales and a stock file; prov2
 * an OC file and an empty VeV listing; prov3 is no portal user.
 */
public class CrawlerTest extends ContainerTest {

	/**
	 * JNDI prefix of the timer managers; run appends the bean name.
	 */
	private static final String MANAGERS = "java:global/RipleyLogisticEAR/RipleyLogisticManager/managers/";

	private static Process portal;

	private static Path data;

	@BeforeClass
	public static void startPortal() throws Exception {
		// A temporary copy, so aFileNameThatLeavesSavefileIsRefused can write into prov1 while the
		// resources stay untouched.
		data = Files.createTempDirectory("portal");
		FileUtils.copyDirectory(new File("src/test/resources/portal"), data.toFile());
		// standIn returns only once port 443 accepts connections, so the first test does not race
		// the portal's startup.
		portal = standIn(443, "python3", "stubs/portal/portal.py", data.toString(), "target/portal/portal.pem");
	}

	@AfterClass
	public static void stopPortal() {
		portal.destroy();
	}

	@Before
	public void vendors() throws Exception {
		// Removes the files left by the previous test, so the count of saved files in
		// ocAndVevFilesAreDownloaded holds.
		FileUtils.cleanDirectory(new File(SAVEFILE));
		// Vendor 2 has null credentials for the sales and stock portal; vendor 3 uses credentials
		// the portal does not accept.
		sql("INSERT INTO vendor (name, rut, useraccess, passwordaccess, useraccessvtin, passwordaccessvtin) VALUES"
				+ " ('Uno', '76111111-1', 'prov1', 'clave1', 'prov1', 'clave1'), ('Dos', '76222222-2', 'prov2', 'clave2', null, null),"
				+ " ('Tres', '76333333-3', 'prov3', 'mala', 'prov3', 'mala')");
	}

	private static void run(String manager) throws Exception {
		// The assertions that follow read the database as soon as execute returns.
		ITimerManager timerManager = lookup(MANAGERS + manager);
		timerManager.execute();
	}

	@Test
	public void ocAndVevFilesAreDownloaded() throws Exception {
		run("CrawlerFileDownloaderManager");
		assertEquals(1, count("datasource WHERE type = 'oc' AND vendorid = 1 AND content LIKE '%5002,1,Normal%'"));
		assertEquals(1, count("datasource WHERE type = 'oc' AND vendorid = 2 AND content LIKE '%5101,1,Normal%'"));
		// The VeV content must contain C1 and C2 but not C3.
		assertEquals(1, count("datasource WHERE type = 'ocvev' AND vendorid = 1 AND content LIKE '%C1,%' AND content LIKE '%C2,%' AND content NOT LIKE '%C3,%'"));
		// the prices of the detail pages land in the label rows by order number, and the file keeps
		// its accents
		assertEquals(1, count("datasource WHERE type = 'ocvevlabel' AND vendorid = 1 AND content LIKE '%Plancha el\u00e9ctrica%'"
				+ " AND content LIKE '%7001,D07,%,1,4990%' AND content LIKE '%7002,D07,%,2,15990%'"));
		// the empty VeV listing of prov2 asks for no file, and prov3 gets only the error page
		assertEquals(4, count("datasource"));
		// The crawl also records CUD-to-order mappings, here C1 to order 7001.
		assertTrue(count("ordermaping WHERE cudhijo = 'C1' AND ordernumber = '7001'") > 0);
		String[] saved = new File(SAVEFILE).list();
		// Exactly two PDFs are saved, and each has the prefix and extension checked below.
		assertEquals(2, saved.length);
		for (String name : saved) {
			assertTrue(name, name.startsWith("ETIQUETA DE BULTO_P") && name.endsWith(".pdf"));
		}
	}

	@Test
	public void aFileNameThatLeavesSavefileIsRefused() throws Exception {
		// Writes a name with two ../ segments into prov1/oc.txt of the served copy; the finally
		// deletes it so later tests get the normal file again.
		Files.write(data.resolve("prov1/oc.txt"), "../../escape.csv".getBytes(StandardCharsets.UTF_8));
		try {
			run("CrawlerFileDownloaderManager");
		} finally {
			Files.delete(data.resolve("prov1/oc.txt"));
		}
		// The refused file stores no oc row for vendor 1, logs the name with the vendor, and
		// writes nothing outside SAVEFILE.
		assertEquals(0, count("datasource WHERE type = 'oc' AND vendorid = 1"));
		assertTrue(LOG.contains("Nombre de archivo no valido ->../../escape.csv (Uno)"));
		assertFalse(new File(SAVEFILE, "../../escape.csv").exists());
	}

	@Test
	public void theLegacyOcDownloadStoresEachFileUnderItsVendor() throws Exception {
		File folder = new File("D://opt//fileserver");
		folder.mkdirs();
		try {
			run("CrawlerFileDownloaderManagerOLD");
		} finally {
			// Runs in finally, so the created tree is removed even when the manager throws.
			FileUtils.deleteDirectory(new File("D:"));
		}
		// This manager stores its rows with a null type, unlike the oc type above.
		assertEquals(1, count("datasource WHERE vendorid = 1 AND type IS NULL AND content LIKE '%5002,1,Normal%'"));
		assertEquals(1, count("datasource WHERE vendorid = 2 AND type IS NULL AND content LIKE '%5101,1,Normal%'"));
	}

	private static int messages() throws Exception {
		// create=false attaches to the broker the container already started in this JVM instead of
		// creating a new empty one.
		Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// A browser counts the queued messages without consuming them, so a count taken before
			// a run can be compared with one taken after it.
			return Collections.list(session.createBrowser(session.createQueue("SOAQueue")).getEnumeration()).size();
		} finally {
			connection.close();
		}
	}

	@Test
	public void salesAndStockAreDownloadedOnceADayAndReported() throws Exception {
		// Vendor 1's stock file from one day earlier, type 2 and still Liberada, is the file still
		// waiting to be reported.
		sql("INSERT INTO sellout (name, state, when_date, sellouttypeid, vendorid) VALUES ('stock_ayer.csv', 'Liberada', now() - interval '1 day', 2, 1)");
		// Baseline count, because the broker lives for the whole JVM and earlier tests may have
		// left messages on the queue.
		int before = messages();
		run("CrawlerVtaInVFileDownloaderManager");
		assertTrue(new File(SAVEFILE, "ventas_prov1_20261212.csv").exists());
		assertTrue(new File(SAVEFILE, "stock_prov1_20261212.csv").exists());
		assertEquals(1, count("sellout WHERE name = 'ventas_prov1_20261212.csv' AND sellouttypeid = 1 AND state = 'Reportada'"));
		assertEquals(1, count("sellout WHERE name = 'stock_prov1_20261212.csv' AND sellouttypeid = 2 AND state = 'Reportada'"));
		assertEquals(0, count("sellout WHERE vendorid = 3"));
		// yesterday's stock file was still to report: three messages, one per file
		assertEquals(before + 3, messages());

		// A second run on the same day adds no rows, so the total stays at three (yesterday's plus
		// today's two), and it sends no messages.
		run("CrawlerVtaInVFileDownloaderManager");
		assertEquals(3, count("sellout"));
		assertEquals(before + 3, messages());
		assertTrue(LOG.contains("B\u00fasqueda de ventas ya descargadas (Uno)"));
	}

	@Test
	public void aFailedSalesOrStockDownloadIsNeitherRecordedNorReported() throws Exception {
		int before = messages();
		// Removing the target directory makes saving the downloads fail; the finally recreates it
		// for later tests and for the vendors method.
		FileUtils.deleteDirectory(new File(SAVEFILE));
		try {
			run("CrawlerVtaInVFileDownloaderManager");
		} finally {
			new File(SAVEFILE).mkdirs();
		}
		assertEquals(0, count("sellout"));
		assertEquals(before, messages());
	}
}
