/*
 * Local EJB view of location records, with the generic operations plus addLocation. ApiCallTest
 * seeds three locations by code before any orders are loaded.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.LocationW;

import javax.ejb.Local;

@Local
public interface LocationServerLocal extends GenericServerLocal<LocationW> {
	LocationW addLocation(LocationW location) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
