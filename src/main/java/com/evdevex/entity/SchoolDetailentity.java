/*
 * A read-only school record: the name, orgCode and telephone, and the location in country, city
 * and address. It has no province or area field, unlike GetChildrenentity.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A school's details.
 */
public class SchoolDetailentity implements Serializable {

	private String name;
	private String orgCode;
	private String telephone;
	private String country;
	private String city;
	private String address;

	public String getName() {
		return name;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
