/*
 * A mutable map-place value with a getter and setter for each field. The four-argument constructor
 * sets title, address and coordinates but leaves location null, position 0 and check false; the
 * no-argument constructor leaves every field at its default. It is Serializable, so it can be put
 * into a Bundle.
 */
package com.telratra.app.entity;

import java.io.Serializable;

/**
 * A place picked on the map: its title, address, location text, latitude and longitude, its
 * position in the list and whether it is the checked one.
 */
public class PoiItemEntity implements Serializable {

    private static final long serialVersionUID = -4627290935413094521L;

    private String title;
    private String address;
    private String location;
    private double lat;
    private double lon;
    /**
     * The name positon is used as it stands by its getter and setter. Any int is accepted; nothing
     * checks it against a list size.
     */
    private int positon;
    /**
     * Changed only through setCheck; neither constructor sets it.
     */
    private boolean check;

    public PoiItemEntity() {
    }

    public PoiItemEntity(String title, String address, double lat, double lon) {
        this.title = title;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getPositon() {
        return positon;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
