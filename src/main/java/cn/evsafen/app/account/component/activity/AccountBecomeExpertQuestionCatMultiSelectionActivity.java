/*
 * Lets an expert applicant choose several question categories, split across two tabs, and returns
 * them to the caller. The ids already chosen arrive in an ExpertDetail extra as a comma-separated
 * string, which initData() parses into questionGoodList before the category request is sent. When
 * the categories arrive, onClassify converts them to selection items, flags the preselected ones,
 * and shows tab 1. Item taps add to or remove from both rightCommonSelections and
 * questionGoodList. The done button returns every category whose id is in questionGoodList.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.ExpertDetail;
import cn.evsafen.app.common.adapter.delegate.CommonSelectionItemRightDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.question.api.QuestionApiPresenter;
import cn.evsafen.app.question.api.QuestionClassifyView;
import cn.evsafen.app.question.model.QuestionCat;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountBecomeExpertQuestionCatMultiSelectionActivity extends BaseActivity implements
        QuestionClassifyView, OnRecycleItemListener {
    /**
     * Key for the result list of selected categories. The private key below carries the incoming
     * ExpertDetail.
     */
    public static final String PARAMS_QUESTIONCAT_SELECTIONS = "params:questionCats";
    private static final String PARAMS_EXPERT_DETAIL = "params:expertInfo";

    @BindView(R.id.ll_data_typel)
    LinearLayout llDataTypel;
    @BindView(R.id.tv_data_typel)
    TextView tvDataTypel;
    @BindView(R.id.ll_data_typer)
    LinearLayout llDataTyper;
    @BindView(R.id.tv_data_typer)
    TextView tvDataTyper;
    @BindView(R.id.tbar_question_cat_selection)
    Toolbar tbarIndustryTypeSelection;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LoadMoreDelegationAdapter cAdapter;
    private QuestionApiPresenter presenter;

    /**
     * Every category received from the server, across both tabs, in server order.
     */
    private List<CommonSelection> commonSelections = new ArrayList<>();
    /**
     * Currently selected items. Its emptiness alone decides whether the done button is accepted.
     */
    private List<CommonSelection> rightCommonSelections = new ArrayList<>();
    /**
     * Ids of the selected categories. This list, not rightCommonSelections, decides what the done
     * button returns.
     */
    private List<Integer> questionGoodList = new ArrayList<>();
    /**
     * Cached count of commonSelections, used as the loop bound in the filter and in the done
     * handler.
     */
    private int commonSelectionSize;
    private ExpertDetail expertInfo;

    public static void startActivity(Context context, ExpertDetail expertInfo) {
        Intent i = new Intent(context, AccountBecomeExpertQuestionCatMultiSelectionActivity.class);
        i.putExtra(PARAMS_EXPERT_DETAIL, expertInfo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    public static Intent getIntent(Context context, ExpertDetail expertInfo) {
        Intent i = new Intent(context, AccountBecomeExpertQuestionCatMultiSelectionActivity.class);
        i.putExtra(PARAMS_EXPERT_DETAIL, expertInfo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_become_expert_question_cat_selection;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // Yields null when the extra is absent; initData() checks for that.
        expertInfo = (ExpertDetail) extras.get(PARAMS_EXPERT_DETAIL);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarIndustryTypeSelection);
        cAdapter = new LoadMoreDelegationAdapter(false, null);
        cAdapter.delegateManager.addDelegate(new CommonSelectionItemRightDelegate(this, this, true));
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(cAdapter);
        presenter = new QuestionApiPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        initData();
        presenter.getClassify(0);
    }

    private void initData() {
        // Turns "1,5,9" into [1, 5, 9]. An entry that is not a plain integer, such as " 5" with a
        // space, makes Integer.parseInt throw NumberFormatException.
        if (null != expertInfo && !TextUtils.isEmpty(expertInfo.getQuestionGoodIds())) {
            String[] questionGoodIds = expertInfo.getQuestionGoodIds().split(",");
            for (String questionGoodId : questionGoodIds) {
                Integer id = Integer.parseInt(questionGoodId);
                questionGoodList.add(id);
            }
        }
    }

    @Override
    public void onClassify(List<QuestionCat> data) {
        commonSelectionSize = data.size();
        for (int i = 0; i < commonSelectionSize; i++) {
            QuestionCat questionCat = data.get(i);
            CommonSelection item = new CommonSelection();
            item.setId(questionCat.getId());
            item.setName(questionCat.getName());
            // The category number is stored as a string key so that tab filtering can compare
            // strings. For example, category 2 becomes "2".
            item.setKey(String.valueOf(questionCat.getCategory()));
            item.setType(questionCat.getType());
            item.setParentId(questionCat.getParentId());
            if (questionGoodList.contains(item.getId())) {
                item.setSelect(true);
                rightCommonSelections.add(item);
            }
            commonSelections.add(item);
        }
        // Tab 1 is shown first after the data arrives.
        initData(1);
    }

    @Override
    public void onClassifyClick(QuestionCat classify) {

    }

    /**
     * Despite the name, this keeps the items whose key (the category) equals the argument. For
     * example, 2 keeps every item created from a category-2 QuestionCat.
     */
    private List<CommonSelection> getRightListByTypeAndParentId(int parentId) {
        String key = String.valueOf(parentId);
        List<CommonSelection> list = new ArrayList<>();
        for (int i = 0; i < commonSelectionSize; i++) {
            CommonSelection item = commonSelections.get(i);
            if (key.equals(item.getKey())) {
                list.add(item);
            }
        }
        return list;
    }

    private void initData(int parentId) {
        // This local list shadows the field of the same name, so the selected-items field is not
        // affected here.
        List<CommonSelection> rightCommonSelections = getRightListByTypeAndParentId(parentId);
        int rightCommonSelectionSize = rightCommonSelections.size();
        // For an empty tab the adapter is not updated, so the rows of the previously shown tab
        // stay on screen.
        if (rightCommonSelectionSize > 0) {
            cAdapter.updateItems(rightCommonSelections);
        }
    }

    @OnClick({R.id.btn_question_cat_selection_done, R.id.ll_data_typel,
            R.id.ll_data_typer, R.id.tv_nav_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_question_cat_selection_done:
                // The check uses rightCommonSelections, while the list returned below is rebuilt
                // from questionGoodList.
                if (rightCommonSelections.size() <= 0) {
                    showToast("请选择问题类型");
                } else {
                    ArrayList objects = new ArrayList();
                    // Results follow server order, not tap order, and each returned item has its
                    // select flag set.
                    for (int i = 0; i < commonSelectionSize; i++) {
                        CommonSelection item = commonSelections.get(i);
                        if (questionGoodList.contains(item.getId())) {
                            item.setSelect(true);
                            objects.add(item);
                        }
                    }
                    Intent i = new Intent();
                    // The list is delivered as a parcelable list, so CommonSelection must be
                    // Parcelable for this call.
                    i.putParcelableArrayListExtra(PARAMS_QUESTIONCAT_SELECTIONS, objects);
                    setResult(RESULT_OK, i);
                    onBackPressed();
                }
                break;

            case R.id.ll_data_typel:
                // Highlights the left tab, resets the right tab's styling, and shows the
                // category-1 items.
                llDataTypel.setBackground(ContextCompat.getDrawable(this, R.drawable.user_answer_bor_l_active));
                tvDataTypel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                llDataTyper.setBackground(ContextCompat.getDrawable(this, R.drawable.user_answer_bor_r));
                tvDataTyper.setTextColor(ContextCompat.getColor(this, R.color.color_60BA72));
                initData(1);
                break;
            case R.id.ll_data_typer:
                // Mirror of the left-tab branch: highlights the right tab and shows the category-2
                // items.
                llDataTyper.setBackground(ContextCompat.getDrawable(this, R.drawable.user_answer_bor_r_active));
                tvDataTyper.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                llDataTypel.setBackground(ContextCompat.getDrawable(this, R.drawable.user_answer_bor_l));
                tvDataTypel.setTextColor(ContextCompat.getColor(this, R.color.color_60BA72));
                initData(2);
                break;
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.ll_common_selection_item_right: {
                CommonSelection rightCommonSelection = (CommonSelection) o;
                // The item is added when its select flag is true or when it is not yet in the
                // list. Otherwise it is removed from the list and its id is dropped from
                // questionGoodList.
                if (rightCommonSelection.isSelect() || !rightCommonSelections.contains(rightCommonSelection)) {
                    rightCommonSelections.add(rightCommonSelection);
                    questionGoodList.add(rightCommonSelection.getId());
                } else {
                    rightCommonSelections.remove(rightCommonSelection);
                    // The id is removed by the position that indexOf finds. Calling remove with an
                    // int id directly would remove by index instead of by value.
                    int index = questionGoodList.indexOf(rightCommonSelection.getId());
                    if (index != -1) {
                        questionGoodList.remove(index);
                    }
                }
                cAdapter.notifyDataSetChanged();
            }
        }
    }
}
