/*
 * Shows one service order, fetched by order id through AccountPresenter, which hands the result
 * back to onDetailData. startActivity packs the id and an expert-view flag into the intent, and
 * onIntentExtras reads them back. onInitial hides the body and both party cards, and
 * onProcessLogic requests the detail. onDetailData fills in the order, the evaluation area and
 * either the expert card or the customer card, then reveals the body, and keeps the detail so card
 * clicks can open the matching profile. The evaluate button opens AccountOrderEvaluateActivity for
 * a result, and onActivityResult shows the submitted evaluation without fetching the order again.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import cn.evsafen.app.blog.component.activity.BlogUserPublishActivity;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;

import com.luck.picture.lib.tools.DateUtils;

/**
 * @describe 账户 - 订单详情页
 */

public class AccountOrderDetailActivity extends BaseActivity implements AccountView.AccountOrderDetailView {
    /**
     * Intent extra keys. The evaluate screen defines its own key for the order id with the same
     * string, so the same id value travels under one name on both screens.
     */
    private static final String PARAMS_ID_KEY = "params:orderId";
    private static final String PARAMS_IS_EXPERT_KEY = "params:isExpert";

    private AccountPresenter presenter;
    /**
     * Request code that routes the evaluate screen's result back into onActivityResult.
     */
    private static final int REQ_ORDER_EVALUATE = 20000; // 订单评价
    @BindView(R.id.tbar_account_order_detail)
    Toolbar tbarAccountOrderDetail;
    @BindView(R.id.ll_body_box)
    ScrollView llBodyBox;
    @BindView(R.id.btn_evaluate)
    Button btnEvaluate;
    @BindView(R.id.ll_evaluate_info)
    LinearLayout llEvaluateInfo;
    @BindView(R.id.iv_order_type_icon)
    ImageView ivOrderTypeIcon;
    @BindView(R.id.tv_order_type_text)
    TextView tvOrderTypeText;
    @BindView(R.id.tv_order_create_time)
    TextView tvOrderCreateTime;
    @BindView(R.id.tv_order_duration)
    TextView tvOrderDuration;
    @BindView(R.id.tv_evaluate_text)
    TextView tvEvaluateText;
    @BindView(R.id.tv_evaluate_datetime)
    TextView tvEvaluateDatetime;
    @BindView(R.id.tv_evaluate_content)
    TextView tvEvaluateContent;
    @BindView(R.id.ll_expert_list_item)
    LinearLayout llExpertListItem;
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
    @BindView(R.id.ll_user_item)
    LinearLayout llUserItem;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickName)
    TextView tvNickName;
    @BindView(R.id.tv_createTime)
    TextView tvCreateTime;
    @BindView(R.id.v_evaluate_view)
    View vEvaluateView;

    /**
     * Order id from the intent, 0 when the extra is absent; the same value goes to the detail
     * request and to the evaluate screen.
     */
    private Integer id;
    /**
     * When true the page shows the customer card instead of the expert card, and the evaluate
     * button is never made visible.
     */
    private boolean isExpert;
    /**
     * Last detail received. onViewClicked reads it for card clicks, which works because both cards
     * stay GONE until onDetailData has stored a non-null value.
     */
    private ServiceOrderDetail serviceOrderDetail;

    public static void startActivity(Context context, Integer id, boolean isExpert) {
        Intent i = new Intent(context, AccountOrderDetailActivity.class);
        i.putExtra(PARAMS_ID_KEY, id);
        i.putExtra(PARAMS_IS_EXPERT_KEY, isExpert);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance of this screen, removing screens
        // above it, instead of stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_order_detail;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        id = extras.getInt(PARAMS_ID_KEY, 0);
        isExpert = extras.getBoolean(PARAMS_IS_EXPERT_KEY, false);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(this.tbarAccountOrderDetail);

        this.presenter = new AccountPresenter(this);
        // INVISIBLE keeps the body's space in the layout but hides half-empty views until the
        // detail arrives.
        this.llBodyBox.setVisibility(View.INVISIBLE);
        this.tvCreateTime.setVisibility(View.INVISIBLE);

        this.llExpertListItem.setVisibility(View.GONE);
        this.llUserItem.setVisibility(View.GONE);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        this.dataLoadCompleted = false;
        this.presenter.getServiceOrderDetail(id);
    }

    @Override
    public void onDetailData(ServiceOrderDetail data) {
        this.serviceOrderDetail = data;
        // A null result leaves the body invisible. A non-null detail is expected to carry a
        // service order, and in the customer view an expert as well.
        if (this.serviceOrderDetail != null) {
            ServiceOrder serviceOrder = data.getServiceOrder();
            ServiceEvaluate evaluateInfo = data.getEvaluateInfo();
            // Type 2 selects the video icon and label; every other value, including unknown ones,
            // falls back to the phone icon and label.
            if (serviceOrder.getType() == 2) {
                this.ivOrderTypeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_video_white));
                this.tvOrderTypeText.setText("视频咨询");
            } else {
                this.ivOrderTypeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_phone_white));
                this.tvOrderTypeText.setText("电话咨询");
            }
            this.tvOrderCreateTime.setText("咨询时间: " + serviceOrder.getCreateTime());

            // An empty duration hides the row with INVISIBLE, so its height is kept; otherwise the
            // value is formatted by DateUtils.timeParseSecond.
            if (!NumericUtil.isEmpty(serviceOrder.getDuration())) {
                this.tvOrderDuration.setText("咨询时长: " + DateUtils.timeParseSecond(serviceOrder.getDuration()));
                this.tvOrderDuration.setVisibility(View.VISIBLE);
            } else {
                this.tvOrderDuration.setVisibility(View.INVISIBLE);
            }

            // The evaluation area is touched only for status 1 or 4. For any other status the
            // button and evaluation views keep the visibility set in the layout.
            boolean isStatus = (serviceOrder.getStatus() == 1 || serviceOrder.getStatus() == 4) ? true : false;
            if (isStatus) {
                // Both the order's evaluated flag and a non-null evaluation are needed to show it.
                // Otherwise a customer gets the button, and an expert only has the button hidden,
                // with the evaluation views left as the layout set them.
                if (serviceOrder.isEvaluate() && evaluateInfo != null) {
                    this.tvEvaluateText.setText(evaluateInfo.getEvaluateText());
                    this.tvEvaluateDatetime.setText(evaluateInfo.getCreateTime());
                    this.tvEvaluateContent.setText(evaluateInfo.getContent());

                    this.btnEvaluate.setVisibility(View.GONE);
                    this.vEvaluateView.setVisibility(View.VISIBLE);
                    this.llEvaluateInfo.setVisibility(View.VISIBLE);
                } else if (!isExpert) {
                    this.btnEvaluate.setVisibility(View.VISIBLE);
                    this.vEvaluateView.setVisibility(View.GONE);
                    this.llEvaluateInfo.setVisibility(View.GONE);
                }else {
                    this.btnEvaluate.setVisibility(View.GONE);
                }
            }
            if (!isExpert) {
                // 显示-专家信息
                Expert expertInfo = data.getExpertInfo();
                ImageLoader.getInstance().loadImage(expertInfo.getPhoto(), this.ivPhoto, R.drawable.headimg_long);
                this.tvRealName.setText(expertInfo.getRealName());
                this.tvAddress.setText(expertInfo.getAddress());
                this.tvMajorGood.setText(expertInfo.getMajorGood());
                // The satisfaction value is concatenated with a percent sign, so 98 is shown as
                // "98%".
                this.tvSatisfaction.setText(expertInfo.getSatisfaction() + "%");

                this.llExpertListItem.setVisibility(View.VISIBLE);
                this.llUserItem.setVisibility(View.GONE);
            } else {
                // 显示-用户信息
                ImageLoader.getInstance().loadImage(serviceOrder.getUserAvatar(), this.ivAvatar, R.drawable.default_avatar);

                this.tvNickName.setText(serviceOrder.getUserNickName());
                this.tvCreateTime.setText(serviceOrder.getCreateTime());
                this.tvCreateTime.setVisibility(View.VISIBLE);
                // This writes the same tvAddress view the expert branch uses, because the activity
                // binds only one tv_address view.
                this.tvAddress.setText(serviceOrder.getUserAddress());

                this.llExpertListItem.setVisibility(View.GONE);
                this.llUserItem.setVisibility(View.VISIBLE);
            }
            // The body is revealed only after every view has been filled, so the user never sees a
            // partial page.
            this.llBodyBox.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.ll_expert_list_item, R.id.ll_user_item, R.id.tv_nav_back, R.id.btn_evaluate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_expert_list_item:
                Expert expertInfo = this.serviceOrderDetail.getExpertInfo();
                ExpertDetailActivity.startActivity(this, expertInfo.getUserId());
                break;
            case R.id.ll_user_item:
                ServiceOrder serviceOrder = this.serviceOrderDetail.getServiceOrder();
                BlogUserPublishActivity.startActivity(this, serviceOrder.getUserId(), serviceOrder.getUserNickName());
                break;
            case R.id.tv_nav_back:
                this.finish();
                break;
            case R.id.btn_evaluate:
                // The evaluate screen gets the same order id, and its result comes back under
                // REQ_ORDER_EVALUATE.
                Intent i = AccountOrderEvaluateActivity.getIntent(this, this.id);
                startActivityForResult(i, REQ_ORDER_EVALUATE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. On RESULT_OK the returned intent is used without a null
        // check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_ORDER_EVALUATE:
                    Bundle args = data.getExtras();
                    if (args != null) {
                        // The evaluation is read with Bundle.get and then cast. The views are
                        // updated in place, so serviceOrderDetail still holds the evaluation state
                        // from before the submit.
                        ServiceEvaluate serviceEvaluate = (ServiceEvaluate) args.get(AccountOrderEvaluateActivity.PARAMS_ORDER_EVALUATE);
                        if (serviceEvaluate != null) {
                            // 重新加载评价数据
                            this.btnEvaluate.setVisibility(View.GONE);
                            this.vEvaluateView.setVisibility(View.VISIBLE);
                            this.llEvaluateInfo.setVisibility(View.VISIBLE);

                            this.tvEvaluateText.setText(serviceEvaluate.getEvaluateText());
                            this.tvEvaluateDatetime.setText(serviceEvaluate.getCreateTime());
                            this.tvEvaluateContent.setText(serviceEvaluate.getContent());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
