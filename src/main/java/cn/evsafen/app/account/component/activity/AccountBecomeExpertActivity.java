/*
 * Collects an expert-certification application on one form. Row taps either open a shared
 * photo-picking dialog or start child selection screens for a result, and onActivityResult routes
 * each returned result into one ExpertBecome object and the matching label. A picked photo is
 * uploaded at once through AccountPresenter, and the returned URL fills the slot named by
 * photoType, which the last tapped photo row set. Each multi-selection is stored both as a joined
 * name string and as an id list. submit checks the required fields in a fixed order, adds location
 * from NfbApplication's static fields, saves through the presenter and, on success, closes with a
 * true result under PARAMS_BECOME_RESULT.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.component.dialog.AccountSelectFaceDialog;
import cn.evsafen.app.account.model.ExpertBecome;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.Upload;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.launcher.NfbApplication;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountBecomeExpertActivity extends BaseActivity {

    /**
     * Request codes for the child screens. onActivityResult switches on the achievement, industry,
     * question and job-title codes together with PictureConfig.CHOOSE_REQUEST, so those must stay
     * distinct from each other and from that code, or the switch would not compile.
     */
    private static final int REQ_MODIFY_ACHIEVEMENT = 10012;
    private static final int REQ_MODIFY_INDUSTRY_TYPE = 10000;
    private static final int REQ_MODIFY_QUESTION_CAT = 10001;
    private static final int REQ_MODIFY_JOB_TITLE = 10002;
    private static final int REQ_CLIP_IMAGE = 3;

    @BindView(R.id.tbar_account_become_expert)
    Toolbar tbarAccountBecomeExpert;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.iv_idcard_photo)
    ImageView ivIdcardPhoto;
    @BindView(R.id.tv_idcard_photo)
    TextView tvIdcardPhoto;
    @BindView(R.id.tv_industry_type)
    TextView tvIndustryType;
    @BindView(R.id.tv_question_cat)
    TextView tvQuestionCat;
    @BindView(R.id.tv_job_title)
    TextView tvJobTitle;
    @BindView(R.id.iv_job_title_photo)
    ImageView ivJobTitlePhoto;
    @BindView(R.id.tv_job_title_photo)
    TextView tvJobTitlePhoto;
    @BindView(R.id.tv_achievement)
    TextView tvAchievement;
    @BindView(R.id.et_realName)
    EditText etRealName;

    private AccountPresenter presenter;
    private AccountSelectFaceDialog faceDialog;

    /**
     * Holds every field of the application as results arrive; submit validates and sends this
     * single instance.
     */
    private ExpertBecome expertBecome = new ExpertBecome();
    /**
     * Ids of the current selections. Each result clears and refills the list, so an earlier choice
     * never lingers next to a new one.
     */
    private List<Integer> industryTypes = new ArrayList<>();
    private List<Integer> questionCats = new ArrayList<>();
    /**
     * Names the slot the next uploaded picture fills: "photo", "idcard_photo" or
     * "job_title_photo". It stays empty until a photo row is tapped, and any other value makes the
     * upload callback change nothing.
     */
    private String photoType = "";

    /**
     * Result extra set to true after a successful submit, so a caller that used getIntent can tell
     * the application was saved.
     */
    public static final String PARAMS_BECOME_RESULT = "params:becomeExpertResult";

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountBecomeExpertActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task,
        // clearing the activities above it, instead of stacking a second form.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Builds the same intent as startActivity but returns it, so the caller can start it for a
     * result and read PARAMS_BECOME_RESULT.
     */
    public static Intent getIntent(Context context) {
        Intent i = new Intent(context, AccountBecomeExpertActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_become_expert;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountBecomeExpert);

        // The presenter is created here, before any click can start an upload or a submit that
        // needs it.
        presenter = new AccountPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_nav_back, R.id.btn_submit, R.id.ll_photo, R.id.ll_achievement, R.id.ll_idcard_photo, R.id.ll_industry_type, R.id.ll_job_title, R.id.ll_question_cat, R.id.ll_job_title_photo})
    public void onViewClicked(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.btn_submit:
                // 提交数据
                submit();
                break;
            case R.id.ll_photo:
                // The dialog is built lazily once and then reused by all three photo rows. The
                // isShowing check keeps a quick double tap from showing the fragment twice.
                if (faceDialog == null) {
                    faceDialog = new AccountSelectFaceDialog();
                    faceDialog.setActivity(this);
                }

                if (faceDialog.getDialog() == null || !faceDialog.getDialog().isShowing()) {
                    faceDialog.show(getSupportFragmentManager(), null);
                }
                // photoType is set after show, which works because the picked images only come
                // back later through onActivityResult; saveImageFile then uses it to choose where
                // the uploaded URL goes.
                photoType = "photo";
                break;
            case R.id.ll_idcard_photo:
                if (faceDialog == null) {
                    faceDialog = new AccountSelectFaceDialog();
                    faceDialog.setActivity(this);
                }

                if (faceDialog.getDialog() == null || !faceDialog.getDialog().isShowing()) {
                    faceDialog.show(getSupportFragmentManager(), null);
                }

                photoType = "idcard_photo";
                break;
            case R.id.ll_industry_type:
                // Passing null gives the child no ExpertDetail, so it opens with nothing
                // preselected, even if types were chosen before.
                i = AccountBecomeExpertIndustryTypeMultiSelectionActivity
                        .getIntent(AccountBecomeExpertActivity.this, null);
                startActivityForResult(i, REQ_MODIFY_INDUSTRY_TYPE);
                break;
            case R.id.ll_question_cat:

                i = AccountBecomeExpertQuestionCatMultiSelectionActivity
                        .getIntent(AccountBecomeExpertActivity.this, null);
                startActivityForResult(i, REQ_MODIFY_QUESTION_CAT);
                break;
            case R.id.ll_job_title:
                i = AccountBecomeExpertJobTitleSelectionActivity
                        .getIntent(AccountBecomeExpertActivity.this, "");
                startActivityForResult(i, REQ_MODIFY_JOB_TITLE);
                break;
            case R.id.ll_job_title_photo:
                if (faceDialog == null) {
                    faceDialog = new AccountSelectFaceDialog();
                    faceDialog.setActivity(this);
                }

                if (faceDialog.getDialog() == null || !faceDialog.getDialog().isShowing()) {
                    faceDialog.show(getSupportFragmentManager(), null);
                }

                photoType = "job_title_photo";
                break;

            case R.id.ll_achievement:
                i = AccountBecomeExpertAchievementActivity
                        .getIntent(AccountBecomeExpertActivity.this, "");
                startActivityForResult(i, REQ_MODIFY_ACHIEVEMENT);
                break;
        }
    }

    /**
     * Uploads only the first picked item and ignores the rest. An empty list leaves path empty, so
     * nothing is uploaded and the dialog stays as it is.
     */
    private void saveImageFile(List<LocalMedia> selectList) {
        String path = "";
        // 只取第一张图片
        Iterator<LocalMedia> iterator = selectList.iterator();
        if (iterator.hasNext()) {
            LocalMedia media = iterator.next();
            // Chooses which stored file to send. A cropped but uncompressed picture uses the crop
            // path, any compressed picture uses the compressed path, and otherwise the original
            // path is used. For example, isCut true with isCompressed true fails the first test
            // and takes getCompressPath.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }
        }

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);

            // 上传图片
            presenter.uploadPhoto(file, new PresenterCallbackImpl<Upload>(this) {
                @Override
                public void onSuccess(Upload data) {
                    // On success the dialog closes. The URL is then stored in the ExpertBecome
                    // field that matches photoType, the hint text is hidden, and the image view
                    // loads the picture with a default square placeholder.
                    faceDialog.dismiss();

                    // photoType is read only when the upload finishes, so the row tapped last
                    // before then decides which slot receives this picture.
                    switch (photoType) {
                        case "photo":
                            expertBecome.setPhoto(data.getUrl());
                            tvPhoto.setVisibility(View.GONE);
                            ImageLoader.getInstance().loadImage(data.getUrl(), ivPhoto, R.drawable.default_picture_square);
                            break;
                        case "idcard_photo":
                            expertBecome.setIdcardPhoto(data.getUrl());
                            tvIdcardPhoto.setVisibility(View.GONE);
                            ImageLoader.getInstance().loadImage(data.getUrl(), ivIdcardPhoto, R.drawable.default_picture_square);
                            break;
                        case "job_title_photo":
                            expertBecome.setJobTitleCert(data.getUrl());
                            tvJobTitlePhoto.setVisibility(View.GONE);
                            ImageLoader.getInstance().loadImage(data.getUrl(), ivJobTitlePhoto, R.drawable.default_picture_square);
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK change nothing, so backing out of a child screen keeps the
        // current values.
        if (resultCode == RESULT_OK) {
            Bundle args;
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    saveImageFile(selectList);
                    break;
                case REQ_MODIFY_ACHIEVEMENT:
                    args = data.getExtras();
                    if (args != null) {
                        // This extra key must match the one the achievement screen puts into its
                        // result.
                        String intro = args.getString("params:achievement");

                        tvAchievement.setText(intro);
                        expertBecome.setIntro(intro);
                    }
                    break;
                case REQ_MODIFY_INDUSTRY_TYPE:
                    args = data.getExtras();
                    if (args != null) {
                        // This key must equal PARAMS_INDUSTRY_TYPE_SELECTIONS of the industry-type
                        // screen, which returns the chosen items in the order the list was loaded.
                        ArrayList<CommonSelection> commonSelections = args.getParcelableArrayList("params:industryTypeSelections");
                        if (commonSelections != null) {
                            int commonSelectionSize = commonSelections.size();

                            StringBuilder industryTypeName = new StringBuilder();
                            industryTypes.clear();
                            for (int i = 0; i < commonSelectionSize; i++) {
                                CommonSelection item = commonSelections.get(i);

                                industryTypeName.append(item.getName()).append("、");

                                industryTypes.add(item.getId());
                            }

                            // Every name is followed by the one-character separator, so dropping
                            // the last character removes only the trailing one. Names A and B
                            // build "A、B、" of length 4, and substring(0, 3) gives "A、B".
                            String majorGood = industryTypeName.substring(0, industryTypeName.length() - 1);

                            tvIndustryType.setText(majorGood);
                            // Both the joined names and the ids are kept; submit only tests the
                            // names for emptiness.
                            expertBecome.setMajorGood(majorGood);
                            expertBecome.setIndustryTypes(industryTypes);
                        }
                    }
                    break;
                case REQ_MODIFY_QUESTION_CAT:
                    args = data.getExtras();
                    if (args != null) {
                        // Same flow as the industry types, using the question-category key, list
                        // and fields.
                        ArrayList<CommonSelection> commonSelections = args.getParcelableArrayList("params:questionCats");
                        if (commonSelections != null) {
                            int commonSelectionSize = commonSelections.size();

                            StringBuilder questionCatName = new StringBuilder();
                            questionCats.clear();
                            for (int i = 0; i < commonSelectionSize; i++) {
                                CommonSelection item = commonSelections.get(i);

                                questionCatName.append(item.getName()).append("、");

                                questionCats.add(item.getId());
                            }

                            String questionGood = questionCatName.substring(0, questionCatName.length() - 1);

                            tvQuestionCat.setText(questionGood);
                            expertBecome.setQuestionGood(questionGood);
                            expertBecome.setQuestionCats(questionCats);
                        }
                    }
                    break;
                case REQ_MODIFY_JOB_TITLE:
                    args = data.getExtras();
                    if (args != null) {
                        String jobTitle = args.getString("params:jobTitle");

                        tvJobTitle.setText(jobTitle);
                        // The job title, like the job-title certificate and the achievement text,
                        // is never checked by submit.
                        expertBecome.setJobTitle(jobTitle);
                    }
                    break;
            }
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // The checks run in this order and stop at the first missing value with a toast: industry
        // types, question categories, real name, ID card photo, personal photo. The real name is
        // copied from the EditText only after the first two checks pass.
        if (TextUtils.isEmpty(expertBecome.getMajorGood())) {
            showToast("请选择产业类别");
        } else if (TextUtils.isEmpty(expertBecome.getQuestionGood())) {
            showToast("请选择擅长问题类型");
        } else {
            expertBecome.setRealName(etRealName.getText().toString());

            if (TextUtils.isEmpty(expertBecome.getRealName())) {
                showToast("请输入真实姓名");
            } else if (TextUtils.isEmpty(expertBecome.getIdcardPhoto())) {
                showToast("请上传身份证照片");
            } else if (TextUtils.isEmpty(expertBecome.getPhoto())) {
                showToast("请上传个人照片");
            } else {
                // 位置信息
                expertBecome.setRegionId(NfbApplication.mapLocationInfo.cityId);
                // These values, like the city id set just above, are read from NfbApplication's
                // static fields at submit time rather than when the form opened.
                expertBecome.setRegionIds(NfbApplication.mapLocationInfo.idCommas);
                expertBecome.setAddress(NfbApplication.address);
                expertBecome.setLatitude(NfbApplication.latitude);
                expertBecome.setLongitude(NfbApplication.longitude);

                presenter.saveExpertBecome(expertBecome, new PresenterCallbackImpl<Boolean>(this) {
                    @Override
                    public void onSuccess(Boolean data) {
                        super.onSuccess(data);

                        showToast("专家认证申请成功，请等待审核");

                        Intent i = new Intent();
                        // The result is set before onBackPressed, so the caller receives RESULT_OK
                        // with PARAMS_BECOME_RESULT set to true when this screen closes.
                        i.putExtra(PARAMS_BECOME_RESULT, true);
                        setResult(Activity.RESULT_OK, i);
                        onBackPressed();
                    }
                });
            }
        }
    }
}
