package bbr.b2b.logistic.timers.managers.interfaces;

/**
 * View of the timer services: TimerSetup looks each one up by its JNDI_TIMER and starts it.
 */
public interface Scheduler {

	/**
	 * Both times are in ms, read by TimerSetup from the ".first" and ".interval" settings.
	 */
	void initialize(String timerInfo, long initialExpiration, long intervalDuration);

	void stop();
}
