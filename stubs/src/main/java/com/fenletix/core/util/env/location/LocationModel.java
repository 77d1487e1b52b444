/*
 * Stand-in for the host game SDK framework's LocationModel: the client IP info bean
 * ({"country_code": ...}).
 */
package com.fenletix.core.util.env.location;

public class LocationModel {
    private String country_code;

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
