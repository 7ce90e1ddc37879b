/*
 * Local EJB view of department records. It offers the generic operations plus addDepartment, with
 * the same three checked exceptions as addIdentifiable. ApiCallTest seeds department D01 by SQL.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.DepartmentW;

import javax.ejb.Local;

@Local
public interface DepartmentServerLocal extends GenericServerLocal<DepartmentW> {
	DepartmentW addDepartment(DepartmentW department) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
