/*
 * Lets a user write and publish a blog entry with text, optional media, a public or private
 * setting, a location and, for expert accounts, a service classification. onInitial wires the
 * media view and presenter. onProcessLogic shows the stored address and, for experts, requests
 * classifications that onClassify turns into selectable chips. The done button runs blogPublish,
 * which validates input and uploads any selected files before blogPublishNext fills in the rest of
 * the shared BlogCreate and submits it. On success, onBack either opens the user's publish list or
 * returns RESULT_OK to the caller, depending on doneJump.
 */
package cn.evsafen.app.blog.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.dialog.AccountCreditDialog;
import cn.evsafen.app.blog.api.BlogApiPresenter;
import cn.evsafen.app.blog.api.BlogClassifyView;
import cn.evsafen.app.blog.model.BlogCreate;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.model.UploadList;
import cn.evsafen.app.common.util.DeviceUtil;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.CommonPublishMediaView;
import cn.evsafen.app.common.widget.FlowLayout;
import cn.evsafen.app.knowhow.model.Classify;
import cn.evsafen.app.launcher.NfbApplication;

import java.io.File;
import java.util.List;

public class BlogPublishActivity extends BaseActivity implements BlogClassifyView {

    /**
     * Intent extra key read in onIntentExtras; onBack also puts it into the result intent, with
     * the value true.
     */
    public static final String  PARAMS_DONE_JUMP    = "params:doneJump";

    @BindView(R.id.commonPublishMedia)
    CommonPublishMediaView      commonPublishMedia;
    @BindView(R.id.cb_switch_open)
    CheckBox                    cbSwitchOpen;
    @BindView(R.id.tv_address)
    TextView                    tvAddress;
    @BindView(R.id.et_blog_content)
    EditText                    etBlogContent;
    @BindView(R.id.flow_layout_search)
    FlowLayout                  flowLayoutSearch;
    @BindView(R.id.ll_blog_publish_type)
    LinearLayout                llBlogPublishType;
    @BindView(R.id.tbar_blog_publish)
    Toolbar                     tbarBlogPublish;
    private BlogApiPresenter       presenter;
    private boolean                 isExpert;
    /**
     * Id of the chosen classification chip, unset until a chip is tapped; blogPublish checks it
     * only for experts, so non-experts submit whatever it holds, normally nothing.
     */
    private Integer              catId;
    /**
     * Created anew in every blogPublish call and finished in blogPublishNext, possibly after the
     * upload callback, so both steps share it through this field.
     */
    private BlogCreate             blogCreate;
    /**
     * When true, a successful publish opens BlogUserMyPublishActivity and finishes; when false, it
     * returns a result to the caller.
     */
    private boolean                 doneJump;
    private CommonApiPresenter     commonApiPresenter;
    /**
     * Created on the first successful publish that earns credit and reused afterwards; its text is
     * set only when it is created.
     */
    private AccountCreditDialog     accountCreditDialog;

