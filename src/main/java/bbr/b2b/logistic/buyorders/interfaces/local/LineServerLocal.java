/*
 * Local EJB view of line records. It offers the generic operations plus addLine, which declares
 * the same three checked exceptions as addIdentifiable.
 */
package bbr.b2b.logistic.buyorders.interfaces.local;

import bbr.b2b.common.adtclasses.exceptions.AccessDeniedException;
import bbr.b2b.common.adtclasses.exceptions.NotFoundException;
import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.buyorders.data.classes.LineW;

import javax.ejb.Local;

@Local
public interface LineServerLocal extends GenericServerLocal<LineW> {
	LineW addLine(LineW line) throws AccessDeniedException, OperationFailedException, NotFoundException;
}
