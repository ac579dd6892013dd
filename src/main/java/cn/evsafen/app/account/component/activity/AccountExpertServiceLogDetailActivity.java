/*
 * Expert variant of the service-log detail screen. The parent class does the loading and display;
 * this class supplies the layout and the toolbar. onPreInitial pads the toolbar below the status
 * bar and sets isExpert to true. onAfterDetailData adds the client's profile, converted to a User,
 * to the parent's objects list.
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
import cn.evsafen.app.account.model.User;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.common.util.StatusBarUtil;

public class AccountExpertServiceLogDetailActivity extends AccountServiceLogDetailAbsActivity {
    @BindView(R.id.tbar_account_service_log_detail)
    Toolbar tbarAccountServiceLogDetail;

    /**
     * The id goes under the same "params:logId" key that the item-detail screen reads through
     * PARAMS_ID_KEY.
     */
    public static void startActivity(Context context, Integer id) {
        Intent i = new Intent(context, AccountExpertServiceLogDetailActivity.class);
        i.putExtra("params:logId", id);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_expert_service_log_detail;
    }

    @Override
    protected void onPreInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountServiceLogDetail);
        isExpert = true;
    }

    @Override
    public void onAfterDetailData(ServiceUserDetail data) {
        User userInfo = PojoConvertUtil.convertPojo(data.getUserInfo(), User.class);
        objects.add(userInfo);
    }
}
