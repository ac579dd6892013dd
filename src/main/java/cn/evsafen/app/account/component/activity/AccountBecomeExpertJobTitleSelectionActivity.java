/*
 * Lets the user pick one job title from a two-column grid and hands the choice back to the calling
 * screen. The options come from a remote config value that holds one title per line. Any
 * preselected title arrives as an intent extra. Taps only overwrite jobTitle and rebind the grid.
 * The done button returns jobTitle with RESULT_OK under the same extra key, and refuses while it
 * is still empty.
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
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.delegate.CommonSelectionItemRightDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountBecomeExpertJobTitleSelectionActivity extends BaseActivity implements OnRecycleItemListener {
    /**
     * Serves as the key for both the incoming preselected title and the outgoing result.
     */
    public static final String PARAMS_JOBTITLE_SELECTION = "params:jobTitle";

    @BindView(R.id.tbar_jobtitle_selection)
    Toolbar tbarJobtitleSelection;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LoadMoreDelegationAdapter cAdapter;
    public static final String EXPERT_JOB_TITLES = "expert_job_titles";
    private CommonApiPresenter commonApiPresenter;
    /**
     * Holds the current choice, where an empty string means nothing is chosen yet. Later code
     * calls jobTitle.equals, so this must stay non-null.
     */
    private String jobTitle = "";

    public static void startActivity(Context context, String jobTitle) {
        Intent i = new Intent(context, AccountBecomeExpertJobTitleSelectionActivity.class);
        i.putExtra(PARAMS_JOBTITLE_SELECTION, jobTitle);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Use this with startActivityForResult, because the chosen title is delivered only through
     * setResult.
     */
    public static Intent getIntent(Context context, String jobTitle) {
        Intent i = new Intent(context, AccountBecomeExpertJobTitleSelectionActivity.class);
        i.putExtra(PARAMS_JOBTITLE_SELECTION, jobTitle);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_become_expert_jobtitle_selection;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // Bundle.getString with a default returns "" both when the key is missing and when it maps
        // to null, which keeps jobTitle non-null.
        jobTitle = extras.getString(PARAMS_JOBTITLE_SELECTION, "");
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarJobtitleSelection);
        cAdapter = new LoadMoreDelegationAdapter(false, null);
        CommonSelectionItemRightDelegate commonSelectionItemRightDelegate = new CommonSelectionItemRightDelegate(this, this);
        commonSelectionItemRightDelegate.setSelectPosition(-1);
        cAdapter.delegateManager.addDelegate(commonSelectionItemRightDelegate);
        // The grid has two columns, so consecutive titles sit side by side.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(cAdapter);
        commonApiPresenter = new CommonApiPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        initData();
    }

    private void initData() {
        commonApiPresenter.getConfigValueByKey(EXPERT_JOB_TITLES, new PresenterCallbackImpl<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                List<CommonSelection> lists = new ArrayList<>();
                // Splitting on "\n" leaves a trailing "\r" on CRLF lines, which the replace below
                // strips. Blank lines are skipped, but i still counts them, so ids keep their raw
                // line position: "A\n\nB" gives ids 0 and 2.
                String[] stringArray = result.split("\n");
                for (int i = 0, len = stringArray.length; i < len; i++) {
                    String s = stringArray[i];
                    if (!TextUtils.isEmpty(s)) {
                        s = s.replace("\n", "").replace("\r", "");
                        // With no incoming title and a non-empty first line, the first option
                        // becomes the default selection. If the first line is blank, nothing is
                        // preselected.
                        if (i == 0 && TextUtils.isEmpty(jobTitle)) {
                            jobTitle = s;
                        }
                        CommonSelection item = new CommonSelection();
                        item.setId(i);
                        item.setName(s);
                        // Matching is by name, so every option whose text equals jobTitle is
                        // flagged selected.
                        if (jobTitle.equals(item.getName())) {
                            item.setSelect(true);
                        }
                        lists.add(item);
                    }
                }
                cAdapter.updateItems(lists);
            }
        });
    }

    @OnClick({R.id.btn_jobtitle_selection_done, R.id.tv_nav_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_jobtitle_selection_done:
                // Shows a toast and stays open when nothing has been chosen.
                if (TextUtils.isEmpty(jobTitle)) {
                    showToast("请选择职称");
                } else {
                    Intent i = new Intent();
                    i.putExtra(PARAMS_JOBTITLE_SELECTION, jobTitle);
                    setResult(RESULT_OK, i);
                    onBackPressed();
                }
                break;
            case R.id.tv_nav_back:
                // Finishing without setResult gives the caller RESULT_CANCELED, so the previous
                // title is kept there.
                finish();
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.ll_common_selection_item_right: {
                CommonSelection rightCommonSelection = (CommonSelection) o;
                // Only the tapped name is recorded here. The items' own select flags are not
                // changed before all rows are rebound.
                jobTitle = rightCommonSelection.getName();
                cAdapter.notifyDataSetChanged();
            }
        }
    }
}
