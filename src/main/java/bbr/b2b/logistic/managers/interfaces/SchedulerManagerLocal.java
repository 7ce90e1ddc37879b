/*
 * Local view of ISchedulerManager; SchedulerManagerRemote exposes the same contract remotely.
 */
package bbr.b2b.logistic.managers.interfaces;

import javax.ejb.Local;

@Local 
public interface SchedulerManagerLocal extends ISchedulerManager{

}
