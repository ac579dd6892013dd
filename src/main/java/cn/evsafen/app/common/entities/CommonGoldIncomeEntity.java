package cn.evsafen.app.common.entities;

import cn.evsafen.app.common.model.CommonGoldIncome;

/**
 * Answer of an action that earns credits (sign-in, publishing).
 */
public class CommonGoldIncomeEntity extends ResponseEntity {

    private CommonGoldIncome data;

    public CommonGoldIncome getData() {
        return data;
    }
}
