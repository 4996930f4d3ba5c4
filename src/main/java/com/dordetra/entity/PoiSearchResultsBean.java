/*
 * Holds a place's name and address, set once in the constructor and only read afterwards.
 */
package com.dordetra.entity;

public class PoiSearchResultsBean {

    private String name;
    private String address;

    public PoiSearchResultsBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
