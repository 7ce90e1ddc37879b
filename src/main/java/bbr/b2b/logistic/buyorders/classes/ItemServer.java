/*
 * Stateless bean over ItemW entities with named add and update operations. addItem inserts the
 * item and flushes at once. updateItem merges and returns the managed copy, and callers must keep
 * using that copy rather than the object they passed in.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.ItemW;
import bbr.b2b.logistic.buyorders.interfaces.local.ItemServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/ItemServer")
public class ItemServer extends GenericServer<ItemW> implements ItemServerLocal {

	public ItemServer() {
		super(ItemW.class);
	}

	public ItemW addItem(ItemW item) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(item);
	}

	public ItemW updateItem(ItemW item) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return updateIdentifiable(item);
	}
}
