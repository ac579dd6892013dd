/*
 * Shows the signed-in user's own published diary entries as a paged list. The first row is a
 * header built from LoginStatus. objects holds that header followed by the first page of blogs.
 * onRefresh rebuilds it from page 1, onLoadMore requests the next page, and onLoadPageData hands
 * each reply to the adapter along one of two branches, chosen by isLoadMore. Row clicks either
 * delete a blog through the presenter or open its detail screen for a result. onActivityResult
 * then removes that row, or reloads the list after a successful publish.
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

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.adapter.BlogUserMyPublishAdapter;
import cn.evsafen.app.blog.api.BlogApiPresenter;
import cn.evsafen.app.blog.api.BlogView;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.blog.model.BlogList;
import cn.evsafen.app.blog.model.BlogUserPublishHead;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 日记 - 我发表的日记
 */
public class BlogUserMyPublishActivity extends BaseActivity
        implements BlogView.BlogListView,
        LoadMoreDelegate.OnLoadMoreDelegateListener,
        RefreshLayout.OnRefreshListener,
        OnRecycleItemListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tbar_blog_user_my_publish_list)
    Toolbar tbarBlogUserMyPublishList;

    private BlogUserMyPublishAdapter mAdapter;

    /**
     * Current page number: 1 at start and after onRefresh, incremented by onLoadMore; the same
     * value goes to refreshOrLoadMoreDiffItems with each reply.
     */
    private int pageNo = 1;

    /**
     * Item list for the refresh path: index 0 is the header from initHeadInfo, followed by the
     * page-1 blogs; later pages are handed to the adapter directly and never added here.
     */
    private List<Object> objects = new ArrayList<>();

    /**
     * Selects the branch in onLoadPageData: set true by onLoadMore and false by onRefresh; the
     * first load runs with its default false.
     */
    private boolean isLoadMore;

    private LoginStatus loginStatus = LoginStatus.getInstance(this);

    private BlogApiPresenter presenter;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, BlogUserMyPublishActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an instance already in the task forward and closes the
        // activities above it, instead of stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    private static final int REQ_BLOG_PUBLISH = 10000; //发表日记
    private static final int REQ_BLOG_DELETE = 10001; //删除日记
    /**
     * Set when a detail screen is opened, because the deletion result only arrives later in
     * onActivityResult.
     */
    private int blogDetailPosition; //当前打开日记详情的position

    @Override
    protected int getLayoutId() {
        return R.layout.blog_activity_user_my_publish_list;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle intentExtras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        // Makes the status bar translucent and tinted, then shifts the toolbar down by the status
        // bar height so it is not drawn under it.
        StatusBarUtil.addStatusBarHeightMarginTop(tbarBlogUserMyPublishList);

        refreshLayout.setOnRefreshListener(this);
        mAdapter = new BlogUserMyPublishAdapter(this, this, this);
        // A one-column grid lays rows out like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);

        presenter = new BlogApiPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // The header must be in objects before the first page arrives, because the refresh branch
        // of onLoadPageData appends blogs after it.
        initHeadInfo();
        presenter.getMyPublishPageData("", pageNo, Constant.PAGE_SIZE);
    }

    private void initHeadInfo() {
        // Header values are read from LoginStatus rather than requested from the server.
        BlogUserPublishHead head = new BlogUserPublishHead();
        head.setAvatar(loginStatus.getAvatar());
        head.setNickName(loginStatus.getNickname());
        head.setFollows(loginStatus.getFollows());
        head.setFans(loginStatus.getFans());
        objects.add(head);
    }

    @Override
    public void onLoadPageData(BlogList data) {
        // A null reply leaves the list, pageNo and the refresh indicator unchanged.
        if (data != null) {
            // Load-more stays enabled while pagination.more is above 0.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // Only the new page is passed: with pageNo 2 the adapter receives just the page-2
                // blogs, to follow the header and page 1 it already shows.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // objects was cleared and re-seeded with the header in onRefresh, so after this
                // line it reads header, then page-1 blogs.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            dataLoadCompleted = true;
        }
    }

    @Override
    public void onRefresh() {
        objects.clear();
        // The header is added again after the clear so it stays at index 0.
        initHeadInfo();
        pageNo = 1;
        isLoadMore = false;
        presenter.getMyPublishPageData("", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        pageNo++;
        // pageNo is already advanced when the request goes out, and the reply is routed to the
        // append branch.
        isLoadMore = true;
        presenter.getMyPublishPageData("", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @OnClick({R.id.tv_nav_back,
            R.id.tv_nav_publish,})
    public void onViewClicked(View view) {
        Intent i = null;
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_nav_publish:
                i = BlogPublishActivity.getIntent(this);
                // A RESULT_OK carrying extras from the publish screen triggers a reload in
                // onActivityResult.
                startActivityForResult(i, REQ_BLOG_PUBLISH);
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View view, Object object) {
        switch (view.getId()) {
            case R.id.ll_blog_user_publish_item:
                // For this row id the click payload is the adapter position, boxed as an Integer.
                int position = (Integer) object;
                Blog blog = (Blog) mAdapter.getItem(position);
                if (blog != null) {
                    // The row is removed only in onSuccess, at the position captured at click
                    // time, so a failed delete leaves the list as it was.
                    presenter.delete(blog.getId(), new PresenterCallbackImpl<Boolean>(this) {
                        @Override
                        public void onSuccess(Boolean data) {
                            super.onSuccess(data);
                            mAdapter.removeItem(position);
                        }
                    });
                }
                break;

            case R.id.ll_blog_detail:
                blogDetailPosition = (Integer) object;
                Blog blogDetail = (Blog) mAdapter.getItem(blogDetailPosition);
                if (blogDetail != null) {
                    Intent i = BlogDetailActivity.getIntent(this, blogDetail.getId());
                    startActivityForResult(i, REQ_BLOG_DELETE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_BLOG_PUBLISH:
                    Bundle args = data.getExtras();
                    if (args != null) {
                        // Reloads only when the publish screen returned extras; postDelayed runs
                        // onRefresh 500 ms later on the main thread, after this callback has
                        // returned.
                        recyclerView.postDelayed(() -> {
                            onRefresh();
                        }, 500);
                    }
                    break;
                case REQ_BLOG_DELETE: //日记被删除
                    // The detail screen reported a deletion, so the row saved in
                    // blogDetailPosition is dropped without reloading.
                    mAdapter.removeItem(blogDetailPosition);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // View and adapter references are dropped before the base class tears down.
        recyclerView = null;
        mAdapter = null;
        super.onDestroy();
    }
}
