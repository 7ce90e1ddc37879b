/*
 * JPA entity mapped to the client table, holding contact and place data as independent nullable
 * strings next to a database-generated id. No method validates or derives anything; each setter
 * stores its argument as given.
 */
package bbr.b2b.logistic.buyorders.data.classes;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "client")
public class ClientW {

	/**
	 * With IDENTITY the database assigns the key on insert, so a new ClientW has a null id until
	 * it has been persisted and flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * Fields without annotations are persisted by JPA defaults, each to a column named after the
	 * field; nothing here limits length or format.
	 */
	private String address;
	private String city;
	/**
	 * Places are kept as name and code pairs (city and citycode, commune and communecode, region
	 * and regioncode, sector and sectorcode); each half has its own setter, so nothing keeps a
	 * pair in step.
	 */
	private String citycode;
	private String commune;
	private String communecode;
	private String email;
	private String name;
	private String observation;
	private String phone;
	private String region;
	private String regioncode;
	private String rut;
	private String sector;
	private String sectorcode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	public String getCommunecode() {
		return communecode;
	}

	public void setCommunecode(String communecode) {
		this.communecode = communecode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegioncode() {
		return regioncode;
	}

	public void setRegioncode(String regioncode) {
		this.regioncode = regioncode;
	}

	public String getRut() {
		return rut;
	}

	public void setRut(String rut) {
		this.rut = rut;
	}

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public String getSectorcode() {
		return sectorcode;
	}

	public void setSectorcode(String sectorcode) {
		this.sectorcode = sectorcode;
	}
}
