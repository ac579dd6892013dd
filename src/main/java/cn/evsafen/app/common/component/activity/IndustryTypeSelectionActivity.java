/*
 * Screen that shows a fixed list of six industry types in an IndustryTypeSelectionView under a
 * toolbar placed below the status bar; tapping the back view finishes it. It reads no extras and
 * starts no requests, so the BaseActivity hooks onIntentExtras and onProcessLogic stay empty and
 * all setup happens in onInitial.
 */
package cn.evsafen.app.common.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.IndustryTypeSelectionView;

import java.util.ArrayList;
import java.util.List;

public class IndustryTypeSelectionActivity extends BaseActivity implements OnRecycleItemListener {

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task: the screens above it are
     * closed, and it receives onNewIntent instead of being recreated.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, IndustryTypeSelectionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Same flags as startActivity, for callers that launch the intent themselves, for example to
     * wait for a result.
     */
    public static Intent getIntent(Context context) {
        Intent i = new Intent(context, IndustryTypeSelectionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @BindView(R.id.tbar_industry_type_selection)
    Toolbar tbarIndustryTypeSelection;
    @BindView(R.id.industryTypeSelectionView)
    IndustryTypeSelectionView industryTypeSelectionView;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_industry_type_selection;
    }

    /**
     * Needs no extras, since both launch helpers above build intents without any.
     */
    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // The status bar becomes translucent and tinted, so the toolbar is pushed down by the
        // status bar height to stay visible below it.
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarIndustryTypeSelection);

        initIndustryTypeSelectionView();
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

    }

    private void initIndustryTypeSelectionView() {
        industryTypeSelectionView.init();

        // Entries get ids 1 to 6 in display order, and every entry uses the same key.
        List<CommonSelection> lists = new ArrayList<>();
        CommonSelection commonSelection = new CommonSelection();
        commonSelection.setId(1);
        commonSelection.setName("粮食作物");
        commonSelection.setKey("2");
        lists.add(commonSelection);
        commonSelection = new CommonSelection();
        commonSelection.setId(2);
        commonSelection.setName("经济作物");
        commonSelection.setKey("2");
        lists.add(commonSelection);
        commonSelection = new CommonSelection();
        commonSelection.setId(3);
        commonSelection.setName("蔬菜");
        commonSelection.setKey("2");
        lists.add(commonSelection);
        commonSelection = new CommonSelection();
        commonSelection.setId(4);
        commonSelection.setName("水果");
        commonSelection.setKey("2");
        lists.add(commonSelection);
        commonSelection = new CommonSelection();
        commonSelection.setId(5);
        commonSelection.setName("苗木花卉");
        commonSelection.setKey("2");
        lists.add(commonSelection);
        commonSelection = new CommonSelection();
        commonSelection.setId(6);
        commonSelection.setName("中草药");
        commonSelection.setKey("2");
        lists.add(commonSelection);
        industryTypeSelectionView.setData(lists);
    }


    @OnClick({R.id.tv_nav_back, 2131296372})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
        }
    }
}
