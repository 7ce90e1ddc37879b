package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.SellOutW;

import javax.ejb.Local;

/**
 * Each row is a downloaded file. SOAManager reads the rows in state Liberada and sets each one to
 * Reportada.
 */
@Local
public interface SellOutServerLocal extends GenericServerLocal<SellOutW> {
	SellOutW addSellOut(SellOutW sellOut) throws OperationFailedException, NotFoundException;

	/**
	 * Whether the vendor already has a report of that sell-out type downloaded today.
	 */
	boolean getExistDownload(Long vendorId, Long sellOutTypeId) throws OperationFailedException, NotFoundException;
}
