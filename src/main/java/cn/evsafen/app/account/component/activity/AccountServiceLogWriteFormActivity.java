/*
 * Form that writes a service record for one order. It fetches the order detail to show the user's
 * name and pick the wording of the success message. Text and optional media come from
 * CommonPublishMediaView. On submit, any selected files are uploaded first and their URLs
 * attached, then the record is sent with location values read from static NfbApplication fields.
 * On success the screen leaves through onBack, either at once or after a credit dialog, and back
 * presses go to the media view until publishing is done.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.component.dialog.AccountCreditDialog;
import cn.evsafen.app.account.model.ServiceOrder;
import cn.evsafen.app.account.model.ServiceOrderDetail;
import cn.evsafen.app.account.model.ServiceRecordCreate;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.event.RefreshHomeViewEvent;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.model.UploadList;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.CommonPublishMediaView;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.common.utils.DateUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AccountServiceLogWriteFormActivity extends BaseActivity implements AccountView.AccountOrderDetailView {

    @BindView(R.id.tv_realName)
    TextView tvRealName;
    @BindView(R.id.tv_order_create_time)
    TextView tvOrderCreateTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_service_record_content)
    EditText etServiceRecordContent;
    @BindView(R.id.commonPublishMedia)
    CommonPublishMediaView commonPublishMedia;

    @BindView(R.id.tbar_account_service_log_write_form)
    Toolbar tbarAccountServiceLogWriteForm;
    private static final String PARAMS_ID_KEY = "params:orderId";
    private Integer id;
    private AccountPresenter presenter;

    private AccountCreditDialog accountCreditDialog;
    private CommonApiPresenter commonApiPresenter;


    private ServiceRecordCreate serviceRecordCreate;
    /**
     * Empty until onDetailData sets it, so the success text uses whatever value it holds when the
     * record is sent.
     */
    private String orderTypeText = "";
    public static void startActivity(Context from, Integer id) {
        Intent intent = new Intent(from, AccountServiceLogWriteFormActivity.class);
        intent.putExtra(PARAMS_ID_KEY, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    /**
     * Builds the same intent as startActivity, with the same extra and flags, but does not launch
     * it.
     */
    public static Intent getIntent(Context from, Integer id) {
        Intent intent = new Intent(from, AccountServiceLogWriteFormActivity.class);
        intent.putExtra(PARAMS_ID_KEY, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_service_log_write_form;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {
        id = bundle.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountServiceLogWriteForm);
        commonPublishMedia.init(this);
        // Confirming the media view's dialog closes the form.
        commonPublishMedia.setConfirmDialogClickListener(() -> finish());
        presenter = new AccountPresenter(this);
        commonApiPresenter = new CommonApiPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        dataLoadCompleted = false;
        presenter.getServiceOrderDetail(id);
    }

    @Override
    public void onDetailData(ServiceOrderDetail data) {
        if (data != null) {
            ServiceOrder serviceOrder = data.getServiceOrder();
            tvRealName.setText(serviceOrder.getUserNickName());
            // Shows the current date and time as the record time, not the order's create time.
            tvOrderCreateTime.setText(DateUtil.sFormatNowDate(new Date()));
            // Address comes from the application-wide field, the same one later sent with the
            // record.
            tvAddress.setText(NfbApplication.address);

            // Type 2 picks the video record wording; any other type picks the phone wording.
            if (serviceOrder.getType() == 2) {
                orderTypeText = getString(R.string.account_video_service_record);
            } else {
                orderTypeText = getString(R.string.account_phone_service_record);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only successful results reach the media view; cancelled picks are dropped.
        if (resultCode == RESULT_OK) {
            commonPublishMedia.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.tv_nav_back, R.id.btn_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.btn_done:
                serviceRecordPublish();
                break;
        }
    }

    private void serviceRecordPublish() {
        serviceRecordCreate = new ServiceRecordCreate();

        serviceRecordCreate.setOrderId(id);
        serviceRecordCreate.setContent(etServiceRecordContent.getText().toString());
        // The content is not trimmed, so only zero-length text is rejected; spaces alone count as
        // content.
        if (TextUtils.isEmpty(serviceRecordCreate.getContent())) {
            showToast("请输入服务记录内容");
        } else {
            showLoadingDialog();

            List<File> selectFileList = commonPublishMedia.getSelectFileList();
            if (!selectFileList.isEmpty()) {
                // Rebuilds the upload presenter if the field was cleared.
                if (commonApiPresenter == null) {
                    commonApiPresenter = new CommonApiPresenter(mContext);
                }
                commonApiPresenter.uploadMedias(selectFileList, new PresenterCallbackImpl<UploadList>(this, false) {
                    @Override
                    public void onSuccess(UploadList data) {
                        // Stores the uploaded files as a comma-joined URL string, then goes on to
                        // send the record. Sending happens only inside this success callback.
                        serviceRecordCreate.setAddition(data.getUrlCommas());
                        serviceRecordPublishNext();
                    }
                });
            } else {
                serviceRecordPublishNext();
            }

        }
    }

    private void serviceRecordPublishNext() {

        // With the phone wording this becomes the prefix, the type text and the suffix joined with
        // no separators.
        String okText = "您的" + orderTypeText + "提交成功";
        // Type comes from the media view; region ids, address and coordinates are read from
        // NfbApplication at send time.
        serviceRecordCreate.setType(commonPublishMedia.publishType);
        serviceRecordCreate.setRegionIds(NfbApplication.mapLocationInfo.idCommas);
        serviceRecordCreate.setAddress(NfbApplication.address);
        serviceRecordCreate.setLatitude(NfbApplication.latitude);
        serviceRecordCreate.setLongitude(NfbApplication.longitude);
        presenter.serviceRecordCreate(serviceRecordCreate, new PresenterCallbackImpl<CommonGoldIncome>(this, false) {
            @Override
            public void onSuccess(CommonGoldIncome data) {
                super.onSuccess(data);
                if (commonPublishMedia != null) {
                    // Marks publishing done so the next back press reaches super.onBackPressed
                    // instead of the media view.
                    commonPublishMedia.publishDone = true;
                }
                // No credit above 0 means a toast and an immediate return. Otherwise the credit
                // dialog shows "+" and the amount, for example "+5" for a credit1 of 5, and leaves
                // when its callback fires.
                if (data.getCredit1() <= 0) {
                    showToast(okText);
                    onBack();
                } else {
                    // The dialog and its text are set up once; later shows reuse the first text.
                    if (accountCreditDialog == null) {
                        accountCreditDialog = new AccountCreditDialog(AccountServiceLogWriteFormActivity.this,
                                () -> onBack());
                        accountCreditDialog.setText("棒极了！", okText, "+" + data.getCredit1());
                    }
                    accountCreditDialog.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Until publishing is done, back goes to the media view, which decides whether to leave;
        // once commonPublishMedia is null, back acts normally.
        if (commonPublishMedia == null || commonPublishMedia.publishDone) {
            super.onBackPressed();
        } else {
            commonPublishMedia.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        if (commonPublishMedia != null) {
            commonPublishMedia.onDestroy();
            // Setting the field to null makes onBackPressed and the success callback skip the
            // released view.
            commonPublishMedia = null;
        }
        super.onDestroy();
        System.gc();
    }


    private void onBack() {

        RefreshHomeViewEvent refreshHomeViewEvent = new RefreshHomeViewEvent(2);
        // Posted sticky so a subscriber that registers later still receives the home refresh with
        // value 2.
        EventBus.getDefault().postSticky(refreshHomeViewEvent);

        Intent data = new Intent();
        // The extra's key is the text of RESULT_OK, which is "-1".
        data.putExtra(String.valueOf(RESULT_OK), true);
        setResult(RESULT_OK, data);
        // publishDone is already true here, so this goes straight to the normal back handling and
        // closes the form.
        onBackPressed();
    }
}
