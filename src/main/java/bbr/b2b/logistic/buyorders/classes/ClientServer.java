/*
 * Stateless bean over ClientW entities. Besides the inherited queries it has addClient, which
 * persists the client and flushes at once. A constraint error therefore shows up as
 * OperationFailedException during this call, not at commit.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.ClientW;
import bbr.b2b.logistic.buyorders.interfaces.local.ClientServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/ClientServer")
public class ClientServer extends GenericServer<ClientW> implements ClientServerLocal {

	public ClientServer() {
		super(ClientW.class);
	}

	public ClientW addClient(ClientW client) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(client);
	}
}
