/*
 * Singleton EJB that runs UploadOCVeVLabelFromFileManagerLocal.execute() whenever its interval
 * timer expires. initialize() resets the schedule by cancelling the bean's timers and creating one
 * new persistent timer whose info is CRON_NAME; stop() only cancels. Default singleton write
 * locking serializes timeouts with these setup calls.
 */
package bbr.b2b.logistic.timers.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.managers.interfaces.UploadOCVeVLabelFromFileManagerLocal;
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
@DependsOn( { "managers/UploadOCVeVLabelFromFileManagerLocal" } )
public class UploadOCVeVLabelFromFileService implements Scheduler {

    // Scoped to this bean, so cancellation never reaches another service's timers, even when their
    // info strings are equal.
    @Resource
    private TimerService timerService;

    private static Logger logger = Logger.getLogger(UploadOCVeVLabelFromFileService.class);

    public static final String CRON_NAME = "Cron de carga de archivos vev";

    public static final String JNDI_TIMER =  "java:global/RipleyLogisticEAR/RipleyLogisticManager/UploadOCVeVLabelFromFileService";

    @EJB
    private UploadOCVeVLabelFromFileManagerLocal uploadOCVeVLabelFromFile;

    // Container callback for each expiry; any ServiceException thrown by execute() leaves this
    // callback unhandled.
    @Timeout
    public void scheduler(Timer timer) throws ServiceException {
        logger.info("Se ejecuta "+CRON_NAME);
        uploadOCVeVLabelFromFile.execute()  ;
    }

    /* (non-Javadoc)
     * @see bbr.b2b.logistic.timers.managers.interfaces.Scheduler#initialize(java.lang.String, long, long)
     */
    @Override
    public void initialize(String timerInfo, long initialExpiration, long intervalDuration) {
        logger.info("Creando Timer de uploadOCVeVFromFile");
        // Cancelling first means at most one timer fires this job, however often initialize() is
        // called.
        this.stop();
        logger.info("Creando Timer de uploadOCVeVFromFile");
        // E.g. 0 and 86400000 give a first run right away and then one every 24 hours.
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
