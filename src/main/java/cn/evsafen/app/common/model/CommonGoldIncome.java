/*
 * One int, credit1, with getter and setter; Serializable so it can be passed in an intent.
 */
package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * The credits an action earned.
 */
public class CommonGoldIncome implements Serializable {

    private int credit1;

    public int getCredit1() {
        return credit1;
    }

    public void setCredit1(int credit1) {
        this.credit1 = credit1;
    }
}
