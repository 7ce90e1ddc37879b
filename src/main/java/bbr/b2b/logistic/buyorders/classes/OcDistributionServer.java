/*
 * Stateless bean for OcDistributionW entities. addOCDistribution hands the object to the generic
 * insert, which persists and flushes it in the same call, so insert errors are reported here as
 * OperationFailedException rather than at commit.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.OcDistributionW;
import bbr.b2b.logistic.buyorders.interfaces.local.OcDistributionServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/OcDistributionServer")
public class OcDistributionServer extends GenericServer<OcDistributionW> implements OcDistributionServerLocal {

	public OcDistributionServer() {
		super(OcDistributionW.class);
	}

	public OcDistributionW addOCDistribution(OcDistributionW ocDistribution) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(ocDistribution);
	}
}
