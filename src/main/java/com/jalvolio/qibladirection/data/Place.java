/*
 * A plain record of public fields that can be set directly or through setters. Nothing parses,
 * checks or copies them, so lat and lng need parsing by whoever reads them.
 */
package com.jalvolio.qibladirection.data;

/**
 * One place from the places service. Coordinates are kept as the text the service sent.
 */
public class Place {

	public String id;
	public String name;
	public String address;
	public String lat;
	public String lng;
	public String imageUrl;
	/**
	 * id and favourite have no getters and are read as fields.
	 */
	public boolean favourite;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setId(String id) {
		this.id = id;
	}
}
