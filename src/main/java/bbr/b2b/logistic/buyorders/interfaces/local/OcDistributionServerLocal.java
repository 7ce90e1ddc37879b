/*
 * Local EJB view of distribution records. It offers the generic operations plus addOCDistribution,
 * which declares the same three checked exceptions as addIdentifiable.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OcDistributionW;

import javax.ejb.Local;

@Local
public interface OcDistributionServerLocal extends GenericServerLocal<OcDistributionW> {
	OcDistributionW addOCDistribution(OcDistributionW ocDistribution) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
