// Stand-in for the maker's common library (not served by any registry).
package bbr.b2b.common.adtclasses.exceptions;

public class AccessDeniedException extends ServiceException {

	public AccessDeniedException(String message) {
		super(message);
	}
}
