/*
 * Publishes a question for the industry type picked on the previous screen. The
 * CommonSelectionWrapper from the intent supplies the title (right-hand name), the category
 * request (top id) and the industry type id. Categories come back in onClassify and are built as
 * one-of-many chips in the FlowLayout, with the chosen id kept in catId. Done validates the
 * inputs, optionally uploads the selected media first, then fills QuestionCreate and sends it. On
 * success it refreshes Home and returns there. Keyboard listeners scroll the form, and back
 * presses go to the media view until publishing has finished.
 */
package cn.evsafen.app.question.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.event.RefreshHomeViewEvent;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.app.common.model.UploadList;
import cn.evsafen.app.common.util.DeviceUtil;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.CommonPublishMediaView;
import cn.evsafen.app.common.widget.FlowLayout;
import cn.evsafen.app.common.widget.TextEditTextView;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.api.QuestionApiPresenter;
import cn.evsafen.app.question.api.QuestionClassifyView;
import cn.evsafen.app.question.model.QuestionCat;
import cn.evsafen.app.question.model.QuestionCreate;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发表问题
 */
public class QuestionPublishActivity extends BaseActivity implements QuestionClassifyView {

    @BindView(R.id.tbar_question_publish)
    Toolbar tbarQuestionPublish;
    @BindView(R.id.tv_question_publish_title)
    TextView tvQuestionPublishTitle;
    @BindView(R.id.commonPublishMedia)
    CommonPublishMediaView commonPublishMedia;
    @BindView(R.id.et_question_content)
    TextEditTextView etQuestionContent;
    @BindView(R.id.ll_blog_publish_type)
    LinearLayout llBlogPublishType;
    @BindView(R.id.flow_layout_search)
    FlowLayout flowLayoutSearch;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    /**
     * Null until a default chip is built or a chip is tapped. questionPublish refuses to send
     * while NumericUtil.isEmpty reports it empty.
     */
    private Integer catId;

    /**
     * Same key string the selection screen's publish flow uses when passing the wrapper.
     */
    private static final String PARAMS_INDUSTRY_TYPE_KEY = "params:commonSelectionWrapper";

    /**
     * Null when the activity is launched through startActivity(Context). onProcessLogic then loads
     * nothing, and publishing shows the industry toast.
     */
    private CommonSelectionWrapper commonSelectionWrapper;

    private QuestionApiPresenter presenter;

    /**
     * Created in questionPublish and completed in questionPublishNext. It is a field because the
     * media upload callback runs between those two steps.
     */
    private QuestionCreate questionCreate;

