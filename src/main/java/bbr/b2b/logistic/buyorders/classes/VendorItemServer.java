/*
 * Stateless EJB, registered as servers/VendorItemServer, that gives access to VendorItemW rows
 * through GenericServer and adds named insert and update methods, each a one-line call to the
 * matching generic operation.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.VendorItemW;
import bbr.b2b.logistic.buyorders.interfaces.local.VendorItemServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/VendorItemServer")
public class VendorItemServer extends GenericServer<VendorItemW> implements VendorItemServerLocal {

	public VendorItemServer() {
		super(VendorItemW.class);
	}

	/**
	 * Passes the row to the inherited addIdentifiable and returns whatever that call returns.
	 */
	public VendorItemW addVendorItem(VendorItemW vendorItem) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(vendorItem);
	}

	/**
	 * Passes the row to the inherited updateIdentifiable and returns its result, so update rules
	 * such as a missing row come from the base class.
	 */
	public VendorItemW updateVendorItem(VendorItemW vendorItem) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return updateIdentifiable(vendorItem);
	}
}
