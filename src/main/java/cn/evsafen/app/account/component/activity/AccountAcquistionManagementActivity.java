/*
 * Lists the collected-info records of one category, identified by catId, in a paged RecyclerView,
 * and lets the user batch-delete them. onProcessLogic first fetches the category's field
 * definitions to set the title and column headers. It then builds the adapter and loads page 1
 * through onLoadPageData, and onLoadMore appends further pages. The delete toggle switches the
 * application-wide NfbApplication.isSelect flag and resets the NfbApplication.ids selection;
 * batchDelete sends that selection after a confirm dialog. After a delete, or when the add or
 * detail screen returns RESULT_OK, pageNo, isLoadMore and objects are reset and page 1 is loaded
 * again.
 */
package cn.evsafen.app.account.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.adapter.delegate.AccountAcquistionManagementItemDelegate;
import cn.evsafen.app.account.api.AccountApiPresenter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.entities.AccountAcquistionManagementDataEntity;
import cn.evsafen.app.account.entities.AccountAcquistionManagementEntity;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.util.GsonUtil;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.ResourceUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.launcher.NfbApplication;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

import java.util.ArrayList;
import java.util.List;

public class AccountAcquistionManagementActivity extends BaseActivity implements OnRecycleItemListener, LoadMoreDelegate.OnLoadMoreDelegateListener {

    /**
     * Same key string that the add screen uses for its own category extra.
     */
    private static final String PARAMS_ID_KEY = "params:catId";
    /**
     * Both request codes lead to the same reload in onActivityResult; they only tell apart which
     * screen was opened.
     */
    private static final int REQ_ACQUISTION_ADD = 8000;
    private static final int REQ_ACQUISTION_EDIT = 8001;

    @BindView(R.id.tbar_account_acquistion_management)
    Toolbar tbarAccountAcquistionManagement;

    @BindView(R.id.ll_body_box)
    LinearLayout llBodyBox;

    @BindView(R.id.bt_agmanagement_add)
    Button btAgmanagementAdd;

    @BindView(R.id.tv_nav_delete)
    TextView tvNavDelete;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * One-based page counter. onLoadMore raises it, a failed load-more steps it back, and reloads
     * set it to 1.
     */
    public int pageNo = 1;

    /**
     * Lets the initially invisible body be revealed once, after the first page response, whether
     * that response succeeded or failed.
     */
    private boolean firstLoadCompleted;
    /**
     * Chooses between appending one page and redrawing the accumulated list. Only onLoadMore sets
     * it, and only the reload paths clear it.
     */
    private boolean isLoadMore;

    /**
     * Read with a default of 0 when the extra is absent, then sent as the cid query parameter.
     */
    private Integer catId;

    private AccountPresenter presenter;
    private AccountApiPresenter apiPresenter;

    private LoadMoreDelegationAdapter mAdapter;
    private CommonConfirmDialog commonConfirmDialog;
    /**
     * Rows gathered for the refresh path; cleared before every reload so page 1 is not duplicated.
     */
    private List<Object> objects = new ArrayList<>();

    /**
     * start activity
     */
    public static void startActivity(Context context, Integer catId) {
        Intent i = new Intent(context, AccountAcquistionManagementActivity.class);
        i.putExtra(PARAMS_ID_KEY, catId);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_agricultural_management;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        catId = extras.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountAcquistionManagement);

        presenter = new AccountPresenter(this, this);
        apiPresenter = new AccountApiPresenter(this, this);

        llBodyBox.setVisibility(View.INVISIBLE);

