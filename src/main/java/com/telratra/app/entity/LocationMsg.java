/*
 * Holds a named place with an address and a "longitude,latitude" text pair, splits that pair back
 * into numbers on demand, and builds itself from an org.json object or serializes itself to JSON
 * through Gson. Coordinates are stored only as the joined string, so both numeric getters reparse
 * it on each call.
 */
package com.telratra.app.entity;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Title: LocationMsg.java
 * @Package com.telratra.app.entity
 * @Description:地址信息
 */
public class LocationMsg extends Args implements Serializable {
	private static final long serialVersionUID = -3783497637893588198L;

	/**
	 * {"name":"中山公园_B"，
	 * "address":"长宁区长宁路1004号"，"coordinates":"121.405433,31.229290"}
	 */
	public String name; // 名称
	public String address; // 地址
	public String coordinates; // 坐标
	public String order;

	public LocationMsg() {
		this.name = "";
		this.address = "";
		this.coordinates = "";
	}

	/**
	 * Joins the two numbers with a comma, longitude first, so 121.405433 and 31.229290 become
	 * "121.405433,31.229290".
	 */
	public LocationMsg(String name, String address, double longitude,
			double latitude) {
		super();
		this.name = name;
		this.address = address;
		coordinates = String.valueOf(longitude) + "," + String.valueOf(latitude);
	}

	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Description: 获取经度
	 * 
	 * @return double
	 */
	public double getLongitude() {
		double longitude = 0.00d;
		// The text before the first comma is the longitude. With no comma, a null value or the
		// empty default, the result stays 0.0, and a non-numeric part throws
		// NumberFormatException.
		if (this.coordinates != null && this.coordinates.contains(",")) {
			longitude = Double.valueOf(this.coordinates.substring(0,
					this.coordinates.indexOf(",")));
		}
		return longitude;
	}

	/**
	 * Description: 获取纬度
	 * 
	 * @return double
	 */
	public double getLatitude() {
		double latitude = 0.00d;
		if (this.coordinates != null && this.coordinates.contains(",")) {
			latitude = Double.valueOf(this.coordinates.substring(this.coordinates.indexOf(",") + 1));
		}
		return latitude;
	}

	/**
	 * Missing keys yield empty strings through optString, and json itself must not be null. The
	 * order field is left unset.
	 */
	public static LocationMsg getLocationFromJSONObject(JSONObject json) {

		LocationMsg location = new LocationMsg();

		location.setName(json.optString("name"));
		location.setAddress(json.optString("address"));
		location.setCoordinates(json.optString("coordinates"));

		return location;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the coordinates
	 */
	public String getCoordinates() {
		return coordinates;
	}

	/**
	 * @param coordinates
	 *            the coordinates to set
	 */
	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

}
