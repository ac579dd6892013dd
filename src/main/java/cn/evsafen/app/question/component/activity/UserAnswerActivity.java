/*
 * Shows the user's own answers in two tabs, replied and not replied, and loads them page by page
 * through QuestionApiPresenter into a RecyclerView, with a count badge on the not-replied tab.
 * onProcessLogic asks for the first page and the badge count, and onLoadPageData and
 * onNotReplyBadge receive the results. Pull-to-refresh, a change of tab and EventBus events of
 * type 1 all go through onRefresh, which resets pageNo, clears objects and reloads page one, while
 * onLoadMore moves pageNo forward. isReply picks the tab for every request, and isLoadMore tells
 * onLoadPageData whether to append the new page or replace the list.
 */
package cn.evsafen.app.question.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.event.RefreshRecyclerViewEvent;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.adapter.QuestionUserPublishListAdapter;
import cn.evsafen.app.question.api.QuestionApiPresenter;
import cn.evsafen.app.question.api.QuestionView;
import cn.evsafen.app.question.model.Question;
import cn.evsafen.app.question.model.QuestionList;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserAnswerActivity extends BaseActivity implements QuestionView.UserAnswerView,
        RefreshLayout.OnRefreshListener, LoadMoreDelegate.OnLoadMoreDelegateListener, OnRecycleItemListener {

    /**
     * Request code for opening QuestionAnswerActivity; onActivityResult checks it before removing
     * the answered row.
     */
    private static final int REQ_QUESTION_ANSWER_DONE = 10000;

    @BindView(R.id.tbar_account_answer)
    Toolbar tbarAccountAnswer;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_data_type_reply)
    LinearLayout llDataTypeReply;
    @BindView(R.id.tv_data_type_reply)
    TextView tvDataTypeReply;
    @BindView(R.id.ll_data_type_not_reply)
    LinearLayout llDataTypeNotReply;
    @BindView(R.id.tv_data_type_not_reply)
    TextView tvDataTypeNotReply;
    @BindView(R.id.rl_not_reply_count)
    RelativeLayout rlNotReplyCount;
    @BindView(R.id.tv_not_reply_badge)
    TextView tvNotReplyBadge;

    private QuestionApiPresenter presenter;
    private QuestionUserPublishListAdapter mAdapter;
    /**
     * Page index sent with each list request, starting at 1; onRefresh sets it back to 1 and
     * onLoadMore increments it before asking.
     */
    private int pageNo = 1;
    /**
     * Holds the items of the latest first page; onRefresh clears it so the replaced list contains
     * only the newly loaded page.
     */
    private List<Object> objects = new ArrayList<>();
    private boolean isReply = true; // 是否回复，true:已回复，false:未回复
    /**
     * Set by onLoadMore and cleared by onRefresh; onLoadPageData reads it to choose between
     * appending and replacing.
     */
    private boolean isLoadMore;

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an instance already on the back stack instead of
     * stacking a second copy.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,UserAnswerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_activity_user_answer;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // Registered before any event can arrive and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountAnswer);

        refreshLayout.setOnRefreshListener(this);

        mAdapter = new QuestionUserPublishListAdapter(this, true, this, this);

        // A grid with a single column lays the rows out like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);

        /** mvp**/
        presenter = new QuestionApiPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // The dialog is dismissed in onLoadPageData; the badge request is sent alongside the first
        // page request.
        showLoadingDialog();
        presenter.getMyAnswerPageData(isReply, "", pageNo, Constant.PAGE_SIZE);
        presenter.getMyAnswerUnReplyCount();
    }

    @Override
    public void onLoadPageData(QuestionList data) {
        cancelLoadingDialog();
        if (data != null) {
            // The adapter keeps offering load-more only while the pagination reports more greater
            // than 0.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // Page 2 or later: the adapter gets only this page's items together with pageNo,
                // and the list scrolls to the end.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {

                // First load or refresh: stop the spinner, rebuild objects from the returned page
                // and jump back to the top.
                refreshLayout.setRefreshing(false);
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            dataLoadCompleted = true;
        }

    }

    @Override
    public void onNotReplyBadge(int count) {
        if (count <= 0) { // 未回复问题数量，无
            rlNotReplyCount.setVisibility(View.INVISIBLE);
        } else {
            rlNotReplyCount.setVisibility(View.VISIBLE);
            tvNotReplyBadge.setText(String.valueOf(count));
        }

    }

    @Override
    public void onRefresh() {
        // Cancels every request still running first, so a late reply for the old tab or page
        // cannot arrive after the reset; requests made after this call, such as the badge count
        // some callers send next, are not affected.
        NetClientManager.getInstance().cancelAll();
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getMyAnswerPageData(isReply, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // For example, after page 1 has loaded, the first scroll to the end requests page 2 with
        // the same isReply filter.
        pageNo++;
        isLoadMore = true;
        presenter.getMyAnswerPageData(isReply, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @OnClick({R.id.tv_nav_back, R.id.ll_data_type_reply, R.id.ll_data_type_not_reply})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_data_type_not_reply:
                llDataTypeNotReply.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_answer_bor_r_active));
                tvDataTypeNotReply.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                llDataTypeReply.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_answer_bor_l));
                tvDataTypeReply.setTextColor(ContextCompat.getColor(mContext, R.color.color_60BA72));
                // The highlight is set on every click, but data reloads only when the tab actually
                // changes; the badge request follows onRefresh so that its cancelAll does not
                // cancel it.
                if (isReply) {
                    isReply = false;
                    showLoadingDialog();
                    onRefresh();
                    presenter.getMyAnswerUnReplyCount();
                }

                break;
            case R.id.ll_data_type_reply:
                llDataTypeReply.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_answer_bor_l_active));
                tvDataTypeReply.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                llDataTypeNotReply.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_answer_bor_r));
                tvDataTypeNotReply.setTextColor(ContextCompat.getColor(mContext, R.color.color_60BA72));

                // Going back to the replied tab reloads the list but does not ask for the badge
                // count again.
                if (!isReply) {
                    isReply = true;
                    showLoadingDialog();
                    onRefresh();

                }
                break;
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.ll_question_activity_mypublish_item:
                // The clicked item is cast to Question, and its id opens the answer screen for a
                // result.
                Question question = (Question) o;
                if (question != null) {
                    Intent intent = QuestionAnswerActivity.getIntent(this, question.getId());
                    startActivityForResult(intent, REQ_QUESTION_ANSWER_DONE);
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A row is removed only for RESULT_OK with extras present; its index comes from
        // NfbApplication.adapterPosition, not from the returned Intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_QUESTION_ANSWER_DONE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        mAdapter.removeItem(NfbApplication.adapterPosition);
                    }
                    break;
            }
        }
    }

    @Subscribe
    public void onRefreshRecyclerViewEvent(RefreshRecyclerViewEvent event) {
        // Type 1 reloads page one and the badge count, type 4 removes the row at the position
        // carried by the event, and any other type is ignored.
        if (event == null) return;
        switch (event.getType()) {
            case 1:
                onRefresh();
                presenter.getMyAnswerUnReplyCount();
                break;
            case 4:
                mAdapter.removeItem(event.getAdapterPosition());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from holding this activity and delivering events to it
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
