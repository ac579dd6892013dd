/*
 * Paged list of the friends the logged-in user has shared the app with, plus a count label.
 * onProcessLogic fetches page 1; the adapter's load-more delegate calls onLoadMore, which raises
 * pageNo and fetches the next page. Each response is parsed into User objects, the adapter is told
 * whether another page exists, and the label shows the server's total. pageNo, isLoadMore and
 * objects are shared between the first load and later pages.
 */
package cn.evsafen.app.account.component.activity;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.adapter.AccountShareFriendsAdapter;
import cn.evsafen.app.account.api.AccountApiPresenter;
import cn.evsafen.app.account.entities.AccountShareFriendsEntity;
import cn.evsafen.app.account.model.User;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.GsonUtil;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

import java.util.ArrayList;
import java.util.List;

public class AccountShareFriendsActivity extends BaseActivity implements LoadMoreDelegate.OnLoadMoreDelegateListener {

    @BindView(R.id.tbar_account_share_friends)
    Toolbar tbarAccountShareFriends;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_count)
    TextView tvCount;

    private AccountApiPresenter apiPresenter;
    private AccountShareFriendsAdapter mAdapter;
    /**
     * Set on the first load-more and never cleared, so every later response is treated as an
     * appended page.
     */
    private boolean isLoadMore;
    public int pageNo = 1;
    /**
     * Backing list for the first page only; later pages go to the adapter directly.
     */
    private List<Object> objects = new ArrayList<>();


    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountShareFriendsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_share_friends;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountShareFriends);
        mAdapter = new AccountShareFriendsAdapter(this, this);
        // A grid with one span lays the users out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);
        apiPresenter = new AccountApiPresenter(this, this);
        // INVISIBLE keeps the label's space in the layout until a response gives it text.
        tvCount.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        dataLoadCompleted = false;
        showLoadingDialog();
        onLoadPageData(pageNo);
    }

    /**
     * The pageNo parameter shadows the field of the same name. Reads inside use the parameter, and
     * the catch block reaches the field through AccountShareFriendsActivity.this.
     */
    private void onLoadPageData(int pageNo) {
        String url = "http://api.portal.example/group-app/user/share/friends?pageNo=" + pageNo; //分享好友列表接口
        apiPresenter.get(url, result -> {
            // The dialog is dismissed before parsing, so it closes whether the parse succeeds or
            // fails.
            cancelLoadingDialog();
            L.d("get json: " + result);
            try {
                AccountShareFriendsEntity entity = GsonUtil.GsonToBean(result, AccountShareFriendsEntity.class);
                List<User> userList = PojoConvertUtil.convertPojos(entity.getData(), User.class);
                // hasNextPage gets true only when the pagination's more value is positive; a value
                // of 0 or less reports no further page.
                mAdapter.hasNextPage(entity.getPagination().getMore() > 0);
                if (isLoadMore) {
                    // On a load-more, only this page's users go to the adapter with their page
                    // number, and the list scrolls to its end.
                    mAdapter.refreshOrLoadMoreDiffItems(pageNo, userList);
                    recyclerView.scrollToPosition(mAdapter.getItemCount());
                } else {
                    // First page: the users are added to objects, which is then passed to the
                    // adapter with pageNo, and the list scrolls to the top.
                    objects.addAll(userList);
                    mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                    recyclerView.scrollToPosition(0);
                }
                dataLoadCompleted = true;
                // The label is filled from the pagination total, e.g. a total of 12 puts 12 into
                // the format.
                String countText = String.format("我分享的好友共%s位", entity.getPagination().getTotal());
                tvCount.setText(countText);
                tvCount.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
                // Only a failed load-more steps the field back; a failed first page leaves pageNo
                // at 1.
                if (isLoadMore) {
                    AccountShareFriendsActivity.this.pageNo--;
                }
                Toast.makeText(AccountShareFriendsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // pageNo is increased before the request and stepped back if the response cannot be
        // parsed, so the next load-more asks for the same page again.
        pageNo++;
        isLoadMore = true;
        onLoadPageData(pageNo);
    }


    @OnClick(R.id.tv_nav_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }
}
