/*
 * Pairs one page of AccountMessage items with its Pagination, exposed through getters only. Either
 * field stays null unless the answer fills it.
 */
package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.AccountMessage;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;
import java.util.List;

/**
 * One page of user messages.
 */
public class AccountUserMessageEntity extends ResponseEntity {

    private List<AccountMessage> data;
    private Pagination pagination;

    public List<AccountMessage> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