        // The dialog is built once here, centred on screen, and reused by every batchDelete call.
        commonConfirmDialog = new CommonConfirmDialog(mContext, R.style.Dialog_full);
        Window dialogWaCoinWindow = commonConfirmDialog.getWindow();
        WindowManager.LayoutParams dialogWaCoinWindowLp = dialogWaCoinWindow.getAttributes();
        commonConfirmDialog.getWindow().setAttributes(dialogWaCoinWindowLp);
        dialogWaCoinWindow.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        showLoadingDialog();
        apiPresenter.get("https://api.farmapp.example/group-app/user/infocollect/fields/list?cid="+catId, result -> {
            // The loading dialog is closed before parsing, so it also goes away when parsing
            // throws.
            cancelLoadingDialog();
            L.i("get " + result);
            try {
                AccountAcquistionManagementEntity resultEntity = GsonUtil.GsonToBean(result, AccountAcquistionManagementEntity.class);
                AccountAcquistionManagementEntity.DataBean entity = resultEntity.getData();

                tvTitle.setText(entity.getName());
                // Header views are looked up by generated name, so the third header name goes to
                // ..._th3. If the layout lacks a view for some index, findViewById returns null,
                // setText throws, and the catch shows a toast.
                int index = 1;
                for (String thName : entity.getThNames()) {
                    String name = "tv_account_activity_agricultural_management_th"+index;
                    int resID = ResourceUtil.getResourcesId(this, "id", name);
                    TextView textView = (TextView) findViewById(resID);
                    textView.setText(thName);
                    index++;
                }

                // The adapter is created only after the fields parse; onLoadPageData uses
                // mAdapter, so it must not run before this point.
                mAdapter = new LoadMoreDelegationAdapter(true, this);
                mAdapter.delegateManager.addDelegate(new AccountAcquistionManagementItemDelegate(this, this));
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(mAdapter);

                // The page number starts at 1 for the first request.
                onLoadPageData(pageNo);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("加载信息采集失败");
            }
        });
    }

    private void onLoadPageData(int pageNo) {
        // The parameter shadows the pageNo field, so the rollback below writes through
        // this.pageNo.
        apiPresenter.get("https://api.farmapp.example/group-app/user/infocollect/list?cid=" + catId + "&pageNo=" + pageNo, result -> {
            L.d("get json: " + result);

            try {
                AccountAcquistionManagementDataEntity entity = GsonUtil.GsonToBean(result, AccountAcquistionManagementDataEntity.class);
                // A pagination value of more greater than 0 keeps load-more enabled.
                mAdapter.hasNextPage(entity.getPagination().getMore() > 0);
                // A load-more hands the adapter only the new page's rows with its page number and
                // scrolls to the end. A refresh adds the rows to objects, passes the whole list
                // and scrolls to the top.
                if (isLoadMore) {
                    mAdapter.refreshOrLoadMoreDiffItems(pageNo, entity.getData());
                    recyclerView.scrollToPosition(mAdapter.getItemCount());
                } else {
                    objects.addAll(entity.getData());
                    mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                    recyclerView.scrollToPosition(0);
                }
                dataLoadCompleted = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                // When a load-more fails, the counter steps back so the next scroll retries the
                // same page. For example, if page 3 fails the field returns to 2, and the next
                // onLoadMore asks for page 3 again.
                if (isLoadMore) {
                    this.pageNo = pageNo - 1;
                }
                mAdapter.hasNextPage(false);
            }

            // The body becomes visible only once; later loads skip this.
            if (!firstLoadCompleted) {
                llBodyBox.setVisibility(View.VISIBLE);
            }
            firstLoadCompleted = true;

        });
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Raises the page before the request; onLoadPageData undoes the increase if the request
        // fails.
        pageNo++;
        isLoadMore = true;
        onLoadPageData(pageNo);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    /**
     * Holds 0 for normal mode and 1 for delete mode. The mode also changes the bottom button from
     * opening the add screen to running the batch delete.
     */
    private int tvNavDeleteStatus = 0;

    @OnClick({R.id.tv_nav_back, R.id.bt_agmanagement_add, R.id.tv_nav_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.bt_agmanagement_add:
                if (tvNavDeleteStatus == 0) {
                    Intent intent = AccountAcquistionManagementAddActivity.getIntent(this, catId);
                    startActivityForResult(intent, REQ_ACQUISTION_ADD);
                } else if (tvNavDeleteStatus == 1) {
                    batchDelete();
                }
                break;
            case R.id.tv_nav_delete:
                if (tvNavDeleteStatus == 0) {
                    // Rows are rebound after the application-wide flag changes so they draw under
                    // the new mode.
                    NfbApplication.isSelect = 1;
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    tvNavDeleteStatus = 1;
                    tvNavDelete.setText("取消");
                    btAgmanagementAdd.setText("确定删除");
                } else if (tvNavDeleteStatus==1) {
                    NfbApplication.isSelect = 0;
                    // Cancelling delete mode also throws away any ids already ticked.
                    NfbApplication.ids = new Ids();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    tvNavDeleteStatus = 0;
                    tvNavDelete.setText("删除");
                    btAgmanagementAdd.setText("新增");
                }
                break;
        }
    }

    /**
     * The confirm listener is set again on each call before the dialog is shown. An empty
     * selection only shows a toast after confirming. On success the selection is reset, paging
     * state returns to page 1, and the list reloads, while delete mode itself stays on.
     */
    private void batchDelete() {
        commonConfirmDialog.setOnClickListener(() -> {
            commonConfirmDialog.dismiss();
            if (NfbApplication.ids.isEmpty()) {
                showToast("请先选择信息");
            } else {
                // The ticked ids are wrapped in a new Ids object for the remove request.
                Ids ids = new Ids(NfbApplication.ids.getIds());

                presenter.userInfoCollectRemove(ids, new PresenterCallbackImpl<Boolean>(this){
                    @Override
                    public void onSuccess(Boolean data) {
                        super.onSuccess(data);
                        showToast("删除成功!");
                        NfbApplication.ids = new Ids();
                        dataLoadCompleted = false;
                        pageNo = 1;
                        isLoadMore = false;
                        objects.clear();
                        onLoadPageData(1);
                    }
                });
            }
        });

        commonConfirmDialog.setContentText("是否确定删除？");
        commonConfirmDialog.show();
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.account_activity_agricultural_management_item:
                Integer id = (Integer) o;
                if(id != null) {
                    Intent intent = AccountAcquistionManagementDetailActivity.getIntent(this, id);
                    startActivityForResult(intent, REQ_ACQUISTION_EDIT);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen ends its delete mode, so no ticked id is sent later by another screen.
        NfbApplication.isSelect = 0;
        NfbApplication.ids = new Ids();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens only for RESULT_OK with non-null extras. It then runs 500 ms later:
        // paging state is reset, objects are cleared, and page 1 is requested.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_ACQUISTION_ADD:
                case REQ_ACQUISTION_EDIT:
                    Bundle args = data.getExtras();
                    if (args != null) {
                        recyclerView.postDelayed(() -> {
                            pageNo = 1;
                            isLoadMore = false;
                            objects.clear();
                            onLoadPageData(1);
                        }, 500);
                    }
                    break;
            }
        }
    }
}
