/*
 * Local EJB view of vendor-item links. It offers the generic operations plus addVendorItem and
 * updateVendorItem, both declaring AccessDeniedException, OperationFailedException and
 * NotFoundException.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.VendorItemW;

import javax.ejb.Local;

@Local
public interface VendorItemServerLocal extends GenericServerLocal<VendorItemW> {
	VendorItemW addVendorItem(VendorItemW vendorItem) throws AccessDeniedException, OperationFailedException, NotFoundException;

	VendorItemW updateVendorItem(VendorItemW vendorItem) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
