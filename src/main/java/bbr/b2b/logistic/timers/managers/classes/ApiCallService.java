/*
 * Singleton EJB that keeps one interval timer and, at each expiry, hands control to
 * ApiCallManagerLocal.execute(). initialize() clears this bean's existing timers and then
 * registers a fresh one tagged with CRON_NAME, while stop() only clears them. The container starts
 * the singleton named in @DependsOn before this one.
 */
package bbr.b2b.logistic.timers.managers.classes;

import bbr.b2b.common.adtclasses.exceptions.ServiceException;
import bbr.b2b.logistic.managers.interfaces.ApiCallManagerLocal;
import bbr.b2b.logistic.timers.managers.interfaces.Scheduler;

import javax.annotation.Resource;
import javax.ejb.DependsOn;
import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerService;

import org.apache.log4j.Logger;

/**
 *  Timer que activa periódicamente el manager de llamadas a la API
 */
@Singleton
@DependsOn( { "managers/ApiCallManager" } )
public class ApiCallService implements Scheduler{

	@Resource
	private TimerService timerService;
	
	private static Logger logger = Logger.getLogger(ApiCallService.class);
		
	public static final String CRON_NAME = "Cron API CALL";
	public static final String JNDI_TIMER = "java:global/RipleyLogisticEAR/RipleyLogisticManager/ApiCallService!bbr.b2b.logistic.timers.managers.interfaces.Scheduler";
	
	@EJB
	private ApiCallManagerLocal apiCallManagerLocal;

	@Timeout
	public void scheduler(Timer timer) throws ServiceException {
		logger.info("Se ejecuta "+CRON_NAME);
		apiCallManagerLocal.execute();
    }

	
	
	@Override
	public void initialize(String timerInfo, long initialExpiration, long intervalDuration) {
		logger.info("Creando Timer de ApiCallService");
		// Cancelling first leaves exactly one timer; otherwise a repeated initialize would make
		// the job fire once per surviving timer.
		this.stop();
		logger.info("Creando Timer de ApiCallService");
		// E.g. 60000 and 300000 give a first run one minute after creation, then one every five
		// minutes; a timer created this way is persistent.
		timerService.createTimer(initialExpiration, intervalDuration, CRON_NAME);	
	}
	
	@Override
	public void stop() {
		logger.info("Detiene alg\u00fan "+CRON_NAME+" existente");
    	for (Timer timer : timerService.getTimers()) {
			logger.trace("Detiene timer: "+timer.getInfo());
			timer.cancel();
		}
	}

}
