/*
 * The concrete detail screen. It starts with a record id, offsets its toolbar below the status
 * bar, and adds the detail's expert info as the first list item. It never sets isExpert, so the
 * entry list is requested by the expert's user id.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.ServiceUserDetail;
import cn.evsafen.app.common.util.StatusBarUtil;

public class AccountServiceLogDetailActivity extends AccountServiceLogDetailAbsActivity {

    @BindView(R.id.tbar_account_service_log_detail)
    Toolbar tbarAccountServiceLogDetail;

    /**
     * The id goes into the intent under the base class's extra name, and the base class reads it
     * back in onIntentExtras.
     */
    public static void startActivity(Context context, Integer id) {
        Intent intent = new Intent(context, AccountServiceLogDetailActivity.class);
        intent.putExtra(PARAMS_ID_KEY, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_service_log_detail;
    }

    @Override
    protected void onPreInitial(@Nullable Bundle savedInstanceState) {
        // The toolbar belongs to this layout, so the status-bar margin is applied here and not in
        // the base class.
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountServiceLogDetail);
    }

    @Override
    public void onAfterDetailData(ServiceUserDetail data) {
        // Added before any page arrives, so the expert info becomes the first item in the list.
        objects.add(data.getExpertInfo());
    }
}
