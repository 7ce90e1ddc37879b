/*
 * Stateless bean for LineW entities. addLine goes through the generic insert, so the line is
 * persisted and flushed in the same call, and insert errors come back as OperationFailedException.
 */
package bbr.b2b.logistic.buyorders.classes;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.LineW;
import bbr.b2b.logistic.buyorders.interfaces.local.LineServerLocal;

import javax.ejb.Stateless;

@Stateless(name = "servers/LineServer")
public class LineServer extends GenericServer<LineW> implements LineServerLocal {

	public LineServer() {
		super(LineW.class);
	}

	public LineW addLine(LineW line) throws AccessDeniedException, OperationFailedException, NotFoundException {
		return addIdentifiable(line);
	}
}
