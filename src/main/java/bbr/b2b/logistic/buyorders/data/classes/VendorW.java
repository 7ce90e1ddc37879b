/*
 * JPA entity for table vendor. It holds a name, a rut and three separate user and password column
 * pairs: one plain, one suffixed api and one suffixed vtin.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "vendor")
public class VendorW {

	/**
	 * IDENTITY generation means the database fills id on insert, not the application.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
	private String passwordaccess;
	/**
	 * ApiCallTest logs in to the order API with useraccessapi and passwordaccessapi. A vendor
	 * whose pair is null, like 'Sin API' there, has no API credentials at all.
	 */
	private String passwordaccessapi;
	private String passwordaccessvtin;
	/**
	 * SOAManager writes rut and name into each report message and also uses rut as the message's
	 * vendor property. ApiCallTest matches an inventory's vendor code against this value.
	 */
	private String rut;
	private String useraccess;
	private String useraccessapi;
	private String useraccessvtin;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPasswordaccess() {
		return passwordaccess;
	}

	public void setPasswordaccess(String passwordaccess) {
		this.passwordaccess = passwordaccess;
	}

	public String getPasswordaccessapi() {
		return passwordaccessapi;
	}

	public void setPasswordaccessapi(String passwordaccessapi) {
		this.passwordaccessapi = passwordaccessapi;
	}

	public String getPasswordaccessvtin() {
		return passwordaccessvtin;
	}

	public void setPasswordaccessvtin(String passwordaccessvtin) {
		this.passwordaccessvtin = passwordaccessvtin;
	}

	public String getRut() {
		return rut;
	}

	public void setRut(String rut) {
		this.rut = rut;
	}

	public String getUseraccess() {
		return useraccess;
	}

	public void setUseraccess(String useraccess) {
		this.useraccess = useraccess;
	}

	public String getUseraccessapi() {
		return useraccessapi;
	}

	public void setUseraccessapi(String useraccessapi) {
		this.useraccessapi = useraccessapi;
	}

	public String getUseraccessvtin() {
		return useraccessvtin;
	}

	public void setUseraccessvtin(String useraccessvtin) {
		this.useraccessvtin = useraccessvtin;
	}
}
