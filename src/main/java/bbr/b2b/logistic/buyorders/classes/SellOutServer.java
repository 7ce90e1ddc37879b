/*
 * Stateless bean for SellOutW entities. It adds sell-out records through the flushing base insert
 * and checks whether a vendor already has a sell-out of a given type since the start of today.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.SellOutW;
import bbr.b2b.logistic.buyorders.interfaces.local.SellOutServerLocal;

import java.util.Calendar;

import javax.ejb.Stateless;

@Stateless(name = "servers/SellOutServer")
public class SellOutServer extends GenericServer<SellOutW> implements SellOutServerLocal {

	public SellOutServer() {
		super(SellOutW.class);
	}

	public SellOutW addSellOut(SellOutW sellOut) throws OperationFailedException, NotFoundException {
		return addIdentifiable(sellOut);
	}

	/**
	 * Truncates the current time to midnight in the server's default time zone. A call at 15:20
	 * uses 00:00 of the same day as the cutoff. Fetching at most one matching row is enough to
	 * answer yes or no.
	 */
	public boolean getExistDownload(Long vendorId, Long sellOutTypeId) throws OperationFailedException, NotFoundException {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return !em.createQuery("SELECT s FROM SellOutW s WHERE s.vendorid = :vendorid AND s.sellouttypeid = :typeid AND s.when >= :today", SellOutW.class)
				.setParameter("vendorid", vendorId).setParameter("typeid", sellOutTypeId).setParameter("today", today.getTime())
				.setMaxResults(1).getResultList().isEmpty();
	}
}
