/*
 * Local EJB view of data source records. Unlike addIdentifiable, its addDataSource declares no
 * AccessDeniedException, so callers handle only the other two exceptions.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.DataSourceW;

import javax.ejb.Local;

@Local
public interface DataSourceServerLocal extends GenericServerLocal<DataSourceW> {
	DataSourceW addDataSource(DataSourceW dataSource) throws OperationFailedException, NotFoundException;
}
