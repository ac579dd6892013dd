/*
 * Lets the user rate an answered question. It reads an answer id and an expert id from the intent,
 * asks HomeApiPresenter for the expert's detail, and shows the body once that detail arrives. Four
 * option views carry the rating values 1 to 4 as tags. Tapping one restyles the group through
 * reLoadLayout and stores its tag in the shared ServiceEvaluate entity. Submit adds the text, the
 * answer id and the question resource type to the same entity, posts it through AccountPresenter,
 * and on success hands the saved evaluation back to the caller.
 */
package cn.evsafen.app.question.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.model.ServiceEvaluate;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.enums.ResourceTypeEnum;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.home.api.HomeApiPresenter;
import cn.evsafen.app.home.api.HomeView;
import cn.evsafen.app.home.model.ExpertDetail;
import cn.evsafen.app.question.model.QuestionList;

import java.util.ArrayList;

/**
 * 问题评价
 */
public class QuestionEvaluateActivity extends BaseActivity implements HomeView.ExpertDetailView {

    @BindView(R.id.tbar_account_order_evaluate)
    Toolbar tbarAccountOrderEvaluate;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_realName)
    TextView tvRealName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_majorGood)
    TextView tvMajorGood;
    @BindView(R.id.tv_satisfaction)
    TextView tvSatisfaction;
    @BindView(R.id.et_evaluate_content)
    EditText etEvaluateContent;
    @BindView(R.id.tv_evaluate1)
    TextView tvEvaluate1;
    @BindView(R.id.tv_evaluate2)
    TextView tvEvaluate2;
    @BindView(R.id.tv_evaluate3)
    TextView tvEvaluate3;
    @BindView(R.id.tv_evaluate4)
    TextView tvEvaluate4;
    @BindView(R.id.ll_body_box)
    LinearLayout llBodyBox;

    /**
     * Extra keys for the answer id and the expert id, written by startActivity/getIntent and read
     * back in onIntentExtras.
     */
    private static final String PARAMS_ID_KEY = "params:answerId";
    private static final String PARAMS_EXPERTID_KEY = "params:expertId";
    /**
     * Result extra under which the saved ServiceEvaluate is returned with RESULT_OK, for the
     * caller's onActivityResult.
     */
    public static final String PARAMS_QUESTION_EVALUATE = "params:questionEvaluate";

    /**
     * Both default to 0 when the extra is absent or null, because onIntentExtras reads them with
     * getInt(key, 0).
     */
    private Integer id, expertId;

    /**
     * Built up across callbacks: the rating comes from taps, the expert id from onDetailData, and
     * content and resource fields from submit. One instance lives for the whole screen.
     */
    private ServiceEvaluate entity = new ServiceEvaluate();

    private AccountPresenter presenter;

    private HomeApiPresenter homeApiPresenter;

    /**
     * SINGLE_TOP together with CLEAR_TOP makes Android clear activities above an existing instance
     * in the task rather than stacking a duplicate.
     */
    public static void startActivity(Context context, Integer id, Integer expertId) {
        Intent intent = new Intent(context, QuestionEvaluateActivity.class);
        intent.putExtra(PARAMS_ID_KEY, id);
        intent.putExtra(PARAMS_EXPERTID_KEY, expertId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same intent as startActivity, returned so the caller can launch it for a result and receive
     * PARAMS_QUESTION_EVALUATE.
     */
    public static Intent getIntent(Context context, Integer id, Integer expertId) {
        Intent intent = new Intent(context, QuestionEvaluateActivity.class);
        intent.putExtra(PARAMS_ID_KEY, id);
        intent.putExtra(PARAMS_EXPERTID_KEY, expertId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_order_evaluate;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle intentExtras, @Nullable Bundle savedInstanceState) {
        id = intentExtras.getInt(PARAMS_ID_KEY, 0);
        expertId = intentExtras.getInt(PARAMS_EXPERTID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountOrderEvaluate);

        presenter = new AccountPresenter(this);
        homeApiPresenter = new HomeApiPresenter(this, this);
        // The rating starts at 1, so a submit without any tap still sends a valid value.
        entity.setEvaluate(1);
        // Each tag is the rating value that onViewClicked casts back to Integer. Changing a tag's
        // type would break that cast.
        tvEvaluate1.setTag(1);
        tvEvaluate2.setTag(2);
        tvEvaluate3.setTag(3);
        tvEvaluate4.setTag(4);
        // Holds the four options in order for reLoadLayout. The size is cached once because the
        // list never changes after this.
        layoutArray = new ArrayList<>();
        layoutArray.add(tvEvaluate1);
        layoutArray.add(tvEvaluate2);
        layoutArray.add(tvEvaluate3);
        layoutArray.add(tvEvaluate4);
        layoutArraySize = layoutArray.size();
        // INVISIBLE rather than GONE keeps the layout's space. The body only becomes visible when
        // onDetailData receives non-null data.
        llBodyBox.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        dataLoadCompleted = false;
        // Needs expertId from onIntentExtras to be set before this runs. The reply arrives in
        // onDetailData.
        homeApiPresenter.getExpertDetail(expertId);
    }

    /**
     * Null data leaves the body hidden and the entity's expert id unset.
     */
    @Override
    public void onDetailData(ExpertDetail data) {
        if (data != null) {
            ImageLoader.getInstance().loadImage(data.getPhoto(), ivPhoto, R.drawable.headimg_long);
            tvRealName.setText(data.getRealName());
            tvAddress.setText(data.getAddress());
            tvMajorGood.setText(data.getMajorGood());
            // Appends a percent sign to the satisfaction value, so 98 is shown as "98%".
            tvSatisfaction.setText(data.getSatisfaction() + "%");
            // The evaluation's expert id is taken from the detail's user id, not from the intent's
            // expertId.
            entity.setExpertId(data.getUserId());
            llBodyBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty because this screen only uses the expert detail.
     */
    @Override
    public void onLoadPageData(QuestionList data) {

    }

    /**
     * Raw list, which is why reLoadLayout casts each element to TextView.
     */
    private ArrayList layoutArray;
    private int layoutArraySize;

    /**
     * Highlights the option whose view id equals layoutId with white text on a green background,
     * and resets every other option to gray. For example, tapping tv_evaluate3 highlights the
     * third option and clears the other three.
     */
    private void reLoadLayout(int layoutId) {
        TextView layout;
        for (int i = 0; i < layoutArraySize; i++) {
            layout = (TextView) layoutArray.get(i);
            if (layout.getId() == layoutId) {
                layout.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                layout.setBackgroundResource(R.drawable.common_border_bg_green_10);
            } else {
                layout.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
                layout.setBackgroundResource(R.drawable.common_border_radius_gray);
            }
        }
    }

    @OnClick({R.id.tv_nav_back, R.id.tv_evaluate1, R.id.tv_evaluate2, R.id.tv_evaluate3, R.id.tv_evaluate4, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_evaluate1:
            case R.id.tv_evaluate2:
            case R.id.tv_evaluate3:
            case R.id.tv_evaluate4:
                reLoadLayout(view.getId());
                // Stores the tapped option's tag (1 to 4) as the rating. The last tap wins.
                entity.setEvaluate((Integer) view.getTag());
                break;
            case R.id.btn_submit:
                // The content is not checked here, so an empty text is submitted as an empty
                // string.
                entity.setContent(etEvaluateContent.getText().toString());
                entity.setResourceId(id);
                entity.setResourceType(ResourceTypeEnum.QUESTION.getValue());
                // The result is set before onBackPressed so that the caller receives RESULT_OK
                // together with the saved evaluation.
                presenter.serviceEvaluateCreate(entity, new PresenterCallbackImpl<ServiceEvaluate>(this) {
                    @Override
                    public void onSuccess(final ServiceEvaluate data) {
                        super.onSuccess(data);
                        showToast("提交评价成功");
                        Intent intent = new Intent();
                        intent.putExtra(PARAMS_QUESTION_EVALUATE, data);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                });
                break;
        }
    }
}
