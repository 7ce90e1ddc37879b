/*
 * A startup singleton that fills a name-to-Scheduler map from JNDI in create, initializes each
 * entry in start, and then stops and empties the map in stop and destroy. The container runs
 * create and start after construction and runs stop and destroy before removal. @DependsOn has the
 * six timer beans initialized before this one.
 */
package bbr.b2b.logistic.managers.classes;

import bbr.b2b.logistic.constants.LogisticConstants;
import bbr.b2b.logistic.managers.interfaces.TimerSetupLocal;
import bbr.b2b.logistic.managers.interfaces.TimerSetupManagement;
import bbr.b2b.logistic.timers.managers.classes.ApiCallService;
import bbr.b2b.logistic.timers.managers.classes.CrawlerFileDownloaderService;
import bbr.b2b.logistic.timers.managers.classes.CrawlerVtaInvFileDownloaderService;
import bbr.b2b.logistic.timers.managers.classes.UploadOCFromFileService;
import bbr.b2b.logistic.timers.managers.classes.UploadOCVeVFromFileService;
import bbr.b2b.logistic.timers.managers.classes.UploadOCVeVLabelFromFileService;
import bbr.b2b.logistic.timers.managers.interfaces.Scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.DependsOn;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

/**
 * The start of the module: at deployment it looks each timer service up by its JNDI name and
 * starts it with the first expiry and interval of the settings "<service>.first" and
 * "<service>.interval" (ms); at undeployment it stops them.
 */
@Singleton
@Startup
@DependsOn({ "ApiCallService", "CrawlerFileDownloaderService", "CrawlerVtaInvFileDownloaderService",
		"UploadOCFromFileService", "UploadOCVeVFromFileService", "UploadOCVeVLabelFromFileService" })
public class TimerSetup implements TimerSetupLocal, TimerSetupManagement {

	private static Logger logger = Logger.getLogger(TimerSetup.class);

	// JNDI name and cron name of each service, by the service's name in the settings
	private static final String[][] SERVICES = {
			{ "ApiCallService", ApiCallService.JNDI_TIMER, ApiCallService.CRON_NAME },
			{ "CrawlerFileDownloaderService", CrawlerFileDownloaderService.JNDI_TIMER, CrawlerFileDownloaderService.CRON_NAME },
			{ "CrawlerVtaInvFileDownloaderService", CrawlerVtaInvFileDownloaderService.JNDI_TIMER, CrawlerVtaInvFileDownloaderService.CRON_NAME },
			{ "UploadOCFromFileService", UploadOCFromFileService.JNDI_TIMER, UploadOCFromFileService.CRON_NAME },
			{ "UploadOCVeVFromFileService", UploadOCVeVFromFileService.JNDI_TIMER, UploadOCVeVFromFileService.CRON_NAME },
			{ "UploadOCVeVLabelFromFileService", UploadOCVeVLabelFromFileService.JNDI_TIMER, UploadOCVeVLabelFromFileService.CRON_NAME } };

	// LinkedHashMap keeps the SERVICES order, so stop visits the schedulers in the order they were
	// started.
	private final Map<String, Scheduler> schedulers = new LinkedHashMap<String, Scheduler>();

	@PostConstruct
	public void startup() {
		// A failure is only logged, so deployment continues. If a setting is missing for the third
		// service, the first two are already running and the rest are never started.
		try {
			create();
			start();
		} catch (Exception e) {
			logger.error("No se pudieron iniciar los timers", e);
		}
	}

	@PreDestroy
	public void shutdown() {
		// Stop must run before destroy, because destroy empties the map that stop iterates.
		stop();
		destroy();
	}

	@Override
	public void create() throws Exception {
		InitialContext context = new InitialContext();
		for (String[] service : SERVICES) {
			// Column 1 is the JNDI name. The looked-up object is cast to Scheduler, so an object
			// of another type fails here with ClassCastException.
			schedulers.put(service[0], (Scheduler) context.lookup(service[1]));
		}
	}

	@Override
	public void start() throws Exception {
		LogisticConstants constants = LogisticConstants.getInstance();
		for (String[] service : SERVICES) {
			// With ApiCallService.first=60000 and ApiCallService.interval=300000, the service
			// fires one minute after start and then every five minutes. A system property
			// overrides either value, and a non-numeric value throws NumberFormatException.
			long first = constants.getPropertyValueAsLong(service[0] + ".first");
			long interval = constants.getPropertyValueAsLong(service[0] + ".interval");
			// Requires create to have run first, since a service missing from the map gives null
			// here. Column 2, the cron name, becomes the timer info.
			schedulers.get(service[0]).initialize(service[2], first, interval);
		}
	}

	@Override
	public void stop() {
		for (Scheduler scheduler : schedulers.values()) {
			scheduler.stop();
		}
	}

	@Override
	public void destroy() {
		schedulers.clear();
	}
}
