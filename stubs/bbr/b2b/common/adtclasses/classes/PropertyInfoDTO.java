// Stand-in for the maker's common library (not served by any registry): one filter of a
// getByProperties lookup. The W classes keep their relations as flat id fields, so the lookup
// filters on the field named by parameterName ("vendorid" for the path "vendor.id").
package bbr.b2b.common.adtclasses.classes;

public class PropertyInfoDTO {

	private final String parameterName;
	private final Object value;

	public PropertyInfoDTO(String propertyName, String parameterName, Object value) {
		this.parameterName = parameterName;
		this.value = value;
	}

	public String getParameterName() {
		return parameterName;
	}

	public Object getValue() {
		return value;
	}
}
