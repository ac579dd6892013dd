/*
 * Lets the user pick an industry type before publishing a question. It requests the industry type
 * list through CommonApiPresenter. Each IndustryType is converted into a CommonSelection and
 * loaded into IndustryTypeSelectionView. On Done it checks that the view holds a selection with a
 * non-empty id and forwards it to the video or the text publish screen. Which screen is chosen
 * depends on the question type string read from the launch intent, which defaults to text.
 */
package cn.evsafen.app.question.component.activity;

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
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.api.CommonView;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.app.common.model.IndustryType;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.IndustryTypeSelectionView;

import java.util.ArrayList;
import java.util.List;

public class QuestionIndustryTypeSelectionActivity extends BaseActivity implements CommonView.IndustryTypeListView, OnRecycleItemListener {

    /**
     * Extra key carrying the question type string, one of the two values below.
     */
    public final static String PARAMS_QUESTION_TYPE_KEY = "params:commonSelectionWrapper";

    public final static String PARAMS_QUESTION_TYPE_TEXT = "questionType:TEXT";
    /**
     * Only this exact value routes Done to QuestionVideoPublishActivity. Any other value goes to
     * QuestionPublishActivity.
     */
    public final static String PARAMS_QUESTION_TYPE_VIDEO = "questionType:VIDEO";

    private String questionType;

    @BindView(R.id.tbar_industry_type_selection)
    protected Toolbar tbarIndustryTypeSelection;

    @BindView(R.id.industryTypeSelectionView)
    protected IndustryTypeSelectionView industryTypeSelectionView;

    private CommonApiPresenter presenter;

    /**
     * Launches without a question type, so onIntentExtras falls back to the text type.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, QuestionIndustryTypeSelectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String questionType) {
        Intent intent = new Intent(context, QuestionIndustryTypeSelectionActivity.class);
        intent.putExtra(PARAMS_QUESTION_TYPE_KEY, questionType);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, QuestionIndustryTypeSelectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getIntent(Context context, String questionType) {
        Intent intent = new Intent(context, QuestionIndustryTypeSelectionActivity.class);
        intent.putExtra(PARAMS_QUESTION_TYPE_KEY, questionType);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_industry_type_selection;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle intentExtras, @Nullable Bundle savedInstanceState) {
        // getString returns the text default both when the key is absent and when its value is
        // null.
        questionType = intentExtras.getString(PARAMS_QUESTION_TYPE_KEY, PARAMS_QUESTION_TYPE_TEXT);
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
        // The response is delivered to onLoadIndustryTypeList.
        presenter.getIndustryTypeList(0, 0);
    }

    /**
     * Calls init before setData so that every delivery rebuilds the view from the new list.
     * Expects a non-null list, since it calls size() directly.
     */
    @Override
    public void onLoadIndustryTypeList(List<IndustryType> data) {
        industryTypeSelectionView.init();

        List<CommonSelection> lists = new ArrayList<>();
        IndustryType industryType;
        CommonSelection item;
        int dataSize = data.size();
        for (int i = 0; i < dataSize; i++) {
            industryType = data.get(i);
            item = new CommonSelection();
            item.setId(industryType.getId());
            item.setName(industryType.getName());
            // The numeric category is carried as a string key, for example category 2 becomes "2".
            item.setKey(String.valueOf(industryType.getCategory()));
            item.setType(industryType.getType());
            // The parent id is copied so the selection view can relate child types to their
            // parents.
            item.setParentId(industryType.getParentId());
            lists.add(item);
        }

        industryTypeSelectionView.setData(lists);
    }

    @Override
    public void onRecycleItemClick(View view, Object data) {
        switch (view.getId()) {
        }
    }

    @OnClick({R.id.tv_nav_back, R.id.btn_industry_type_selection_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.btn_industry_type_selection_done:
                // Rejects a missing wrapper, a missing right-hand selection, or an id that
                // NumericUtil.isEmpty treats as empty, and shows a toast instead.
                CommonSelectionWrapper commonSelectionWrapper = industryTypeSelectionView.getData();
                if (commonSelectionWrapper == null
                        || commonSelectionWrapper.getRight() == null
                        || NumericUtil.isEmpty(commonSelectionWrapper.getRight().getId())) {
                    showToast("请选择产业类型");
                    return;
                }

                // This screen is not finished here, so going back from the publish screen returns
                // to this selection.
                if (PARAMS_QUESTION_TYPE_VIDEO.equals(questionType)) {
                    QuestionVideoPublishActivity.startActivity(this, industryTypeSelectionView.getData());
                } else {
                    QuestionPublishActivity.startActivity(this, industryTypeSelectionView.getData());
                }
                break;
        }
    }
}
