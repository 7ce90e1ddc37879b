/*
 * Local EJB view that adds nothing to ITimerManager; CrawlerFileDownloaderService calls its
 * execute() on every timeout.
 */
package bbr.b2b.logistic.managers.interfaces;

import bbr.b2b.logistic.timers.managers.interfaces.ITimerManager;

import javax.ejb.Local;

@Local 
public interface CrawlerFileDownloaderManagerLocal extends ITimerManager{

}
