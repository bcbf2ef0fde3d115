/*
 * Stores one region's location data: an area name as text, province, city and district as Long
 * values, a coordinate pair and two int flags.
 */
package com.dorvono.peacebox.bean;

public class RegionDataStatus extends BaseBean{

	private String area;
	private Long city;
	private Long district;
	private int hasDel;
	/**
	 * hasMerchant and hasDel are primitive ints, so they read 0 when never set.
	 */
	private int hasMerchant;
	/**
	 * Latitude and longitude are boxed Double values, so either may be null, and arithmetic on a
	 * null one throws NullPointerException when it is unboxed.
	 */
	private Double latitude;
	private Double longitude;
	private Long province;

	public String getArea() {
		return area;
	}
	public Long getCity() {
		return city;
	}
	public Long getDistrict() {
		return district;
	}
	public int getHasDel() {
		return hasDel;
	}
	public int getHasMerchant() {
		return hasMerchant;
	}
	public Double getLatitude() {
		return latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public Long getProvince() {
		return province;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setCity(Long city) {
		this.city = city;
	}
	public void setDistrict(Long district) {
		this.district = district;
	}
	public void setHasDel(int hasDel) {
		this.hasDel = hasDel;
	}
	public void setHasMerchant(int hasMerchant) {
		this.hasMerchant = hasMerchant;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public void setProvince(Long province) {
		this.province = province;
	}
	
}
