package bbr.b2b.logistic.constants;

import bbr.b2b.common.adtclasses.exceptions.OperationFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The module's settings: logistic.properties on the class path, where a system property of the
 * same name takes precedence, so a run or a test can set another value without editing the file.
 */
public class LogisticConstants {

	/**
	 * The instance is built when the class loads, so the file is read once and later edits to it
	 * need a restart. System properties are read on every call.
	 */
	private static final LogisticConstants instance = new LogisticConstants();

	private final Properties properties = new Properties();

	private LogisticConstants() {
		try (InputStream in = LogisticConstants.class.getResourceAsStream("/logistic.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("No se pudo leer logistic.properties", e);
		}
	}

	public static LogisticConstants getInstance() {
		return instance;
	}

	private String getProperty(String name) {
		// A system property wins and the file value is the default. The result is null when
		// neither defines the name.
		return System.getProperty(name, properties.getProperty(name));
	}

	public String getPropertyValueAsString(String name) throws OperationFailedException {
		String value = getProperty(name);
		if (value == null) {
			throw new OperationFailedException("Propiedad no definida: " + name);
		}
		// Values are trimmed, so " 60000 " parses as 60000 in the numeric getters.
		return value.trim();
	}

	public Integer getPropertyValueAsInt(String name) throws OperationFailedException {
		// A non-numeric value throws NumberFormatException, which is unchecked and is not an
		// OperationFailedException.
		return Integer.valueOf(getPropertyValueAsString(name));
	}

	public Long getPropertyValueAsLong(String name) throws OperationFailedException {
		return Long.valueOf(getPropertyValueAsString(name));
	}

	public boolean getPropertyValueAsBoolean(String name) throws OperationFailedException {
		// Any value other than "true", ignoring case, gives false. Bad text never fails here.
		return Boolean.parseBoolean(getPropertyValueAsString(name));
	}
}
