/*
 * Singleton EJB that drives CrawlerVtaInvFileDownloaderManagerLocal.execute() from one interval
 * timer. The container injects the TimerService and the manager and calls scheduler() on each
 * expiry. The Scheduler methods set the timer up: initialize() cancels whatever timers the bean
 * has and creates one tagged with CRON_NAME, and stop() just cancels them.
 */
package bbr.b2b.logistic.timers.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.managers.interfaces.CrawlerVtaInvFileDownloaderManagerLocal;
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
@DependsOn( { "managers/CrawlerVtaInVFileDownloaderManager" } )
public class CrawlerVtaInvFileDownloaderService implements Scheduler{

    // Injected per bean; its getTimers() sees only the timers this bean created.
    @Resource
    private TimerService timerService;
    
    private static Logger logger = Logger.getLogger(CrawlerFileDownloaderService.class);
    public static final String CRON_NAME = "Cron de Descarga de archivo de Ventas e Inventario";
    public static final String JNDI_TIMER =  "java:global/RipleyLogisticEAR/RipleyLogisticManager/CrawlerVtaInvFileDownloaderService!bbr.b2b.logistic.timers.managers.interfaces.Scheduler";

    @EJB
    private CrawlerVtaInvFileDownloaderManagerLocal crawlerVtaInvFileDownloaderManagerLocal;

    // Called by the container on every expiry; a ServiceException from execute() propagates out of
    // this callback.
    @Timeout
    public void scheduler(Timer timer) throws ServiceException {
        logger.info("Se ejecuta "+CRON_NAME);
        crawlerVtaInvFileDownloaderManagerLocal.execute();
    }

    /* (non-Javadoc)
     * @see bbr.b2b.logistic.timers.managers.interfaces.Scheduler#initialize(java.lang.String, long, long)
     */
    @Override
    public void initialize(String timerInfo, long initialExpiration, long intervalDuration) {
        this.stop();
        logger.info("Creando Timer de CrawlerVtaInvFileDownloader");
        // E.g. initialExpiration 0 and intervalDuration 3600000 run the job as soon as possible
        // and then hourly, and because the timer is persistent this continues across restarts.
        timerService.createTimer(initialExpiration, intervalDuration, CRON_NAME);
    }

    /* (non-Javadoc)
     * @see bbr.b2b.logistic.timers.managers.interfaces.Scheduler#stop()
     */
    @Override
    public void stop() {
        logger.info("Detiene alg\u00fan "+CRON_NAME+" existente");
        for (Timer timer : timerService.getTimers()) {
            logger.trace("Detiene timer: "+timer.getInfo());
            timer.cancel();
        }
    }


}
