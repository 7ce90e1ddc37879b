/*
 * Checks timer setup through the messages LOG captured while the container started, then fires one
 * timer early to show that a timeout runs its manager. Since one container serves the whole run,
 * startup messages are present no matter which test class ran first. The second test restores the
 * hour-long first timeout so the timer stays quiet in later tests.
 */
package bbr.b2b.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bbr.b2b.logistic.timers.managers.classes.ApiCallService;
import bbr.b2b.logistic.timers.managers.classes.CrawlerFileDownloaderService;
import bbr.b2b.logistic.timers.managers.classes.CrawlerVtaInvFileDownloaderService;
import bbr.b2b.logistic.timers.managers.classes.UploadOCFromFileService;
import bbr.b2b.logistic.timers.managers.classes.UploadOCVeVFromFileService;
import bbr.b2b.logistic.timers.managers.classes.UploadOCVeVLabelFromFileService;
import bbr.b2b.logistic.timers.managers.interfaces.Scheduler;

import org.junit.Test;

public class TimerSetupTest extends ContainerTest {

	@Test
	public void theStartCreatesTheSixTimersThroughTheirJndiNames() {
		String[] creations = { "Creando Timer de ApiCallService", "Creando Timer de CrawlerFileDownloader",
				"Creando Timer de CrawlerVtaInvFileDownloader", "Creando Timer de UploadOCFromFile",
				"Creando Timer de uploadOCVeVFromFile" };
		for (String creation : creations) {
			assertTrue(creation, LOG.contains(creation));
		}
		for (String cron : new String[] { ApiCallService.CRON_NAME, CrawlerFileDownloaderService.CRON_NAME,
				CrawlerVtaInvFileDownloaderService.CRON_NAME, UploadOCFromFileService.CRON_NAME,
				UploadOCVeVFromFileService.CRON_NAME, UploadOCVeVLabelFromFileService.CRON_NAME }) {
			// Each service logs that it stops any existing timer of its cron name before creating
			// a new one.
			assertTrue(cron, LOG.contains("Detiene alg\u00fan " + cron + " existente"));
		}
	}

	@Test
	public void aTimeoutRunsTheServiceManager() throws Exception {
		// a source whose lines are too short even when joined is dropped by the OC upload manager
		sql("INSERT INTO datasource (content, creation, type, vendorid) VALUES ('a,b\nc\nd', now(), 'oc', 1)");
		Scheduler scheduler = lookup(UploadOCFromFileService.JNDI_TIMER);
		// A first value of 100 lets the timer fire during the test; the finally puts back the
		// 3600000 used in ContainerTest.
		scheduler.initialize(UploadOCFromFileService.CRON_NAME, 100, 3600000);
		try {
			long deadline = System.currentTimeMillis() + 20000;
			// The timeout runs outside the test thread, so this polls every 200 ms, for up to 20
			// s, until the manager deletes the row.
			while (count("datasource") > 0 && System.currentTimeMillis() < deadline) {
				Thread.sleep(200);
			}
			assertEquals(0, count("datasource"));
			assertTrue(LOG.contains("Se ejecuta " + UploadOCFromFileService.CRON_NAME));
		} finally {
			scheduler.initialize(UploadOCFromFileService.CRON_NAME, 3600000, 3600000);
		}
	}
}
