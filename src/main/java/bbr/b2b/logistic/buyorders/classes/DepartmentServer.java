/*
 * Stateless bean over DepartmentW entities. addDepartment passes the department to the shared
 * insert, which persists and flushes it in the same call. A failed insert is therefore reported
 * here as OperationFailedException rather than later at commit.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.DepartmentW;
import bbr.b2b.logistic.buyorders.interfaces.local.DepartmentServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/DepartmentServer")
public class DepartmentServer extends GenericServer<DepartmentW> implements DepartmentServerLocal {

	public DepartmentServer() {
		super(DepartmentW.class);
	}

	public DepartmentW addDepartment(DepartmentW department) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(department);
	}
}
