// Stand-in for the Baidu location SDK (com.baidu.location): one location fix with its address.
package com.baidu.location;

/**
 * This stub's BDLocation is fixed when it is built: it has no public constructor and no setters,
 * unlike the Baidu SDK's class, which has setters such as setLatitude.
 */
public class BDLocation {
    /** locType of a good network fix. */
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private final String coorType;
    private final String addrStr;
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    BDLocation(double latitude, double longitude, float radius, int locType, String coorType, String addrStr,
               String country, String province, String city, String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.coorType = coorType;
        this.addrStr = addrStr;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** The fix's result code: 161 for a good fix; 62, 63 and 167 are failures. */
    public int getLocType() {
        return locType;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
