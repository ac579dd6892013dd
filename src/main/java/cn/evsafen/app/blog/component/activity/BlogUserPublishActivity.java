/*
 * Shows the diary entries published by another user, whose id and display name arrive in the
 * launch Intent. Each refresh first fetches the user's details, converts them into a header row,
 * and only then requests a page of blogs, so objects holds the header first. Load-more pages go
 * straight to the adapter. The header row carries follow and chat buttons. Follow toggles through
 * CommonApiPresenter and updates userDetail and the label in place. Chat opens a conversation
 * keyed by the user's mobile number, and a blog row opens its detail screen.
 */
package cn.evsafen.app.blog.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.blog.adapter.BlogUserPublishAdapter;
import cn.evsafen.app.blog.api.BlogApiPresenter;
import cn.evsafen.app.blog.api.BlogView;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.blog.model.BlogList;
import cn.evsafen.app.blog.model.BlogUserPublishHead;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.storage.FriendMessageSqlManager;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 日记 - 发表的日记
 */
public class BlogUserPublishActivity extends BaseActivity
        implements BlogView.BlogListView,
        LoadMoreDelegate.OnLoadMoreDelegateListener,
        RefreshLayout.OnRefreshListener,
        OnRecycleItemListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_blog_user_title)
    TextView tvBlogUserTitle;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tbar_blog_user_publish_list)
    Toolbar tbarBlogUserPublishList;

    private BlogUserPublishAdapter mAdapter;
    private BlogApiPresenter presenter;

    /**
     * Second presenter, used for the user-detail request and for both follow calls.
     */
    private CommonApiPresenter commonApiPresenter;

    /**
     * Set only when the detail request succeeds; until then the chat branch, followAdd and
     * followRemove do nothing.
     */
    private UserDetail userDetail;
    private int userId;
    private String userName;
    private int pageNo = 1;
    private boolean isLoadMore;

    private List<Object> objects = new ArrayList<>();

    /**
     * Extra keys shared by startActivity, which writes them, and onIntentExtras, which reads them.
     */
    private static final String PARAMS_ID_KEY = "params:userId";
    private static final String PARAMS_NAME_KEY = "params:userName";

    public static void startActivity(Context context, Integer id, String name) {
        Intent i = new Intent(context, BlogUserPublishActivity.class);
        i.putExtra(PARAMS_ID_KEY, id);
        i.putExtra(PARAMS_NAME_KEY, name);
        // CLEAR_TOP with SINGLE_TOP brings an instance already in the task forward instead of
        // stacking a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blog_activity_user_publish_list;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle intentExtras, @Nullable Bundle savedInstanceState) {
        // Missing extras fall back to user id 0 and an empty name.
        userId = intentExtras.getInt(PARAMS_ID_KEY, 0);
        userName = intentExtras.getString(PARAMS_NAME_KEY, "");
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarBlogUserPublishList);

        refreshLayout.setOnRefreshListener(this);
        mAdapter = new BlogUserPublishAdapter(this, this, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);

        presenter = new BlogApiPresenter(this, this);
        commonApiPresenter = new CommonApiPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // userName is substituted into the title string resource through String.format.
        tvBlogUserTitle.setText(String.format(
                getString(R.string.blog_tabbar_user_publish_list),
                userName));
        // The loading dialog appears before the detail request that initData starts.
        showLoadingDialog();
        initData();
    }

    /**
     * Fetches the user detail first and requests the blog page only after it succeeds. This keeps
     * the head first in objects. If the detail request fails, no page is requested and the refresh
     * indicator stops.
     */
    private void initData() {
        commonApiPresenter.getUserDetailInfo(userId, new PresenterCallbackImpl<UserDetail>(this, false) {
            @Override
            public void onSuccess(UserDetail data) {
                super.onSuccess(data);
                userDetail = data;
                //add head
                BlogUserPublishHead head = PojoConvertUtil.convertPojo(data, BlogUserPublishHead.class);
                objects.add(head);

                presenter.getUserPublishPageData(userId, "", pageNo, Constant.PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showNetRetryView() {
                super.showNetRetryView();
                // The retry-view path also stops the refresh indicator, as onFailure does.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadPageData(BlogList data) {
        if (data != null) {
            // Load-more stays enabled while pagination.more is above 0; for example a value of 0
            // on page 3 ends paging.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // Appended pages bypass objects; only the refresh branch merges blogs into it.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                // Scrolls toward the end of the list after appending.
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // The header was added in initData's success callback before this page was
                // requested, so the blogs follow it.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            // Only a non-null reply marks loading as complete.
            dataLoadCompleted = true;
        }
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Next page for the same userId; isLoadMore routes the reply to the append branch of
        // onLoadPageData.
        pageNo++;
        isLoadMore = true;
        presenter.getUserPublishPageData(userId, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {
    }

    @Override
    public void onRefresh() {
        // Clearing before initData re-adds the header; without it a refresh would show two headers
        // and repeat page 1.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        // Refresh repeats the detail request too, so the header and follow state reflect the
        // server again.
        initData();
    }

    @OnClick({R.id.tv_nav_back,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View view, Object object) {
        switch (view.getId()) {
            case R.id.ll_btn_follow:
                follow(view);
                break;
            case R.id.ll_btn_im:
                //发起聊天
                if (userDetail != null) {
                    // Compares the signed-in phone number with the user's mobile; when they are
                    // equal, the profile is the viewer's own, so a toast is shown and no chat
                    // starts.
                    if (LoginStatus.getInstance(NfbApplication.getInstance()).getPhone().equals(userDetail.getMobile())) {
                        showToast("无法和自己私信");
                        return;
                    }
                    // A local friend record for this mobile number, with nickname and avatar, is
                    // inserted or updated before the chat screen opens for that number.
                    FriendMessageSqlManager.insertOrUpdateFriendByUserId(userDetail.getMobile(), userDetail.getNickName(),
                            "0", userDetail.getAvatar(), userDetail.getNickName());
                    CCPAppManager.startChattingAction(this, userDetail.getMobile(), userDetail.getNickName(), false);
                }
                break;

            case R.id.ll_blog_detail:
                // The position comes from the click payload; the detail screen starts without a
                // result, so nothing here reacts to changes made there.
                int blogDetailPosition = (Integer) object;
                Blog blogDetail = (Blog) mAdapter.getItem(blogDetailPosition);
                if (blogDetail != null) {
                    BlogDetailActivity.startActivity(view.getContext(), blogDetail.getId());
                }
                break;
        }
    }

    protected void follow(View view) {
        // Chooses the request from the current follow flag: a followed user is unfollowed, any
        // other is followed.
        if (userDetail.isFollow()) {
            followRemove();
        } else {
            followAdd();
        }
    }

    protected void followAdd() {
        if (userDetail != null) {
            // On success the returned Integer is stored as followId, the flag flips to true, and
            // the header label changes in place without reloading the list.
            commonApiPresenter.followCreate(userDetail.getId(), new PresenterCallbackImpl<Integer>(BlogUserPublishActivity.this) {
                @Override
                public void onSuccess(Integer data) {
                    super.onSuccess(data);
                    userDetail.setFollow(true);
                    userDetail.setFollowId(data);
                    updateTvFollow("已关注");
                    showToast("关注成功!");
                }
            });
        }
    }

    protected void followRemove() {
        if (userDetail != null) {
            commonApiPresenter.followRemove(userDetail.getId(), new PresenterCallbackImpl<Boolean>(BlogUserPublishActivity.this) {
                @Override
                public void onSuccess(Boolean data) {
                    super.onSuccess(data);
                    // Unfollowing sets the flag to false and resets followId to 0, so the next
                    // click sends a follow request again.
                    userDetail.setFollow(false);
                    userDetail.setFollowId(0);
                    updateTvFollow("关注");
                    showToast("取消关注成功!");
                }
            });
        }
    }

    /**
     * Cached reference to the follow label inside the header row, filled on first use by
     * updateTvFollow.
     */
    private TextView tvfollow;

    private void updateTvFollow(String text) {
        if (tvfollow == null) {
            // Looked up through the activity's view tree the first time a follow call succeeds,
            // because the label lives in the adapter's header row rather than in this activity's
            // bound views.
            tvfollow = (TextView) findViewById(R.id.tv_journal_follow);
        }
        tvfollow.setText(text);
    }
}
