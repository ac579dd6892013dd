/*
 * Shows one expert's profile followed by their answered questions, and lets the user follow,
 * share, chat with, phone or video-call that expert. The expert id comes in through the launch
 * intent, the profile is fetched first, and only when it arrives is the question list requested,
 * with the profile kept as the adapter's first item. The shared expertDetail field is set by that
 * first response and read by every later click handler. Call and video requests first create a
 * service order through the presenter and only continue once it succeeds.
 */
package cn.evsafen.app.home.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.activity.ShareActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.home.adapter.ExpertDetailAdapter;
import cn.evsafen.app.home.api.HomeApiPresenter;
import cn.evsafen.app.home.api.HomeView;
import cn.evsafen.app.home.component.dialog.CallHotlineTelDialog;
import cn.evsafen.app.home.component.dialog.CallHotlineTelSuccessDialog;
import cn.evsafen.app.home.model.ExpertDetail;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.model.QuestionList;
import cn.evsafen.app.question.model.ServiceOrderCreate;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.storage.FriendMessageSqlManager;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家资料
 */
public class ExpertDetailActivity extends BaseActivity implements HomeView.ExpertDetailView,
        RefreshLayout.OnRefreshListener,
        LoadMoreDelegate.OnLoadMoreDelegateListener,
        OnRecycleItemListener {

    /**
     * Intent extra key carrying the expert id; startActivity writes it and onIntentExtras reads it
     * back.
     */
    protected static final String PARAMS_ID_KEY = "params:expertId";

    /**
     * 启动activity
     *
     * @param context context
     * @param id      传入expertId
     */
    public static void startActivity(Context context, Integer id) {
        Intent i = new Intent(context, ExpertDetailActivity.class);
        i.putExtra(PARAMS_ID_KEY, id);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task has the activities above
        // it cleared and receives the intent, so opening an expert again does not stack a second
        // copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tbar_knowhow_subscibe)
    Toolbar tbarKnowhowSubscibe;
    @BindView(R.id.tv_nav_follow)
    TextView tvNavFollow;

    /**
     * Null until onDetailData runs; the share, follow and item-click handlers all read it, which
     * is why clicks wait on dataLoadCompleted.
     */
    protected ExpertDetail expertDetail;
    private ExpertDetailAdapter mAdapter;
    private HomeApiPresenter presenter;
    private CommonConfirmDialog commonConfirmDialog;
    private CallHotlineTelDialog callHotlineTelDialog;
    private CallHotlineTelSuccessDialog callHotlineTelSuccessDialog;
    private CommonApiPresenter commonApiPresenter;
    /**
     * 下面加载更多的page
     */
    protected int pageNo = 1;
    /**
     * Set by onRefresh and onLoadMore to say whether the next page result extends or replaces the
     * list.
     */
    protected boolean isLoadMore; //是否需要加载更多
    protected Integer id;
    /**
     * Holds the adapter's base items; it is rebuilt with the profile as its single first element
     * before question rows are appended.
     */
    protected List<Object> objects = new ArrayList<>();
    /**
     * Looked up lazily by updateTvFans the first time a follow count changes.
     */
    private TextView tvFans;

    @Override
    protected int getLayoutId() {
        return R.layout.home_expert_detail;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // A missing extra gives id 0, which is still sent to the detail request.
        id = extras.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {

        // Makes the status bar translucent with the header background behind it, then pushes the
        // toolbar down by the status bar height so its buttons are not covered.
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.drawable.user_head_bg);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarKnowhowSubscibe);

        commonConfirmDialog = new CommonConfirmDialog(this, R.style.Dialog_full);
        // The activity is passed for all three arguments, as it implements the load-more and
        // item-click listener interfaces itself.
        mAdapter = new ExpertDetailAdapter(this, this, this);
        // A grid with a span count of 1 lays items out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);

        presenter = new HomeApiPresenter(this, this);
        commonApiPresenter = new CommonApiPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Cleared before the request so that share and follow clicks are ignored until the profile
        // has arrived.
        dataLoadCompleted = false;
        presenter.getExpertDetail(id);
    }

    @Override
    public void onDetailData(ExpertDetail data) {
        expertDetail = data;
        // Only the followed state switches the icon here; when not followed, the icon keeps
        // whatever the layout set.
        if (expertDetail.isFollow()) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_heart_border_green);
            // setCompoundDrawables draws using the drawable's own bounds, so they must be set
            // first or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvNavFollow.setCompoundDrawables(drawable, null, null, null);
        }
        // Resets the list to just the profile, then asks for the first page of answered questions
        // with a page size of 3.
        objects = new ArrayList<>();
        objects.add(data);
        mAdapter.updateItems(objects);
        presenter.getQuestionExpertIsReplyPageData(id, 1, 3);
        dataLoadCompleted = true;
    }

    @Override
    public void onLoadPageData(QuestionList data) {
        // A null result is treated as an empty list so nothing below has to check for null.
        QuestionList list = data == null ? new QuestionList() : data;
        // No further pages are offered after this result, so the load-more footer stops asking for
        // more.
        mAdapter.hasNextPage(false);

        List<Object> layoutData = list.getMultiLayoutData();
        // Question rows go after the profile item already in the adapter.
        mAdapter.appendMoreItems(layoutData);
        //滚动第一项
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh keeps the cached profile and reloads only the questions from page 1 with
        // the standard page size.
        objects = new ArrayList<>();
        objects.add(expertDetail);
        mAdapter.updateItems(objects);

        pageNo = 1;
        isLoadMore = false;
        presenter.getQuestionExpertIsReplyPageData(id, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Each load-more moves one page forward, e.g. from page 1 to page 2, using the same expert
        // id and page size.
        pageNo++;
        isLoadMore = true;
        presenter.getQuestionExpertIsReplyPageData(id, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @OnClick({R.id.tv_nav_back, R.id.tv_nav_share, R.id.tv_nav_follow})
    public void onViewClicked(View view) {
        // Back always works; share and follow need the profile, so they act only once
        // dataLoadCompleted is true.
        if (dataLoadCompleted || view.getId() == R.id.tv_nav_back) {
            switch (view.getId()) {
                case R.id.tv_nav_back:
                    finish();
                    break;
                case R.id.tv_nav_share:
                    // Shares the expert's name, intro and photo, plus a page address built by
                    // appending the expert's user id.
                    ShareActivity.startActivity(this,
                            expertDetail.getRealName(),
                            expertDetail.getIntro(),
                            expertDetail.getPhoto(),
                            "http://app.example/spweb/share/expert/?id=" + expertDetail.getUserId());
                    break;
                case R.id.tv_nav_follow:
                    follow(view);
                    break;
            }
        }
    }


    @Override
    public void onRecycleItemClick(View v, Object o) {
        AccountInfo loginAccountInfo = LoginStatus.getInstance(this).getInfo();
        // A missing account or an empty account id counts as logged out and sends the user to sign
        // in.
        if (loginAccountInfo == null || NumericUtil.isEmpty(loginAccountInfo.getId())) {
            toLoginActivity();
        } else {
            final UserDetail userInfo = expertDetail.getUserInfo();
            // Users whose own account is the expert's account cannot ask, call or video-call
            // themselves.
            if (loginAccountInfo.getId().equals(userInfo.getId())) {
                showToast("您已经是专家！");
            } else {
                switch (v.getId()) {

                    case R.id.ib_expert_details_item_ask:
                        // The expert is saved as a local friend record keyed by mobile number
                        // before the chat screen opens with that same number.
                        FriendMessageSqlManager.insertOrUpdateFriendByUserId(userInfo.getMobile(),
                                userInfo.getNickName(), "0",
                                userInfo.getAvatar(),
                                userInfo.getNickName());
                        CCPAppManager.startChattingAction(this,
                                userInfo.getMobile(), userInfo.getNickName(), false);
                        break;
                    case R.id.ib_expert_details_item_call:
                        // The call dialog and its listener are built only once; later taps reuse
                        // them and only refresh the shown phone number.
                        if (callHotlineTelDialog == null) {
                            callHotlineTelDialog = new CallHotlineTelDialog(v.getContext());
                            callHotlineTelDialog.setOnClickListener(view -> {
                                callHotlineTelDialog.dismiss();

                                showLoadingDialog();
                                ServiceOrderCreate entity = new ServiceOrderCreate();
                                // Order type 1 is sent for the call branch, while the video branch
                                // sends 2; the rest of the order is the expert id plus the app's
                                // current region, address and coordinates.
                                entity.setType(1);
                                entity.setExpertId(expertDetail.getUserId());
                                entity.setRegionIds(NfbApplication.mapLocationInfo.idCommas);
                                entity.setAddress(NfbApplication.address);
                                entity.setLatitude(NfbApplication.latitude);
                                entity.setLongitude(NfbApplication.longitude);
                                presenter.serviceOrderCreate(entity, new PresenterCallbackImpl<Boolean>(this) {
                                    @Override
                                    public void onSuccess(Boolean data) {
                                        super.onSuccess(data);
                                        ExpertDetailActivity.this.cancelLoadingDialog();
                                        // The success dialog is also created on first use and
                                        // reused after that.
                                        if (callHotlineTelSuccessDialog == null) {
                                            callHotlineTelSuccessDialog = new CallHotlineTelSuccessDialog(ExpertDetailActivity.this);
                                        }
                                        callHotlineTelSuccessDialog.show();
                                    }
                                });
                            });
                        }
                        // Refreshed on every tap so the dialog shows the logged-in user's current
                        // phone number.
                        callHotlineTelDialog.setContent(LoginStatus.getInstance(v.getContext()).getPhone());
                        callHotlineTelDialog.show();
                        break;

                    case R.id.ib_expert_details_item_video:
                        // The confirm listener is replaced on every tap, so it always uses the
                        // userInfo read for this click.
                        commonConfirmDialog.setOnClickListener(() -> {

                            commonConfirmDialog.dismiss();

                            showLoadingDialog();
                            ServiceOrderCreate entity = new ServiceOrderCreate();
                            entity.setType(2);
                            entity.setExpertId(expertDetail.getUserId());
                            entity.setRegionIds(NfbApplication.mapLocationInfo.idCommas);
                            entity.setAddress(NfbApplication.address);
                            entity.setLatitude(NfbApplication.latitude);
                            entity.setLongitude(NfbApplication.longitude);
                            presenter.serviceOrderCreate(entity, new PresenterCallbackImpl<Boolean>(this) {
                                @Override
                                public void onSuccess(Boolean data) {
                                    super.onSuccess(data);
                                    ExpertDetailActivity.this.cancelLoadingDialog();
                                    // The video call starts only from the success callback, after
                                    // the service order has been created.
                                    CCPAppManager.callVoIPAction(ExpertDetailActivity.this,
                                            ECVoIPCallManager.CallType.VIDEO, userInfo.getNickName(),
                                            userInfo.getMobile(), false);
                                }
                            });


                        });
                        commonConfirmDialog.setContentText("是否视频呼叫专家？");
                        commonConfirmDialog.show();
                        break;
                }
            }
        }
    }


    /**
     * 关注 、 取消
     */
    protected void follow(View view) {
        TextView tvFollow = (TextView) view;
        if (tvFollow != null) {
            // The current follow state decides the action, so one button toggles between follow
            // and unfollow.
            if (expertDetail.isFollow()) {
                followRemove(tvFollow);
            } else {
                followAdd(tvFollow);
            }
        }
    }

    protected void followAdd(final TextView tvFollow) {
        // Guards against a click arriving before the profile has been loaded.
        if (tvFollow != null && expertDetail != null) {
            commonApiPresenter.followCreate(expertDetail.getUserId(), new PresenterCallbackImpl<Integer>(this) {
                @Override
                public void onSuccess(Integer data) {
                    super.onSuccess(data);
                    Drawable drawable = ContextCompat.getDrawable(tvFollow.getContext(), R.drawable.icon_heart_border_green);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFollow.setCompoundDrawables(drawable, null, null, null);
                    // Local state is updated to match the server, storing the returned follow id
                    // and raising the fan count, e.g. 10 becomes 11.
                    expertDetail.setFollow(true);
                    expertDetail.setFollowId(data);
                    updateTvFans(expertDetail.getUserInfo().getFans() + 1);
                    ExpertDetailActivity.this.showToast("关注成功!");
                }
            });
        }
    }

    protected void followRemove(final TextView tvFollow) {
        if (tvFollow != null && expertDetail != null) {
            commonApiPresenter.followRemove(expertDetail.getUserId(), new PresenterCallbackImpl<Boolean>(this) {
                @Override
                public void onSuccess(Boolean data) {
                    super.onSuccess(data);
                    Drawable drawable = ContextCompat.getDrawable(tvFollow.getContext(), R.drawable.icon_heart_border_white);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFollow.setCompoundDrawables(drawable, null, null, null);
                    expertDetail.setFollow(false);
                    // Unfollowing clears the follow id to 0 and lowers the fan count by one.
                    expertDetail.setFollowId(0);
                    updateTvFans(expertDetail.getUserInfo().getFans() - 1);
                    ExpertDetailActivity.this.showToast("取消关注成功!");
                }
            });
        }
    }

    /**
     * Writes the count to both the view and the model, so a follow then unfollow goes 10 to 11 and
     * back to 10 rather than reusing a stale value.
     */
    private void updateTvFans(int count) {
        if (tvFans == null) {
            tvFans = (TextView) findViewById(R.id.tv_fans);
        }
        tvFans.setText(String.valueOf(count));
        expertDetail.getUserInfo().setFans(count);
    }
}
