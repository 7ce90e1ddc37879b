/*
 * Stateless bean over LocalOrderLocalTypeW entities. Its add method passes the entity to the
 * shared insert, which persists and flushes it at once. The caller therefore learns of a
 * constraint failure from OperationFailedException during the call, not later at commit.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.LocalOrderLocalTypeW;
import bbr.b2b.logistic.buyorders.interfaces.local.LocalOrderLocalTypeServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/LocalOrderLocalTypeServer")
public class LocalOrderLocalTypeServer extends GenericServer<LocalOrderLocalTypeW> implements LocalOrderLocalTypeServerLocal {

	public LocalOrderLocalTypeServer() {
		super(LocalOrderLocalTypeW.class);
	}

	public LocalOrderLocalTypeW addLocalOrderLocalType(LocalOrderLocalTypeW localOrderLocalType) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(localOrderLocalType);
	}
}
