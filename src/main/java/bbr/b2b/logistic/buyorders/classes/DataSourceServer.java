/*
 * Stateless bean for DataSourceW rows. addDataSource hands the object to the generic insert, which
 * flushes right away, and returns the same instance, now managed. Insert errors come back as
 * OperationFailedException.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.DataSourceW;
import bbr.b2b.logistic.buyorders.interfaces.local.DataSourceServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/DataSourceServer")
public class DataSourceServer extends GenericServer<DataSourceW> implements DataSourceServerLocal {

	public DataSourceServer() {
		super(DataSourceW.class);
	}

	public DataSourceW addDataSource(DataSourceW dataSource) throws OperationFailedException, NotFoundException {
		return addIdentifiable(dataSource);
	}
}
