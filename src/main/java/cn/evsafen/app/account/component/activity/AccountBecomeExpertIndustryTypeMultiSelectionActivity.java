/*
 * Lets the user pick several industry types and returns the choice to the caller as a result.
 * initData first parses any preselected ids from the passed ExpertDetail, and then
 * getIndustryTypeList loads the types. The load callback turns each type into a CommonSelection,
 * marks the preselected ones and hands the list to IndustryTypeSelectionView. The done button
 * reads the view's right-hand selections and returns the matching loaded items under
 * PARAMS_INDUSTRY_TYPE_SELECTIONS.
 */
package cn.evsafen.app.account.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.ExpertDetail;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.api.CommonView;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.app.common.model.IndustryType;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.IndustryTypeSelectionView;

import java.util.ArrayList;
import java.util.List;

public class AccountBecomeExpertIndustryTypeMultiSelectionActivity
        extends BaseActivity
        implements CommonView.IndustryTypeListView, OnRecycleItemListener {

    @BindView(R.id.tbar_industry_type_selection)
    Toolbar tbarIndustryTypeSelection;
    @BindView(R.id.industryTypeSelectionView)
    IndustryTypeSelectionView industryTypeSelectionView;

    private CommonApiPresenter presenter;
    private ExpertDetail expertInfo;

    /**
     * Every loaded type as a CommonSelection. Each load replaces it, and on done it supplies the
     * returned items in load order.
     */
    private List<CommonSelection> majorGoods = new ArrayList<>();
    /**
     * Ids to treat as selected. initData fills it with the preselected ids, and done overwrites it
     * with the ids just chosen.
     */
    private List<Integer> majorGoodList = new ArrayList<>();

    private static final String PARAMS_EXPERT_DETAIL = "params:expertInfo";
    public static final String PARAMS_INDUSTRY_TYPE_SELECTIONS = "params:industryTypeSelections";

    public static void startActivity(Context context, ExpertDetail expertInfo) {
        Intent i = new Intent(context, AccountBecomeExpertIndustryTypeMultiSelectionActivity.class);
        i.putExtra(PARAMS_EXPERT_DETAIL, expertInfo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    public static Intent getIntent(Context context, ExpertDetail expertInfo) {
        Intent i = new Intent(context, AccountBecomeExpertIndustryTypeMultiSelectionActivity.class);
        i.putExtra(PARAMS_EXPERT_DETAIL, expertInfo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_become_expert_industry_type_selection;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // May be null, as when the application form starts this screen; then initData adds nothing
        // and no type starts selected.
        expertInfo = (ExpertDetail) extras.get(PARAMS_EXPERT_DETAIL);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarIndustryTypeSelection);

        presenter = new CommonApiPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // initData must run before the list is requested, so majorGoodList is already filled when
        // onLoadIndustryTypeList marks the selections.
        initData();

        presenter.getIndustryTypeList(0, 0);
    }

    private void initData() {
        if(expertInfo != null && !TextUtils.isEmpty(expertInfo.getMajorGoodIds())){
            // The preselected ids arrive as one comma-separated string: "3,7" yields ids 3 and 7.
            String[] majorGoodIds = expertInfo.getMajorGoodIds().split(",");

            for(String majorGoodId : majorGoodIds){
                Integer id = Integer.parseInt(majorGoodId);

                majorGoodList.add(id);
            }
        }
    }

    @Override
    public void onLoadIndustryTypeList(List<IndustryType> data) {
        industryTypeSelectionView.init();

        majorGoods = new ArrayList<>();
        int dataSize = data.size();
        for (int i = 0; i < dataSize; i++) {
            IndustryType industryType = data.get(i);

            CommonSelection item = new CommonSelection();
            item.setId(industryType.getId());
            item.setName(industryType.getName());
            // The category number is stored in key as its string form, next to the type and parent
            // id.
            item.setKey(String.valueOf(industryType.getCategory()));
            item.setType(industryType.getType());
            item.setParentId(industryType.getParentId());

            // contains compares Integer values with equals, so an id matches by value.
            if (majorGoodList.contains(item.getId())) {
                item.setSelect(true);
            }
            majorGoods.add(item);
        }

        industryTypeSelectionView.setData(majorGoods);
    }

    @OnClick({R.id.tv_nav_back, R.id.btn_industry_type_selection_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.btn_industry_type_selection_done:
                CommonSelectionWrapper commonSelectionWrapper = industryTypeSelectionView.getData();

                List<CommonSelection> rights = commonSelectionWrapper.getRights();
                // With nothing chosen, a toast is shown and the screen stays open without setting
                // a result.
                if(rights.size() <= 0){
                    showToast("请选择产业类型");
                }else {
                    majorGoodList.clear();
                    for(CommonSelection commonSelection : rights){
                        majorGoodList.add(commonSelection.getId());
                    }

                    // The returned items keep the load order of majorGoods, not the order of
                    // rights, and only ids found in the loaded list are returned. With loaded ids
                    // 1, 2, 3 and rights 3 and 1, the result holds item 1 and then item 3.
                    int dataSize = majorGoods.size();
                    ArrayList<CommonSelection> objects = new ArrayList<>();
                    for(int i = 0; i < dataSize; i ++){
                        CommonSelection item = majorGoods.get(i);
                        if(majorGoodList.contains(item.getId())){
                            objects.add(item);
                        }
                    }

                    Intent i = new Intent();
                    i.putParcelableArrayListExtra(PARAMS_INDUSTRY_TYPE_SELECTIONS, objects);
                    // The result is set before onBackPressed so the caller's onActivityResult
                    // receives it.
                    setResult(Activity.RESULT_OK, i);
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()){

        }
    }
}
