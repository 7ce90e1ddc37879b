/*
 * Singleton EJB that fires UploadOCFromFileManagerLocal.execute() from a single interval timer.
 * initialize() arms it by first cancelling every timer the bean holds and then creating one with
 * CRON_NAME as info. stop() disarms it the same way, and default write locking keeps a timeout
 * from overlapping either call.
 */
package bbr.b2b.logistic.timers.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.managers.interfaces.UploadOCFromFileManagerLocal;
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
@DependsOn( { "managers/UploadOCFromFileManager" } )
public class UploadOCFromFileService  implements Scheduler{

	@Resource
	private TimerService timerService;
	
	private static Logger logger = Logger.getLogger(UploadOCFromFileService.class);
	
	public static final String CRON_NAME = "Cron de carga de archivos oc";
	
	public static final String JNDI_TIMER =  "java:global/RipleyLogisticEAR/RipleyLogisticManager/UploadOCFromFileService";

	@EJB
	private UploadOCFromFileManagerLocal uploadOCFromFile;

	@Timeout
	public void scheduler(Timer timer) throws ServiceException {
		logger.info("Se ejecuta "+CRON_NAME);
		uploadOCFromFile.execute();
    }

	
	
	@Override
	public void initialize(String timerInfo, long initialExpiration, long intervalDuration) {
		logger.info("Creando Timer de UploadOCFromFile");
		// Cancel before create, so that re-running setup replaces the timer instead of adding a
		// second one that doubles the job's runs.
		this.stop();
		logger.info("Creando Timer de UploadOCFromFile");
		timerService.createTimer(initialExpiration, intervalDuration, CRON_NAME);	
	}
	
	@Override
	public void stop() {
		logger.info("Detiene alg\u00fan "+CRON_NAME+" existente");
		// The traced info is CRON_NAME, since that is the only info this bean ever gives its
		// timers.
		for (Timer timer : timerService.getTimers()) {
			logger.trace("Detiene timer: "+timer.getInfo());
			timer.cancel();
		}
	}

}
