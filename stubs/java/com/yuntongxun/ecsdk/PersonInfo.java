// Stand-in for the Yuntongxun IM/VoIP SDK (com.yuntongxun.ecsdk): the user's profile on the IM cloud.
package com.yuntongxun.ecsdk;

public class PersonInfo {

    public enum Sex {
        MALE, FEMALE
    }

    private String nickName;
    private Sex sex;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }
}
