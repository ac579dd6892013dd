/*
 * Shows the detail of one service record as a single list of rows. It reads the record id from the
 * launching intent, asks the presenter for the detail, and turns the response into ordered rows.
 * onDetailData adds the client's profile first. It then adds the whole detail as an order row when
 * an order exists and the record carries an order id. Next it adds the question and, if present,
 * its answer, and finally passes objects to the adapter.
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
import cn.evsafen.app.account.adapter.AccountServiceLogDetailAdapter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.ServiceOrder;
import cn.evsafen.app.account.model.ServiceRecord;
import cn.evsafen.app.account.model.ServiceRecordDetail;
import cn.evsafen.app.account.model.User;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.question.model.Answer;
import cn.evsafen.app.question.model.Question;

import java.util.ArrayList;
import java.util.List;

public class AccountExpertServiceLogItemDetailActivity extends BaseActivity implements AccountView.AccountServiceRecordDetailView, OnRecycleItemListener {

    /**
     * Holds the same literal that the expert detail screen's startActivity uses, so both screens
     * accept the same id extra.
     */
    protected static final String PARAMS_ID_KEY = "params:logId";

    @BindView(R.id.tbar_account_service_log_detail)
    Toolbar tbarAccountServiceLogDetail;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    protected Integer id;
    protected AccountPresenter presenter;
    protected AccountServiceLogDetailAdapter mAdapter;
    protected List<Object> objects = new ArrayList<>();

    public static void startActivity(Context context, Integer id) {
        Intent i = new Intent(context, AccountExpertServiceLogItemDetailActivity.class);
        i.putExtra(PARAMS_ID_KEY, id);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_expert_service_log_detail;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // A missing id extra falls back to 0, and that 0 is sent as the record id.
        id = extras.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountServiceLogDetail);
        mAdapter = new AccountServiceLogDetailAdapter(this, this, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        presenter = new AccountPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        dataLoadCompleted = false;
        presenter.getServiceRecordDetail(id);
    }

    @OnClick(R.id.tv_nav_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

    @Override
    public void onDetailData(ServiceRecordDetail data) {
        // The client's profile is always the first row added.
        User userInfo = PojoConvertUtil.convertPojo(data.getUserInfo(), User.class);
        objects.add(userInfo);
        ServiceRecord serviceRecord = data.getServiceRecord();
        ServiceOrder serviceOrder = data.getServiceOrder();
        // The order row needs both an order object and a non-empty order id on the record. The
        // detail object itself is added, not serviceOrder, so the adapter reads the order from it.
        if (serviceOrder != null && !NumericUtil.isEmpty(serviceRecord.getOrderId())) {
            objects.add(data);
        }
        Question question = data.getQuestion();
        // The question row follows the same rule using the question id. The answer is shown only
        // under its question, never alone.
        if (question != null && !NumericUtil.isEmpty(serviceRecord.getQuestionId())) {
            objects.add(question);
            Answer answer = data.getAnswer();
            if (answer != null) {
                objects.add(answer);
            }
        }
        // The adapter receives the whole accumulated list in the order the rows were added:
        // profile, order, question, answer.
        mAdapter.updateItems(objects);
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {

    }
}
