/*
 * Pairs an area name with its numeric nation code. toString returns only the name, so widgets that
 * show an object through toString, such as an ArrayAdapter, show the area name.
 */
package cn.evsafen.app.account.model;

public class NationCode {
    private String areaName;
    private Integer nationCode;

    public NationCode(String areaName, Integer nationCode) {
        this.areaName = areaName;
        this.nationCode = nationCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Integer getNationCode() {
        return nationCode;
    }

    public void setNationCode(Integer nationCode) {
        this.nationCode = nationCode;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
