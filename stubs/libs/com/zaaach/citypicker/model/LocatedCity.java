// Stand-in for CityPicker (com.zaaach.citypicker), not served by any registry: only the members this app calls.
package com.zaaach.citypicker.model;

/** The city found by location, listed first when given. */
public class LocatedCity extends City {
    public LocatedCity(String name) {
        super(name, "", "0");
    }
}
