/*
 * Local EJB view that adds nothing to ITimerManager; CrawlerVtaInvFileDownloaderService runs its
 * execute() on each timeout.
 */
package bbr.b2b.logistic.managers.interfaces;

import bbr.b2b.logistic.timers.managers.interfaces.ITimerManager;

import javax.ejb.Local;

@Local
public interface CrawlerVtaInvFileDownloaderManagerLocal extends ITimerManager{

}
