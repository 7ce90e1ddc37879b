// Stand-in for the maker's common library (not served by any registry): the checked base of the
// service exceptions.
package bbr.b2b.common.adtclasses.exceptions;

public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}
}