    /**
     * SINGLE_TOP | CLEAR_TOP reuse an existing instance of this screen in the task and drop the
     * activities above it instead of stacking a second editor.
     */
    public static void startActivity(Context context, boolean doneJump) {
        Intent i = new Intent(context, BlogPublishActivity.class);
        i.putExtra(PARAMS_DONE_JUMP, doneJump);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Carries no PARAMS_DONE_JUMP extra, so doneJump falls back to false and a successful publish
     * ends with setResult rather than opening the publish list.
     */
    public static Intent getIntent(Context context) {
        Intent i = new Intent(context, BlogPublishActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blog_activity_publish;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        doneJump = extras.getBoolean(PARAMS_DONE_JUMP, false);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        // With a translucent status bar the toolbar would sit under it, so its top margin is
        // pushed down by the status bar height.
        StatusBarUtil.addStatusBarHeightMarginTop(tbarBlogPublish);
        commonPublishMedia.init(this);
        // Confirming the media view's dialog closes this screen.
        commonPublishMedia.setConfirmDialogClickListener(this::finish);
        presenter = new BlogApiPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Application-wide address; when it is empty the view keeps its layout text.
        if(!TextUtils.isEmpty(NfbApplication.address))
            tvAddress.setText(NfbApplication.address);
        isExpert = LoginStatus.getInstance(mContext).isExpert();
        // Only experts see the type row and load classifications, and blogPublish requires a
        // chosen type only for them.
        if(isExpert){
            llBlogPublishType.setVisibility(View.VISIBLE);
            showLoadingDialog();
            presenter.getClassify();
        }
    }

    @OnClick({R.id.btn_done, R.id.tv_nav_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                onBackPressed();
                break;
            case R.id.btn_done:
                blogPublish();
                break;
        }
    }

    @Override
    public void onClassify(List<Classify> data) {
        // Null or empty data adds no chips and leaves the row empty, so an expert cannot pass the
        // type check.
        if(data == null || data.isEmpty())
            return;
        // One params object, 40dp high with 10dp top and right margins converted to pixels, is
        // shared by every chip.
        ViewGroup.MarginLayoutParams lp =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dpToPx(this, 40));
        lp.setMargins(0, DeviceUtil.dpToPx(this, 10), DeviceUtil.dpToPx(this, 10), 0);
        final int dataSize = data.size();
        for (int i = 0; i < dataSize; i ++){
            flowLayoutSearch.addView(createFlowButton(this, data.get(i)), lp);
        }
    }

    /**
     * Builds one classification chip. Tapping it resets every child of the flow layout to the
     * unselected style, then highlights this chip and stores its id in catId, so one chip at a
     * time looks selected. The cast below holds because onClassify adds only TextViews here.
     */
    private TextView createFlowButton(final Context context, final Classify classify) {
        final TextView textView = new TextView(this);
        textView.setPadding(DeviceUtil.dpToPx(context, 20), 0, DeviceUtil.dpToPx(context, 20), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
        textView.setBackgroundResource(R.drawable.common_border_green_10);
        textView.setText(classify.getName());
        textView.setTag(classify.getId());
        textView.setClickable(true);
        textView.setOnClickListener(v -> {
            for (int i = 0; i < flowLayoutSearch.getChildCount(); i ++){
                View viewChild = flowLayoutSearch.getChildAt(i);
                TextView textViewChild = ((TextView) viewChild);
                textViewChild.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
                textViewChild.setBackgroundResource(R.drawable.common_border_green_10);
            }
            catId = classify.getId();
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            textView.setBackgroundResource(R.drawable.common_border_bg_green_10);
        });
        return textView;
    }

    @Override
    public void onClassifyClick(Classify classify) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled media pick, are not passed to the
        // media view.
        if (resultCode == Activity.RESULT_OK) {
            commonPublishMedia.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks run in order: a type for experts, then non-empty content. TextUtils.isEmpty does not
     * trim, so text made only of spaces passes.
     */
    private void blogPublish(){
        if(isExpert && NumericUtil.isEmpty(catId)){
            showToast("请选择服务类型");
            return;
        }
        String content = etBlogContent.getText().toString();
        if(TextUtils.isEmpty(content)){
            showToast("请输入您的日志内容");
            return;
        }
        blogCreate = new BlogCreate();
        blogCreate.setContent(content);
        showLoadingDialog();
        List<File> selectFileList = commonPublishMedia.getSelectFileList();
        // With media selected, the files upload first and their comma-joined URLs become the
        // addition before step two. Without media, step two runs straight away.
        if(!selectFileList.isEmpty()){
            if(commonApiPresenter == null)
                commonApiPresenter = new CommonApiPresenter(mContext);
            commonApiPresenter.uploadMedias(selectFileList, new PresenterCallbackImpl<UploadList>(this, false) {

                @Override
                public void onSuccess(UploadList data) {
                    blogCreate.setAddition(data.getUrlCommas());
                    blogPublishNext();
                }
            });
        }
        else
            blogPublishNext();
    }

    /**
     * Completes the request from the selected type, the media view's publish type and
     * application-wide location data, then submits it.
     */
    private void blogPublishNext(){
        blogCreate.setCatId(catId);
        blogCreate.setType(commonPublishMedia.publishType);
        blogCreate.setRegionId(NfbApplication.mapLocationInfo.cityId);
        blogCreate.setRegionIds(NfbApplication.mapLocationInfo.idCommas);
        blogCreate.setAddress(NfbApplication.address);
        blogCreate.setLatitude(NfbApplication.latitude);
        blogCreate.setLongitude(NfbApplication.longitude);

        // 1 = public, 2 = private
        blogCreate.setStatus(cbSwitchOpen.isChecked() ? 1 : 2);
        presenter.blogCreate(blogCreate, new PresenterCallbackImpl<CommonGoldIncome>(this, false) {
            @Override
            public void onSuccess(CommonGoldIncome data) {
                super.onSuccess(data);
                // Setting publishDone makes onBackPressed fall through to the default back, which
                // onBack relies on below.
                if(commonPublishMedia != null)
                    commonPublishMedia.publishDone = true;
                String okText = "日志发布成功!";
                // With no credit earned, a toast is shown and the screen leaves at once. Otherwise
                // the credit dialog shows "+" and the credit, and its callback calls onBack.
                if(data == null || NumericUtil.isEmpty(data.getCredit1())){
                    showToast(okText);
                    onBack();
                    return;
                }
                if(accountCreditDialog == null){
                    accountCreditDialog = new AccountCreditDialog(BlogPublishActivity.this,() -> onBack());
                    accountCreditDialog.setText("棒极了！", okText, "+" + data.getCredit1());
                }
                accountCreditDialog.show();
            }
        });
    }

    /**
     * doneJump true: open the user's publish list and finish. False: return RESULT_OK carrying
     * PARAMS_DONE_JUMP = true and go back.
     */
    private void onBack(){
        if(doneJump){
            BlogUserMyPublishActivity.startActivity(this);
            finish();
        }
        else{
            Intent i = new Intent();
            i.putExtra(PARAMS_DONE_JUMP, true);
            setResult(Activity.RESULT_OK, i);
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        // Until a publish succeeds, back goes to the media view's own handling. After that, or
        // once the view is released in onDestroy, the default back runs.
        if(commonPublishMedia != null && !commonPublishMedia.publishDone)
            commonPublishMedia.onBackPressed();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
    // The view is nulled after release so later null checks in onBackPressed and the publish
    // callback skip it.
    if(commonPublishMedia != null){
            commonPublishMedia.onDestroy();
            commonPublishMedia = null;
        }
        super.onDestroy();
        System.gc();
    }
}
