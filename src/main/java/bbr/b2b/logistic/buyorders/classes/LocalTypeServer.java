/*
 * Stateless bean for LocalTypeW rows. addLocalType persists and flushes right away through the
 * base class, returns the now-managed instance, and turns insert errors into
 * OperationFailedException.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.LocalTypeW;
import bbr.b2b.logistic.buyorders.interfaces.local.LocalTypeServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/LocalTypeServer")
public class LocalTypeServer extends GenericServer<LocalTypeW> implements LocalTypeServerLocal {

	public LocalTypeServer() {
		super(LocalTypeW.class);
	}

	public LocalTypeW addLocalType(LocalTypeW localType) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(localType);
	}
}