    private CommonApiPresenter commonApiPresenter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, QuestionPublishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, CommonSelectionWrapper commonSelectionWrapper) {
        Intent intent = new Intent(context, QuestionPublishActivity.class);
        intent.putExtra(PARAMS_INDUSTRY_TYPE_KEY, commonSelectionWrapper);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_activity_publish;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle intentExtras, @Nullable Bundle savedInstanceState) {
        // Bundle.get returns null for an absent key, which the later null checks rely on.
        commonSelectionWrapper = (CommonSelectionWrapper) intentExtras.get(PARAMS_INDUSTRY_TYPE_KEY);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarQuestionPublish);

        commonPublishMedia.init(this);
        // The media view's confirm dialog closes this screen.
        commonPublishMedia.setConfirmDialogClickListener(this::finish);

        presenter = new QuestionApiPresenter(this, this);
        commonApiPresenter = new CommonApiPresenter(this);

        // When the keyboard hides, the scroll is posted after 200 ms. scrollViewSmoothScrollTo
        // adds its own 200 ms delay, so the scroll runs about 400 ms later.
        etQuestionContent.setOnKeyBoardHideListener((int keyCode, KeyEvent event) -> etQuestionContent.postDelayed(() ->
                scrollViewSmoothScrollTo(), 200));
        // Global layout callbacks fire on every layout pass. The scroll is only requested when
        // isKeyboardShown reports the keyboard as open.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (isKeyboardShown(scrollView.getRootView())) {
                scrollViewSmoothScrollTo();
            }
        });
    }

    private void scrollViewSmoothScrollTo() {
        etQuestionContent.postDelayed(() -> {
            // smoothScrollTo takes an absolute position, so repeated calls land on the same y. For
            // example, a 300 px publish-type block gives y = 300, which moves the content area
            // toward the top.
            int offset = llBlogPublishType.getMeasuredHeight();
            scrollView.smoothScrollTo(0, offset);
        }, 200);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Only the wrapper and its right-hand part are checked. getTop() is used below as it is.
        if (commonSelectionWrapper == null || commonSelectionWrapper.getRight() == null) {
            return;
        }

        // Puts the chosen industry type's name into the title format string.
        tvQuestionPublishTitle.setText(String.format(getString(R.string.question_tabbar_publish_title), commonSelectionWrapper.getRight().getName()));
        presenter.getClassify(commonSelectionWrapper.getTop().getId());
    }

    @Override
    public void onClassify(List<QuestionCat> data) {
        // A null or empty list adds no chips, so catId stays unset and publishing asks the user to
        // choose a category.
        if (data == null || data.isEmpty()) {
            return;
        }

        // One layout params object, 40 dp high with a 10 dp right margin, is shared by every chip.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dpToPx(this, 40));
        lp.setMargins(0, 0, DeviceUtil.dpToPx(this, 10), 0);
        int dataSize = data.size();
        for (int i = 0; i < dataSize; i++) {
            flowLayoutSearch.addView(createFlowButton(this, data.get(i)), lp);
        }
    }

    private TextView createFlowButton(Context context, QuestionCat cat) {
        TextView textView = new TextView(this);
        textView.setPadding(DeviceUtil.dpToPx(context, 10), 0, DeviceUtil.dpToPx(context, 10), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        if (cat.isDefault()) {
            catId = cat.getId();
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            textView.setBackgroundResource(R.drawable.common_border_bg_green_10);
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
            textView.setBackgroundResource(R.drawable.common_border_green_10);
        }
        textView.setText(cat.getName());
        textView.setTag(cat.getId());
        textView.setClickable(true);
        // On tap, every child of the flow layout is reset to the unselected style and then this
        // chip is highlighted and its id stored. The cast assumes that every child is a TextView.
        textView.setOnClickListener(v -> {
            ViewGroup vp = flowLayoutSearch;
            View viewChild;
            for (int i = 0; i < vp.getChildCount(); i++) {
                viewChild = vp.getChildAt(i);
                TextView childTextView = (TextView) viewChild;
                childTextView.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
                childTextView.setBackgroundResource(R.drawable.common_border_green_10);
            }

            catId = cat.getId();

            textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            textView.setBackgroundResource(R.drawable.common_border_bg_green_10);
        });
        return textView;
    }

    @Override
    public void onClassifyClick(QuestionCat data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded to the media view. Canceled picks are dropped
        // here.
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
                questionPublish();
                break;
        }
    }

    /**
     * Checks run in order: industry type, then category, then non-empty content. The first failure
     * shows its toast and stops.
     */
    private void questionPublish() {
        if (commonSelectionWrapper == null
                || commonSelectionWrapper.getRight() == null
                || NumericUtil.isEmpty(commonSelectionWrapper.getRight().getId())) {
            showToast("请选择产业类型");
            return;
        }

        if (NumericUtil.isEmpty(catId)) {
            showToast("请选择问题类型");
            return;
        }

        String content = etQuestionContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的问题内容");
            return;
        }

        questionCreate = new QuestionCreate();
        questionCreate.setContent(content);

        // With files selected, the create call waits until the upload returns the comma-joined
        // URLs as the addition. Without files it runs at once.
        showLoadingDialog();
        List<File> selectFileList = commonPublishMedia.getSelectFileList();
        if (!selectFileList.isEmpty()) {
            // Recreated only if it has become null, using mContext.
            if (commonApiPresenter == null) {
                commonApiPresenter = new CommonApiPresenter(mContext);
            }
            commonApiPresenter.uploadMedias(selectFileList, new PresenterCallbackImpl<UploadList>(this, false) {
                @Override
                public void onSuccess(final UploadList data) {
                    questionCreate.setAddition(data.getUrlCommas());
                    questionPublishNext();
                }
            });
        } else {
            questionPublishNext();
        }
    }

    private void questionPublishNext() {
        // The region, address and coordinates come from static fields on NfbApplication, not from
        // this screen.
        questionCreate.setIndustryTypeId(commonSelectionWrapper.getRight().getId());
        questionCreate.setCatId(catId);
        // The type comes from the media view's publishType.
        questionCreate.setType(commonPublishMedia.publishType);
        questionCreate.setRegionId(NfbApplication.mapLocationInfo.cityId);
        questionCreate.setRegionIds(NfbApplication.mapLocationInfo.idCommas);
        questionCreate.setAddress(NfbApplication.address);
        questionCreate.setLatitude(NfbApplication.latitude);
        questionCreate.setLongitude(NfbApplication.longitude);

        presenter.questionCreate(questionCreate, new PresenterCallbackImpl<Boolean>(this, false) {
            @Override
            public void onSuccess(final Boolean data) {
                super.onSuccess(data);
                showToast("问题发布成功!");
                if (commonPublishMedia != null) {
                    // Setting publishDone makes onBackPressed skip the media view from now on.
                    commonPublishMedia.publishDone = true;
                }
                // Posts RefreshHomeViewEvent(1) on the default EventBus before opening
                // HomeActivity and finishing this screen.
                RefreshHomeViewEvent refreshHomeViewEvent = new RefreshHomeViewEvent(1);
                EventBus.getDefault().post(refreshHomeViewEvent);
                HomeActivity.startActivity(QuestionPublishActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While publishing is unfinished, the back press goes to the media view instead of closing
        // the screen. After onDestroy nulls the view, back falls through to the default behavior.
        if (commonPublishMedia == null || commonPublishMedia.publishDone) {
            super.onBackPressed();
        } else {
            commonPublishMedia.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the media view and nulls it, so the null checks in onBackPressed and the
        // publish callback stop using it.
        if (commonPublishMedia != null) {
            commonPublishMedia.onDestroy();
            commonPublishMedia = null;
        }
        super.onDestroy();
        System.gc();
    }

    /**
     * The height difference is the screen area the visible frame does not cover. Above 128 dp it
     * counts as a keyboard. For example, a root bottom of 1920 and a frame bottom of 1100 give 820
     * px, which exceeds 384 px at 3x density.
     */
    private boolean isKeyboardShown(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > DeviceUtil.dpToPx(mContext, 128);
    }
}
