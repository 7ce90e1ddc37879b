/*
 * Local EJB view of item records. It offers the generic operations plus addItem and updateItem,
 * both declaring the same three checked exceptions as their generic counterparts.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.ItemW;

import javax.ejb.Local;

@Local
public interface ItemServerLocal extends GenericServerLocal<ItemW> {
	ItemW addItem(ItemW item) throws AccessDeniedException, OperationFailedException, NotFoundException;

	ItemW updateItem(ItemW item) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
