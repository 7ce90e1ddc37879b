// Stand-in for the maker's common library (not served by any registry).
package bbr.b2b.common.adtclasses.exceptions;

public class OperationFailedException extends ServiceException {

	public OperationFailedException(String message) {
		super(message);
	}
}
