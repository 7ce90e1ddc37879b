/*
 * Singleton EJB that runs CrawlerFileDownloaderManagerLocal.execute() whenever its interval timer
 * expires. initialize() cancels the bean's current timers and then registers one new timer whose
 * info is CRON_NAME; stop() cancels without replacing. Default singleton locking is write, so a
 * timeout never overlaps a call to initialize() or stop().
 */
package bbr.b2b.logistic.timers.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.managers.interfaces.CrawlerFileDownloaderManagerLocal;
import bbr.b2b.logistic.timers.managers.interfaces.Scheduler;

import javax.annotation.Resource;
import javax.ejb.DependsOn;
import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerService;

import org.apache.log4j.Logger;

@Singleton
@DependsOn( { "managers/CrawlerFileDownloaderManager" } )
public class CrawlerFileDownloaderService  implements Scheduler{

	@Resource
	private TimerService timerService;
	
	private static Logger logger = Logger.getLogger(CrawlerFileDownloaderService.class);
	
	public static final String CRON_NAME = "Cron de Descarga de archivo de OC";
	
	public static final String JNDI_TIMER =  "java:global/RipleyLogisticEAR/RipleyLogisticManager/CrawlerFileDownloaderService!bbr.b2b.logistic.timers.managers.interfaces.Scheduler";

	@EJB
	private CrawlerFileDownloaderManagerLocal crawlerFileDownloaderManager;

	@Timeout
	public void scheduler(Timer timer) throws ServiceException {
		logger.info("Se ejecuta "+CRON_NAME);
		crawlerFileDownloaderManager.execute();
    }

	
	
	@Override
	public void initialize(String timerInfo, long initialExpiration, long intervalDuration) {
		// Without this cancel, persistent timers left from an earlier run would keep firing beside
		// the new one.
		this.stop();
		logger.info("Creando Timer de CrawlerFileDownloader");
		timerService.createTimer(initialExpiration, intervalDuration, CRON_NAME);	
	}
	
	@Override
	public void stop() {
		logger.info("Detiene alg\u00fan "+CRON_NAME+" existente");
		// getTimers() yields every timer of this bean whatever its info, so all of them are
		// cancelled.
		for (Timer timer : timerService.getTimers()) {
			logger.trace("Detiene timer: "+timer.getInfo());
			timer.cancel();
		}
	}

}
