/*
 * Stateless EJB, registered as servers/SoaStateServer, that gives access to SoaStateW rows through
 * GenericServer and adds one named insert method, which hands straight to the generic add.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.SoaStateW;
import bbr.b2b.logistic.buyorders.interfaces.local.SoaStateServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/SoaStateServer")
public class SoaStateServer extends GenericServer<SoaStateW> implements SoaStateServerLocal {

	public SoaStateServer() {
		super(SoaStateW.class);
	}

	/**
	 * Delegates to the inherited addIdentifiable and returns its result unchanged; its checked
	 * exceptions reach the caller as they are.
	 */
	public SoaStateW addSOAState(SoaStateW soaState) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(soaState);
	}
}
