/*
 * Lets a customer rate a service order with one of four options and a text, then submits it and
 * returns the saved evaluation to the caller. The order id from the intent is used to fetch the
 * order detail through AccountPresenter, which fills the expert card and copies the expert id into
 * the pending ServiceEvaluate. Taps on the rating options update that same object, and submit adds
 * the content, resource id and type before calling serviceEvaluateCreate. On success the server's
 * ServiceEvaluate is returned with RESULT_OK under PARAMS_ORDER_EVALUATE, and the screen closes.
 */
package cn.evsafen.app.account.component.activity;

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
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.Expert;
import cn.evsafen.app.account.model.ServiceEvaluate;
import cn.evsafen.app.account.model.ServiceOrder;
import cn.evsafen.app.account.model.ServiceOrderDetail;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.enums.ResourceTypeEnum;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.util.StatusBarUtil;

import java.util.ArrayList;

/**
 * @describe 账户 - 评价页面
 */

public class AccountOrderEvaluateActivity extends BaseActivity implements AccountView.AccountOrderDetailView {
    /**
     * Same string as the detail screen's id key.
     */
    private static final String PARAMS_ID_KEY = "params:orderId";
    private AccountPresenter presenter;

    /**
     * Public so the detail screen can read the returned evaluation under this key.
     */
    public static final String PARAMS_ORDER_EVALUATE = "params:orderEvaluate";
    @BindView(R.id.tbar_account_order_evaluate)
    Toolbar tbarAccountOrderEvaluate;
    @BindView(R.id.ll_body_box)
    LinearLayout llBodyBox;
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
    @BindView(R.id.tv_evaluate1)
    TextView tvEvaluate1;
    @BindView(R.id.tv_evaluate2)
    TextView tvEvaluate2;
    @BindView(R.id.tv_evaluate3)
    TextView tvEvaluate3;
    @BindView(R.id.tv_evaluate4)
    TextView tvEvaluate4;
    @BindView(R.id.et_evaluate_content)
    EditText etEvaluateContent;

    private Integer id;
    /**
     * Raw list of the four rating views in tag order, walked by reLoadLayout to restyle them.
     */
    private ArrayList layoutArray;
    private int layoutArraySize;
    /**
     * Filled in over the screen's life: the rating in onInitial and on option taps, the expert id
     * in onDetailData, and the rest at submit.
     */
    private ServiceEvaluate entity = new ServiceEvaluate();

    /**
     * Plain start with no request code, so the RESULT_OK set on success reaches no
     * onActivityResult.
     */
    public static void startActivity(Context context, Integer id) {
        Intent i = new Intent(context, AccountOrderEvaluateActivity.class);
        i.putExtra(PARAMS_ID_KEY, id);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Same intent as startActivity, for callers that start this screen for a result.
     */
    public static Intent getIntent(Context context, Integer id) {
        Intent i = new Intent(context, AccountOrderEvaluateActivity.class);
        i.putExtra(PARAMS_ID_KEY, id);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_order_evaluate;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        id = extras.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(this.tbarAccountOrderEvaluate);

        this.presenter = new AccountPresenter(this);
        // The rating starts at 1, so a submit without any option tap still carries a rating.
        this.entity.setEvaluate(1);
        // Each tag holds the rating number, so one click case can read the chosen value from the
        // tapped view; tapping tvEvaluate3 stores 3.
        this.tvEvaluate1.setTag(1);
        this.tvEvaluate2.setTag(2);
        this.tvEvaluate3.setTag(3);
        this.tvEvaluate4.setTag(4);
        this.layoutArray = new ArrayList();
        this.layoutArray.add(this.tvEvaluate1);
        this.layoutArray.add(this.tvEvaluate2);
        this.layoutArray.add(this.tvEvaluate3);
        this.layoutArray.add(this.tvEvaluate4);
        this.layoutArraySize = this.layoutArray.size();

        this.llBodyBox.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        this.dataLoadCompleted = false;
        this.presenter.getServiceOrderDetail(id);
    }

    @Override
    public void onDetailData(ServiceOrderDetail data) {
        // A null result leaves the body invisible and the expert id unset. A non-null detail is
        // expected to carry both the order and the expert.
        if (data != null) {
            ServiceOrder serviceOrder = data.getServiceOrder();
            // 显示-专家信息
            Expert expertInfo = data.getExpertInfo();
            ImageLoader.getInstance().loadImage(expertInfo.getPhoto(), this.ivPhoto, R.drawable.headimg_long);
            this.tvRealName.setText(expertInfo.getRealName());
            this.tvAddress.setText(expertInfo.getAddress());
            this.tvMajorGood.setText(expertInfo.getMajorGood());
            this.tvSatisfaction.setText(expertInfo.getSatisfaction() + "%");

            this.entity.setExpertId(serviceOrder.getExpertId());
            this.llBodyBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the option whose view id matches and resets the rest. Passing tv_evaluate2 gives
     * that view white text on the green border and the other three gray; an id not in the list
     * turns all four gray.
     */
    private void reLoadLayout(int resId) {
        for (int i = 0; i < layoutArraySize; i++) {
            TextView textView = (TextView) layoutArray.get(i);
            if (textView.getId() == resId) {
                textView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                textView.setBackgroundResource(R.drawable.common_border_bg_green_10);
            } else {
                textView.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
                textView.setBackgroundResource(R.drawable.common_border_radius_gray);
            }
        }
    }

    @OnClick({R.id.tv_nav_back, R.id.tv_evaluate1, R.id.tv_evaluate2, R.id.tv_evaluate3, R.id.tv_evaluate4, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                this.finish();
                break;
            case R.id.tv_evaluate1:
            case R.id.tv_evaluate2:
            case R.id.tv_evaluate3:
            case R.id.tv_evaluate4:
                this.reLoadLayout(view.getId());
                // The int cast unboxes the Integer tag set in onInitial.
                this.entity.setEvaluate((int) view.getTag());
                break;
            case R.id.btn_submit:
                // The text is sent as typed, so it may be an empty string.
                this.entity.setContent(this.etEvaluateContent.getText().toString());
                this.entity.setResourceId(this.id);
                // The SERVICE resource type, together with the order id as resource id, ties the
                // evaluation to this order.
                this.entity.setResourceType(ResourceTypeEnum.SERVICE.getValue());
                this.presenter.serviceEvaluateCreate(this.entity, new PresenterCallbackImpl<ServiceEvaluate>(this) {
                    @Override
                    public void onSuccess(ServiceEvaluate data) {
                        // The base callback's onSuccess runs first, before the toast and the
                        // result are set.
                        super.onSuccess(data);
                        AccountOrderEvaluateActivity.this.showToast("提交评价成功");

                        Intent i = new Intent();
                        // The object returned by the server is passed back, not entity.
                        i.putExtra(PARAMS_ORDER_EVALUATE, data);
                        AccountOrderEvaluateActivity.this.setResult(RESULT_OK, i);
                        // Closing through onBackPressed delivers the result set just above to the
                        // detail screen.
                        AccountOrderEvaluateActivity.this.onBackPressed();
                    }
                });
                break;
            default:
                break;
        }
    }

}
