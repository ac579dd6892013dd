/*
 * Serializable location result with public fields; strings default to empty and numbers to zero,
 * so readers need no null checks for the defaults.
 */
package cn.evsafen.app.common.model;

import java.io.Serializable;

public class MapLocationInfo implements Serializable {
    public boolean isError = false;


    public String coorType = "";
    public double latitude = 0;
    public double longitude = 0;
    public float radius = 0;

    public String country = "";
    public long provinceId = 0;
    public String province = "";
    public long cityId = 0;
    public String city = "";

    public long districtId = 0;
    public String district = "";

    public long streetId = 0;
    public String street = "";

    public String address = "";

    public String idCommas = "";
}
