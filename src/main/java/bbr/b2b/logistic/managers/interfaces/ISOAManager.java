package bbr.b2b.logistic.managers.interfaces;

import bbr.b2b.common.adtclasses.exceptions.ServiceException;

/**
 * Sends the report messages of the downloaded sales (VTA) and inventory (INV) files.
 */
public interface ISOAManager {

	/**
	 * Sales use sell-out type code VTA and inventory uses INV.
	 */
	void doReportingSalesMsge() throws ServiceException;

	void doReportingInventaryMsge() throws ServiceException;
}
