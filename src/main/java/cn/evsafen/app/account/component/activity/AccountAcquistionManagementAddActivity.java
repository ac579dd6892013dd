/*
 * Builds an entry form for a new record in category catId from the server's field definitions,
 * then submits it. Each definition becomes an inflated row with a label, a required marker and an
 * EditText tagged with the field's input name. Region fields open a region picker instead of the
 * keyboard, and onActivityResult writes the chosen text into the field that opened it. submit
 * finds each EditText again by its tag and stops at the first empty required field. Otherwise it
 * sends the values plus cid, then returns RESULT_OK with an extra, which the list screen needs
 * before it reloads.
 */
package cn.evsafen.app.account.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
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
import cn.evsafen.app.common.event.KeyBoardToUiUp;
import cn.evsafen.app.common.model.CommonSelectAbleWrapper;
import cn.evsafen.app.common.util.GsonUtil;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.StatusBarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountAcquistionManagementAddActivity extends BaseActivity {

    /**
     * Request code that routes the region picker's result back in onActivityResult.
     */
    private static final int REQ_MODIFY_ADDRESS = 1001;
    private static final String PARAMS_ID_KEY = "params:catId";

    @BindView(R.id.tbar_account_acquistion_management_add)
    Toolbar tbarAccountAcquistionManagementAdd;

    @BindView(R.id.btn_save)
    TextView btnSave;

    @BindView(R.id.ll_agricultural_add)
    LinearLayout layoutContent;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * The region field that last opened the picker, so the picked text is written into that field
     * even when the form has several region fields.
     */
    private EditText editText;
    private Integer catId;

    private AccountPresenter presenter;
    private AccountApiPresenter apiPresenter;

    /**
     * Set only after the definitions parse. The save button stays hidden until then, which keeps
     * submit from running first.
     */
    private List<AccountAcquistionEntity.DataBean.ListBean> fields;

    /**
     * intent to start this activity
     */
    public static Intent getIntent(Context context, Integer catId) {
        Intent i = new Intent(context, AccountAcquistionManagementAddActivity.class);
        i.putExtra(PARAMS_ID_KEY, catId);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_agricultural_management_add;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        catId = extras.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountAcquistionManagementAdd);

        presenter = new AccountPresenter(this, this);
        apiPresenter = new AccountApiPresenter(this, this);

        // Stays invisible until the form is built; made visible only on the success path below.
        btnSave.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        LayoutInflater factory = LayoutInflater.from(this);
        showLoadingDialog();
        KeyBoardToUiUp.assistActivity(this);
        apiPresenter.get("https://api.farmapp.example/group-app/user/infocollect/cat/get?cid="+catId, result -> {
            cancelLoadingDialog();
            L.i("get " + result);
            try {
                AccountAcquistionEntity resultEntity = GsonUtil.GsonToBean(result, AccountAcquistionEntity.class);
                AccountAcquistionEntity.DataBean entity = resultEntity.getData();

                // The title is a fixed prefix followed by the category name.
                tvTitle.setText("新增"+entity.getName());

                fields = entity.getList();
                int listSize = fields.size();
                for (int i = 0; i < listSize; i++) {
                    AccountAcquistionEntity.DataBean.ListBean item = fields.get(i);

                    View itemView = factory.inflate(R.layout.account_acquistion_management_add_item, null);
                    TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
                    TextView tvIswrite = (TextView) itemView.findViewById(R.id.tv_iswrite);
                    EditText etContent = (EditText) itemView.findViewById(R.id.et_content);
                    // The input name becomes the lookup key submit uses to find this EditText
                    // again. If two fields share a name, findViewWithTag returns the first one.
                    etContent.setTag(item.getInputName());
                    tvName.setText(item.getName());
                    // An isWrite of 0 hides the required marker while INVISIBLE keeps its space;
                    // submit treats only 1 as required.
                    if (item.getIsWrite() == 0) {
                        tvIswrite.setVisibility(View.INVISIBLE);
                    } else {
                        tvIswrite.setVisibility(View.VISIBLE);
                    }
                    // A region field is made non-focusable, so a tap runs the click listener and
                    // opens the picker instead of the soft keyboard.
                    if ("region".equals(item.getInputType())) {
                        etContent.setClickable(true);
                        etContent.setFocusable(false);
                        etContent.setFocusableInTouchMode(false);
                        etContent.setOnClickListener(v -> {
                            editText = etContent;
                            Intent intent = RegionSelectionActivity.getIntent(this);
                            startActivityForResult(intent, REQ_MODIFY_ADDRESS);
                        });
                    }
                    // The content text serves both as the hint here and as the toast when a
                    // required field is left empty.
                    etContent.setHint(item.getContent());
                    layoutContent.addView(itemView);
                }

                btnSave.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("加载信息采集失败");
            }

        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_MODIFY_ADDRESS:
                    Bundle args = data.getExtras();
                    if (args != null) {
                        // The picker returns its choice under "params:editRegionSelection"; its
                        // getString text is written into the remembered field.
                        CommonSelectAbleWrapper commonSelectAbleWrapper = (CommonSelectAbleWrapper) args.get("params:editRegionSelection");
                        if (commonSelectAbleWrapper != null && editText != null) {
                            editText.setText(commonSelectAbleWrapper.getString());
                        }
                    }
                    break;
            }
        }
    }


    @OnClick({R.id.tv_nav_back, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.btn_save:
                submit();
                break;
        }
    }

    private void submit() {

        // With zero definitions nothing is sent and no message appears.
        final int listSize = fields.size();
        if (listSize > 0) {
            Map<String, String> params = new HashMap<>();
            //校验数据并提交
            for (int i = 0; i < listSize; i++) {
                AccountAcquistionEntity.DataBean.ListBean item = fields.get(i);
                // findViewWithTag matches the EditText itself, and findViewById on that view
                // returns the view itself because its id is et_content.
                EditText etContent = (EditText)layoutContent.findViewWithTag(item.getInputName()).findViewById(R.id.et_content);
                // For example, a required field left blank shows its content text as a toast and
                // ends submit before anything is sent. Whitespace still counts as filled, because
                // isEmpty checks only the length.
                if (item.getIsWrite() == 1 && TextUtils.isEmpty(etContent.getText().toString())){
                    showToast(item.getContent());
                    return;
                }
                // Optional fields are sent too, as empty strings when blank.
                params.put(item.getInputName(), etContent.getText().toString());
            }
            // cid is put after the fields, so it replaces any field whose input name is also cid.
            params.put("cid", String.valueOf(catId));

            presenter.userInfoCollectCreate(params, new PresenterCallbackImpl<Boolean>(this) {
                @Override
                public void onSuccess(Boolean data) {
                    showToast("保存信息采集成功");
                    Intent i = new Intent();
                    // The list screen reloads only when the result has non-null extras, so a
                    // placeholder extra is attached.
                    i.putExtra("OK", "OK");
                    setResult(RESULT_OK, i);
                    onBackPressed();
                }
            });
        }

    }

    public static void addLayoutListener(final View rootView, final View bottomView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int mainInvisibleHeight = rootView.getRootView().getHeight() - rect.bottom;
                if(mainInvisibleHeight > 150){
                    int[] location = new int[2];
                    bottomView.getLocationInWindow(location);
                    int srollHeight = (location[1] + bottomView.getHeight()) - rect.bottom;
                    if(srollHeight != 0){
                        rootView.scrollTo(0,srollHeight);
                    }
                }else{
                    rootView.scrollTo(0,0);
                }
            }
        });
    }
}
