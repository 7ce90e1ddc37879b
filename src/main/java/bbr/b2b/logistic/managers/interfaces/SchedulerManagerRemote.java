/*
 * Remote view of ISchedulerManager, so remote clients pass arguments by value rather than by
 * reference.
 */
package bbr.b2b.logistic.managers.interfaces;

import javax.ejb.Remote;

@Remote 
public interface SchedulerManagerRemote extends ISchedulerManager{

}
