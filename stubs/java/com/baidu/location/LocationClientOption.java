// Stand-in for the Baidu location SDK (com.baidu.location): how a LocationClient reports.
package com.baidu.location;

public class LocationClientOption {
    private String coorType = "bd09ll";
    private int scanSpan;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption other) {
        coorType = other.coorType;
        scanSpan = other.scanSpan;
    }

    /** The coordinate system named in each fix (the stand-in reports the set position as it is). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    /** Milliseconds between fixes; below 1000 a start reports one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
