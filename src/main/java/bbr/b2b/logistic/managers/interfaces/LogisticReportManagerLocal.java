package bbr.b2b.logistic.managers.interfaces;

import javax.ejb.Local;

/**
 * reportes de logistica 
 */
@Local 
public interface LogisticReportManagerLocal extends ILogisticReportManager{

}
