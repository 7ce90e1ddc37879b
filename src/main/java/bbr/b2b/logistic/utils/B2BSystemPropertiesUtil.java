package bbr.b2b.logistic.utils;

import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;
import bbr.b2b.logistic.constants.LogisticConstants;

/**
 * Reads a setting of the module; null when it is not defined.
 */
public class B2BSystemPropertiesUtil {

	public static String getProperty(String name) {
		// A defined value comes back trimmed and unparsed. Only an undefined name gives null.
		try {
			return LogisticConstants.getInstance().getPropertyValueAsString(name);
		} catch (OperationFailedException e) {
			return null;
		}
	}
}
