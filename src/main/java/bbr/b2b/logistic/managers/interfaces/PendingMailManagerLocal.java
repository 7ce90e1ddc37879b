/*
 * Local EJB view that inherits ITimerManager unchanged and declares nothing else.
 */
package bbr.b2b.logistic.managers.interfaces;

import bbr.b2b.logistic.timers.managers.interfaces.ITimerManager;

import javax.ejb.Local;

@Local
public interface PendingMailManagerLocal extends ITimerManager{

}
