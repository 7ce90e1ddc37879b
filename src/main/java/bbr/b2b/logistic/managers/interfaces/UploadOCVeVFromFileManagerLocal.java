/*
 * Local EJB view that adds nothing to ITimerManager; UploadOCVeVFromFileService runs its execute()
 * when its timer fires.
 */
package bbr.b2b.logistic.managers.interfaces;

import bbr.b2b.logistic.timers.managers.interfaces.ITimerManager;

import javax.ejb.Local;

@Local 
public interface UploadOCVeVFromFileManagerLocal extends ITimerManager{
}
