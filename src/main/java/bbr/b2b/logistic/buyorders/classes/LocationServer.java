/*
 * Stateless bean over LocationW entities. addLocation uses the base insert, which flushes
 * immediately, so a failed insert surfaces in this call as OperationFailedException and the
 * returned object is managed.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.LocationW;
import bbr.b2b.logistic.buyorders.interfaces.local.LocationServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/LocationServer")
public class LocationServer extends GenericServer<LocationW> implements LocationServerLocal {

	public LocationServer() {
		super(LocationW.class);
	}

	public LocationW addLocation(LocationW location) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(location);
	}
}
