package cn.evsafen.app.account.adapter.delegate;

import android.content.Context;

import cn.evsafen.app.account.component.activity.AccountExpertServiceLogDetailActivity;
import cn.evsafen.app.account.model.ServiceRecord;

/**
 * A service record I wrote as an expert: the user, the record and its time; tapping it opens the
 * records between me and that user.
 */
public class AccountExpertServiceLogItemDelegate extends AccountServiceLogItemDelegate {

    @Override
    protected String photo(ServiceRecord item) {
        return item.getUserAvatar();
    }

    @Override
    protected String name(ServiceRecord item) {
        return item.getUserNickName();
    }

    @Override
    protected void openDetail(Context context, Integer id) {
        AccountExpertServiceLogDetailActivity.startActivity(context, id);
    }
}
