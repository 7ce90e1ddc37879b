package bbr.b2b.logistic.timers.managers.interfaces;

import bbr.b2b.common.adtclasses.exceptions.ServiceException;

/**
 * Contract of the managers that a timer service runs on each expiry.
 */
public interface ITimerManager {

	/**
	 * Runs once per expiry. ApiCallTest calls it directly to run a job on demand.
	 */
	void execute() throws ServiceException;
}
