/*
 * Local EJB view of local-order-local-type records, with the generic operations plus one add
 * method. ApiCallTest counts these rows by locationid after orders are loaded.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.LocalOrderLocalTypeW;

import javax.ejb.Local;

@Local
public interface LocalOrderLocalTypeServerLocal extends GenericServerLocal<LocalOrderLocalTypeW> {
	LocalOrderLocalTypeW addLocalOrderLocalType(LocalOrderLocalTypeW localOrderLocalType) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
