/*
 * Shows the summary of one service order and leads on to writing a record for it. The order id
 * comes from the extras in onIntentExtras, onProcessLogic asks the presenter for the detail, and
 * onDetailData fills the avatar, name, address, time, duration and type views. The done button
 * opens the record form for the same id and closes this screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.ServiceOrder;
import cn.evsafen.app.account.model.ServiceOrderDetail;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.luck.picture.lib.tools.DateUtils;

public class AccountServiceLogWriteActivity extends BaseActivity implements AccountView.AccountOrderDetailView {


    @BindView(R.id.btn_done)
    Button btnDone;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.iv_order_type_icon)
    ImageView ivOrderTypeIcon;
    @BindView(R.id.tv_order_type_text)
    TextView tvOrderTypeText;
    @BindView(R.id.tv_realName)
    TextView tvRealName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_order_create_time)
    TextView tvOrderCreateTime;
    @BindView(R.id.tv_order_duration)
    TextView tvOrderDuration;

    @BindView(R.id.tbar_arlready_answer)
    Toolbar tbarAlreadyAnswerDetail;
    @BindView(R.id.rl_write)
    RelativeLayout rlWrite;

    private static final String PARAMS_ID_KEY = "params:orderId";
    /**
     * Order id from the launching intent; it falls back to 0 when the extra is missing.
     */
    private Integer id;
    private AccountPresenter presenter;

    public static void startActivity(Context from, Integer id) {
        Intent intent = new Intent(from, AccountServiceLogWriteActivity.class);
        intent.putExtra(PARAMS_ID_KEY, id);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of opening a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_service_log_write;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {
        id = bundle.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAlreadyAnswerDetail);

        presenter = new AccountPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Marks data as not loaded until the detail reply arrives.
        dataLoadCompleted = false;
        presenter.getServiceOrderDetail(id);
    }


    @Override
    public void onDetailData(ServiceOrderDetail data) {
        if (data != null) {
            ServiceOrder serviceOrder = data.getServiceOrder();

            // An isRecord of 1 hides the write section. Any other value shows it.
            if (serviceOrder.getIsRecord() == 1) {
                rlWrite.setVisibility(View.GONE);
            } else {
                rlWrite.setVisibility(View.VISIBLE);
            }
            // Type 2 selects the video icon, label and button text; every other type value falls
            // back to the phone versions.
            if (serviceOrder.getType() == 2) {
                ivOrderTypeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_video_white));
                tvOrderTypeText.setText("视频咨询");
                btnDone.setText(getString(R.string.account_video_service_record));
            } else {
                ivOrderTypeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_phone_white));
                tvOrderTypeText.setText("电话咨询");
                btnDone.setText(getString(R.string.account_phone_service_record));
            }

            // The default avatar is used when the user's avatar cannot be shown.
            ImageLoader.getInstance().loadImage(serviceOrder.getUserAvatar(), ivPhoto, R.drawable.default_avatar);
            tvRealName.setText(serviceOrder.getUserNickName());
            tvAddress.setText(serviceOrder.getAddress());
            // Shows the order's own create time as text, without formatting.
            tvOrderCreateTime.setText("咨询时间: " + serviceOrder.getCreateTime());
            // Duration is shown only when NumericUtil reports a value, formatted by
            // timeParseSecond. Otherwise the view goes INVISIBLE, so it still takes up its space.
            if (!NumericUtil.isEmpty(serviceOrder.getDuration())) {
                tvOrderDuration.setText("咨询时长: " + DateUtils.timeParseSecond(serviceOrder.getDuration()));
                tvOrderDuration.setVisibility(View.VISIBLE);
            } else {
                tvOrderDuration.setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick({R.id.tv_nav_back, R.id.btn_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.btn_done:
                // The form gets the same order id. This screen then finishes, so backing out of
                // the form does not return here.
                AccountServiceLogWriteFormActivity.startActivity(this, id);
                this.getWindow().setBackgroundDrawableResource(R.color.colorWhite);
                finish();
                break;
        }
    }


}
