/*
 * Shows the user's saved payout accounts and lets the user either pick one for a cash withdrawal
 * or go add a new one. onInitial sets up an adapter with one row delegate that reports clicks back
 * to this activity, and creates the API presenter; onProcessLogic then runs the single list
 * request. The request's JSON result is parsed into an entity, and its data is handed to the
 * adapter. Picking a row converts it to a UserBankCard and posts it as a sticky
 * AccountCashWithdrawEvent before leaving, so a screen that subscribes later still receives the
 * choice.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.adapter.delegate.AccountChoicegGatherAccountItemDelegate;
import cn.evsafen.app.account.api.AccountApiPresenter;
import cn.evsafen.app.account.entities.AccountChoicegGatherAccountEntity;
import cn.evsafen.app.account.events.AccountCashWithdrawEvent;
import cn.evsafen.app.account.model.UserBankCard;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.GsonUtil;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import org.greenrobot.eventbus.EventBus;

public class AccountChoicegGatherActivity extends BaseActivity implements OnRecycleItemListener {

    @BindView(R.id.tbar_knowhow_subscibe)
    Toolbar tbarKnowhowSubscibe;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LoadMoreDelegationAdapter mAdapter;
    private AccountApiPresenter apiPresenter;

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing instance at the top of the back stack
     * instead of stacking a second copy.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountChoicegGatherActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_choiceg_gather_account;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarKnowhowSubscibe);
        // Load-more is switched off with false, because this screen requests the list only once.
        mAdapter = new LoadMoreDelegationAdapter(false, null);
        // The activity is passed both as the context and as the click listener, so row clicks
        // arrive in onRecycleItemClick.
        mAdapter.delegateManager.addDelegate(new AccountChoicegGatherAccountItemDelegate(this, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        apiPresenter = new AccountApiPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        onLoadData();
    }

    private void onLoadData() {
        // Stays false until the response has parsed and been shown. A parse failure is printed
        // and a toast is shown, and the flag stays false.
        dataLoadCompleted = false;
        showLoadingDialog();
        // The callback closes the loading dialog before parsing, so the dialog goes away whether
        // parsing succeeds or throws.
        apiPresenter.get("http://api.service.example/group-app/user/bankcard/list", result -> {
            cancelLoadingDialog();
            L.d("get json: " + result);
            try {
                AccountChoicegGatherAccountEntity entity = GsonUtil.GsonToBean(result, AccountChoicegGatherAccountEntity.class);
                // The whole response is passed as page 1, since no further pages are ever
                // requested here.
                mAdapter.refreshOrLoadMoreDiffItems(1, entity.getData());
                // Scrolls to the position equal to the item count, that is, to the end of the rows
                // just set.
                recyclerView.scrollToPosition(mAdapter.getItemCount());
                dataLoadCompleted = true;
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据加载失败");
            }
        });
    }

    @OnClick({R.id.tv_nav_back, R.id.bt_gather_account_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            // Adding finishes this list. A new account then reaches the withdrawal screen through
            // the add screen's own sticky event.
            case R.id.bt_gather_account_add:
                AccountChoicegGatherAddActivity.startActivity(this);
                finish();
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
            // Only the submit view inside a row acts; clicks on any other view id fall through and
            // do nothing.
            case R.id.ll_bank_card_choose_submit:
                AccountChoicegGatherAccountEntity.DataBean dataBean = (AccountChoicegGatherAccountEntity.DataBean) o;
                UserBankCard userBankCard = PojoConvertUtil.convertPojo(dataBean, UserBankCard.class);
                // If the conversion yields null, no event is posted and the screen stays open.
                if (userBankCard != null) {
                    EventBus.getDefault().postSticky(new AccountCashWithdrawEvent(userBankCard));
                    onBackPressed();
                }
                break;
        }
    }
}
