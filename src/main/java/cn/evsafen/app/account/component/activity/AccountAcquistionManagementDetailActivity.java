/*
 * Shows one saved information-collection record, fetched from the server by its id, and lets the
 * user edit, save or delete it. onProcessLogic downloads the detail, keeps its field list in
 * fields, and inflates one row per field into layoutContent, tagging each row's EditText with the
 * field's input name. submit later walks the same fields list and finds each EditText again
 * through that tag, so the rows and the list must stay in step. Region fields open a picker, and
 * onActivityResult writes the pick into the field tapped last. Both save and delete finish with
 * RESULT_OK and an "OK" extra.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountApiPresenter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.entities.AccountAcquistionEntity;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.activity.RegionSelectionActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.event.KeyBoardToUiUp;
import cn.evsafen.app.common.model.CommonSelectAbleWrapper;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.util.GsonUtil;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.StatusBarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountAcquistionManagementDetailActivity extends BaseActivity {

    /**
     * Extra key under which getIntent stores the record id and onIntentExtras reads it back.
     */
    private static final String PARAMS_ID_KEY = "params:infoId";

    /**
     * Request code for the region picker; onActivityResult matches on it to route the picked
     * region into editText.
     */
    private static final int REQ_MODIFY_ADDRESS = 1001;


    @BindView(R.id.btn_delete)
    TextView btnDelete;
    @BindView(R.id.btn_save)
    TextView btnSave;
    private AccountPresenter presenter;
    private AccountApiPresenter apiPresenter;
    private CommonConfirmDialog commonConfirmDialog;

    /**
     * Builds the launch intent carrying the record id; with CLEAR_TOP and SINGLE_TOP, an instance
     * already in the task is brought to the top and reused rather than stacked a second time.
     */
    public static Intent getIntent(Context context, Integer infoId) {
        Intent i = new Intent(context, AccountAcquistionManagementDetailActivity.class);
        i.putExtra(PARAMS_ID_KEY, infoId);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    /**
     * Field definitions of the loaded record; null until the detail response parses, and read by
     * submit in the same order the rows were added.
     */
    private List<AccountAcquistionEntity.DataBean.ListBean> fields;
    @BindView(R.id.ll_agricultural_add)
    LinearLayout layoutContent;
    /**
     * Record id used in the detail request, the save params and the delete ids; a missing extra
     * reads as 0.
     */
    private Integer infoId;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_agricultural_management_edit;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        infoId = extras.getInt(PARAMS_ID_KEY, 0);
    }

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tbar_account_acquistion_management_add)
    Toolbar tbarAccountAcquistionManagementAdd;

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountAcquistionManagementAdd);
        presenter = new AccountPresenter(this, this);
        apiPresenter = new AccountApiPresenter(this, this);
        // Save and delete stay hidden until the detail has loaded, so submit cannot run while
        // fields is still null.
        btnSave.setVisibility(View.INVISIBLE);
        btnDelete.setVisibility(View.INVISIBLE);
        // One confirm dialog is built here, centred in its window, and reused by every delete tap.
        commonConfirmDialog = new CommonConfirmDialog(mContext, R.style.Dialog_full);
        Window dialogWaCoinWindow = commonConfirmDialog.getWindow();
        WindowManager.LayoutParams dialogWaCoinWindowLp = dialogWaCoinWindow.getAttributes();
        commonConfirmDialog.getWindow().setAttributes(dialogWaCoinWindowLp);
        dialogWaCoinWindow.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        final LayoutInflater factory = LayoutInflater.from(this);
        // The loading dialog is closed at the top of the response callback, before parsing, so it
        // is dismissed on every response that reaches the callback, whether or not parsing then
        // succeeds.
        showLoadingDialog();
        KeyBoardToUiUp.assistActivity(this);
        apiPresenter.get(
                "http://api.app.example/group-app/user/infocollect/detail?id=" + infoId, result -> {
                    cancelLoadingDialog();
                    L.i("get " + result);
                    // Any parse or null failure is printed and a toast is shown. The buttons then
                    // stay hidden and nothing can be submitted.
                    try {
                        AccountAcquistionEntity resultEntity = GsonUtil.GsonToBean(result, AccountAcquistionEntity.class);
                        AccountAcquistionEntity.DataBean entity = resultEntity.getData();
                        tvTitle.setText("查看" + entity.getName());
                        fields = entity.getList();
                        int listSize = fields.size();
                        View itemView;
                        TextView tvName;
                        TextView tvIswrite;
                        AccountAcquistionEntity.DataBean.ListBean item;
                        for (int i = 0; i < listSize; i++) {
                            item = fields.get(i);
                            // Each row is inflated without a parent and then appended to
                            // layoutContent in list order.
                            itemView = factory.inflate(R.layout.account_acquistion_management_add_item, null);
                            tvName = itemView.findViewById(R.id.tv_name);
                            tvIswrite = itemView.findViewById(R.id.tv_iswrite);
                            EditText etContent = itemView.findViewById(R.id.et_content);
                            // The input name becomes the tag so submit can find this EditText with
                            // findViewWithTag; two fields sharing an input name would both resolve
                            // to the first such row.
                            etContent.setTag(item.getInputName());
                            tvName.setText(item.getName());
                            // An isWrite of 0 hides the marker and any other value shows it, while
                            // submit treats only isWrite == 1 as required.
                            if (item.getIsWrite() == 0) {
                                tvIswrite.setVisibility(View.INVISIBLE);
                            } else
                                tvIswrite.setVisibility(View.VISIBLE);
                            // Region fields are made unfocusable so no keyboard opens; a tap
                            // remembers this EditText in editText and opens the picker, so the
                            // result lands in the field tapped most recently.
                            if ("region".equals(item.getInputType())) {
                                etContent.setClickable(true);
                                etContent.setFocusable(false);
                                etContent.setFocusableInTouchMode(false);
                                etContent.setOnClickListener(v -> {
                                    editText = etContent;
                                    Intent intent = RegionSelectionActivity.getIntent(mContext);
                                    startActivityForResult(intent, AccountAcquistionManagementDetailActivity.REQ_MODIFY_ADDRESS);
                                });
                            }
                            // The saved value fills the field and the field's content text becomes
                            // its hint; submit shows the same content text as the message when a
                            // required field is left blank.
                            etContent.setText(item.getInputValue());
                            etContent.setHint(item.getContent());
                            layoutContent.addView(itemView);
                        }
                        // The buttons are shown only after every row has been added without an
                        // exception.
                        btnSave.setVisibility(View.VISIBLE);
                        btnDelete.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("加载信息采集失败");
                    }

                });
    }

    /**
     * EditText of the region field tapped most recently; while it is null, a picker result is
     * dropped.
     */
    private EditText editText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, leaves the field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_MODIFY_ADDRESS:
                    Bundle args = data.getExtras();
                    if (null != args) {
                        // The picker returns its choice as a CommonSelectAbleWrapper under this
                        // key, and its getString() text is written into the remembered field.
                        CommonSelectAbleWrapper commonSelectAbleWrapper = (CommonSelectAbleWrapper) args.get("params:editRegionSelection");
                        if (commonSelectAbleWrapper != null && editText != null)
                            editText.setText(commonSelectAbleWrapper.getString());
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @OnClick({R.id.tv_nav_back, R.id.btn_delete, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                delete();
                break;
            case R.id.btn_save:
                submit();
                break;
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

    private void submit() {
        // Walks fields in order and stops at the first required field left blank, showing that
        // field's content text and sending nothing; with an empty field list no request is made.
        int listSize = fields.size();
        if (listSize > 0) {
            Map<String, String> params = new HashMap<>();
            AccountAcquistionEntity.DataBean.ListBean item;
            EditText etContent;
            for (int i = 0; i < listSize; i++) {
                item = fields.get(i);
                // The tag lookup returns the EditText itself, since the tag was set on it, and
                // findViewById on a view whose own id matches returns that same view.
                etContent = layoutContent.findViewWithTag(item.getInputName()).findViewById(R.id.et_content);
                if (item.getIsWrite() == 1 && TextUtils.isEmpty(etContent.getText().toString())) {
                    showToast(item.getContent());
                    return;
                }
                // Values are keyed by input name; for example fields "name" and "phone" give
                // {name=..., phone=...} before the id is added.
                params.put(item.getInputName(), etContent.getText().toString());
            }
            // The record id is put last, so it overwrites any field whose input name is "id".
            params.put("id", String.valueOf(infoId));
            presenter.userInfoCollectUpdate(params, new PresenterCallbackImpl<Boolean>(this) {
                @Override
                public void onSuccess(Boolean data) {
                    showToast("保存信息采集成功");
                    Intent i = new Intent();
                    i.putExtra("OK", "OK");
                    // RESULT_OK with an "OK" extra lets the caller see that the record changed,
                    // and onBackPressed then closes this screen.
                    setResult(Activity.RESULT_OK, i);
                    onBackPressed();

                }
            });
        }
    }

    private void delete() {
        // The confirm listener is replaced on each delete tap; on confirm the dialog is dismissed
        // first, then a removal request is sent whose only id is this record's id.
        commonConfirmDialog.setOnClickListener(() -> {
            commonConfirmDialog.dismiss();
            Ids ids = new Ids();
            ids.add(infoId);
            presenter.userInfoCollectRemove(ids, new PresenterCallbackImpl<Boolean>(this) {
                @Override
                public void onSuccess(Boolean data) {
                    super.onSuccess(data);
                    showToast("删除信息采集成功");
                    Intent i = new Intent();
                    i.putExtra("OK", "OK");
                    setResult(Activity.RESULT_OK, i);
                    onBackPressed();
                }
            });
        });
        commonConfirmDialog.setContentText("是否确认删除？");
        commonConfirmDialog.show();
    }

}
