/*
 * Shows and edits the user's profile and, for experts, their expert details. onProcessLogic asks
 * AccountPresenter for the user detail, and onUserDetailData fills the views, seeds expertInfo and
 * sets dataLoadCompleted, which gates every click except back. Picker screens return through
 * onActivityResult, which writes each choice into userEdit (the changes to send) and into
 * userDetail (so a reopened picker starts from it); photo uploads route the returned URL by
 * photoType. submit validates, saves userEdit through the presenter, then pushes nickname and sex
 * to ECDevice. On success it refreshes the local user caches and returns userEdit to the caller.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.component.dialog.AccountSelectFaceDialog;
import cn.evsafen.app.account.component.dialog.AccountSelectSexDialog;
import cn.evsafen.app.account.model.ExpertDetail;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.account.model.UserEdit;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.activity.RegionSelectionActivity;
import cn.evsafen.app.common.model.CommonSelectAbleWrapper;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.Upload;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.common.utils.ECPreferenceSettings;
import cn.evsafen.app.ytx.common.utils.ECPreferences;
import cn.evsafen.app.ytx.common.utils.ToastUtil;
import cn.evsafen.app.ytx.core.ClientUser;
import cn.evsafen.app.ytx.storage.ContactSqlManager;
import cn.evsafen.app.ytx.ui.chatting.IMChattingHelper;
import cn.evsafen.app.ytx.ui.contact.ECContacts;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.PersonInfo;

import java.io.File;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息页面
 *
 */
public class AccountUserInfoActivity extends BaseActivity implements AccountView.AccountUserInfoView,
        AccountSelectSexDialog.OnSelectSexItemClickListener {

    /**
     * Request codes for the screens started below; the expert ones are 10000, 10001, 10002 and
     * 10012. One switch in onActivityResult dispatches them together with
     * PictureConfig.CHOOSE_REQUEST, so all of them must stay distinct.
     */
    private static final int REQ_MODIFY_ADDRESS = 1001;
    private static final int REQ_MODIFY_INDUSTRY_TYPE = 10000;
    private static final int REQ_MODIFY_QUESTION_CAT = REQ_MODIFY_INDUSTRY_TYPE + 1;
    private static final int REQ_MODIFY_JOB_TITLE = REQ_MODIFY_INDUSTRY_TYPE + 2;
    private static final int REQ_MODIFY_ACHIEVEMENT = REQ_MODIFY_INDUSTRY_TYPE + 12;
    /**
     * Intent参数：用户资料编辑结果
     */
    public static final String PARAMS_EDIT_USER_INFO_RESULT = "params:editUserInfoResult";

    @BindView(R.id.tbar_account_userinfo)
    Toolbar tbarAccountUserinfo;
    @BindView(R.id.iv_face)
    CircularImageView ivFace;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_infor_sex)
    TextView tvSex;
    @BindView(R.id.ll_change_headimg)
    LinearLayout llChangeHeadimg;
    @BindView(R.id.ll_infor_sex)
    LinearLayout llInforSex;
    @BindView(R.id.ll_expert_info)
    LinearLayout llExpertInfo;
    @BindView(R.id.tv_industry_type)
    TextView tvIndustryType;
    @BindView(R.id.tv_question_cat)
    TextView tvQuestionCat;
    @BindView(R.id.tv_job_title)
    TextView tvJobTitle;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_achievement)
    TextView tvAchievement;
    @BindView(R.id.tv_idcard_photo)
    TextView tvIdcardPhoto;
    @BindView(R.id.iv_idcard_photo)
    ImageView ivIdcardPhoto;
    @BindView(R.id.tv_job_title_photo)
    TextView tvJobTitlePhoto;
    @BindView(R.id.iv_job_title_photo)
    ImageView ivJobTitlePhoto;

    /**
     * 用户信息
     */
    private UserDetail userDetail;
    /**
     * 更新的的用户信息
     */
    private UserEdit userEdit = new UserEdit();
    /**
     * 更新的专家信息
     */
    private ExpertDetail expertInfo = new ExpertDetail();
    /**
     * 选择的行业类别ID
     */
    private List<Integer> industryTypes = new ArrayList<>();
    /**
     * 选择的问题类别ID
     */
    private List<Integer> questionCats = new ArrayList<>();
    /**
     * 修改的照片类型
     */
    private String photoType = "";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AccountUserInfoActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance to the front and clears
        // the activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startActivity but does not launch it, so the caller can start it
     * itself.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, AccountUserInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Created in onInitial and then used by onProcessLogic, submit and saveImageFile.
     */
    private AccountPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_userinfo;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle intentExtras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // Makes the status bar translucent and pushes the toolbar down by the status bar height so
        // it is not drawn underneath it.
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountUserinfo);
        presenter = new AccountPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Clears the flag first so clicks stay blocked until onUserDetailData has stored non-null
        // data; if the load returns null, the flag stays false.
        dataLoadCompleted = false;
        showLoadingDialog();
        presenter.getUserDetail();
    }

    /**
     * 处理用户信息展示
     *
     * @param data
     */
    @Override
    public void onUserDetailData(UserDetail data) {
        // The field is overwritten even with null, but the views and the flag change only when
        // data is present.
        userDetail = data;
        if (data != null) {
            // Starts a fresh ExpertDetail on every load so edits from an earlier load do not leak
            // in. It is then seeded with the server's majorGood, questionGood and jobTitle, so
            // submit's required-field checks pass without re-selecting anything.
            expertInfo = new ExpertDetail(); //重置专家信息
            ImageLoader.getInstance().loadImage(data.getAvatar(), ivFace, false, R.drawable.default_avatar);
            etNickname.setText(data.getNickName());
            tvAddress.setText(data.getAddress());
            tvPhone.setText(data.getMobile());
            // Sex 1 shows the man label; every other value, 0 included, shows the woman label.
            tvSex.setText(data.getSex() == 1 ? getString(R.string.account_man) : getString(R.string.account_woman));
            // Seeds selectedSex so a save that never opens the sex dialog still sends the loaded
            // sex to ECDevice.
            selectedSex = data.getSex();
            if (userDetail.getIsExpert() == 1) {
                llExpertInfo.setVisibility(View.VISIBLE);
                tvIndustryType.setText(userDetail.getExpertInfo().getMajorGood());
                expertInfo.setMajorGood(userDetail.getExpertInfo().getMajorGood());
                tvQuestionCat.setText(userDetail.getExpertInfo().getQuestionGood());
                expertInfo.setQuestionGood(userDetail.getExpertInfo().getQuestionGood());
                tvJobTitle.setText(userDetail.getExpertInfo().getJobTitle());
                expertInfo.setJobTitle(userDetail.getExpertInfo().getJobTitle());
                tvCompany.setText(userDetail.getExpertInfo().getUnits());
                tvAchievement.setText(userDetail.getExpertInfo().getIntro());
                // Hides the label that sits over each certificate image and loads the stored
                // photo, with a square placeholder while it loads.
                tvIdcardPhoto.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(userDetail.getExpertInfo().getIdcardPhoto(),
                        ivIdcardPhoto, R.drawable.default_picture_square);
                tvJobTitlePhoto.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(userDetail.getExpertInfo().getJobTitleCert(),
                        ivJobTitlePhoto, R.drawable.default_picture_square);
            }
            dataLoadCompleted = true;
        }
    }

    /**
     * The binding mixes raw resource ids with R.id.ll_photo, while the switch compares against
     * R.id constants, so a view reaches a case only if its id is bound here. Before data has
     * loaded, only the back view acts; every other click is dropped because those cases read
     * userDetail.
     */
    @OnClick({2131297918, 2131297929, 2131296272, 2131297098, 2131297137, 2131297136, 2131297162, 2131297140,
            2131297141, 2131297134, 2131297068, R.id.ll_photo})
    public void onViewClicked(View view) {
        Intent intent;
        if (dataLoadCompleted || view.getId() == R.id.tv_nav_back) {
            switch (view.getId()) {
                case R.id.tv_nav_back:
                    finish();
                    break;
                case R.id.tv_nav_save:
                    submit();
                    break;
                case R.id.account_region:
                    intent = RegionSelectionActivity.getIntent(this);
                    startActivityForResult(intent, REQ_MODIFY_ADDRESS);
                    break;
                case R.id.ll_industry_type:
                    // Passes userDetail's expert info, which onActivityResult updates after each
                    // selection, so the screen reopens with the latest choices.
                    intent = AccountBecomeExpertIndustryTypeMultiSelectionActivity.getIntent(this, userDetail.getExpertInfo());
                    startActivityForResult(intent, REQ_MODIFY_INDUSTRY_TYPE);
                    break;
                case R.id.ll_question_cat:
                    intent = AccountBecomeExpertQuestionCatMultiSelectionActivity.getIntent(this, userDetail.getExpertInfo());
                    startActivityForResult(intent, REQ_MODIFY_QUESTION_CAT);
                    break;
                case R.id.ll_photo:
                    // The face dialog is created once and shared by all four photo rows. The
                    // isShowing check avoids showing it a second time while it is open. photoType
                    // is read only when the upload in saveImageFile succeeds, so the row tapped
                    // last decides where the uploaded URL goes.
                    if (faceDialog == null) {
                        faceDialog = new AccountSelectFaceDialog();
                        faceDialog.setActivity(this);
                    }
                    if (faceDialog.getDialog() == null || !faceDialog.getDialog().isShowing()) {
                        faceDialog.show(getSupportFragmentManager(), null);
                    }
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
                case R.id.ll_change_headimg:
                    if (faceDialog == null) {
                        faceDialog = new AccountSelectFaceDialog();
                        faceDialog.setActivity(this);
                    }
                    if (faceDialog.getDialog() == null || !faceDialog.getDialog().isShowing()) {
                        faceDialog.show(getSupportFragmentManager(), null);
                    }
                    photoType = "headimg";
                    break;
                case R.id.ll_job_title:
                    // Falls back to an empty string when there is no expert info or no stored
                    // title; userDetail holds any title chosen earlier in this session.
                    String jobTitle = "";
                    if (userDetail.getExpertInfo() != null && !TextUtils.isEmpty(userDetail.getExpertInfo().getJobTitle())) {
                        jobTitle = userDetail.getExpertInfo().getJobTitle();
                    }
                    intent = AccountBecomeExpertJobTitleSelectionActivity.getIntent(this, jobTitle);
                    startActivityForResult(intent, REQ_MODIFY_JOB_TITLE);
                    break;
                case R.id.ll_achievement:
                    String achievement = "";
                    if (userDetail.getExpertInfo() != null && !TextUtils.isEmpty(userDetail.getExpertInfo().getIntro())) {
                        achievement = userDetail.getExpertInfo().getIntro();
                    }
                    intent = AccountBecomeExpertAchievementActivity.getIntent(this, achievement);
                    startActivityForResult(intent, REQ_MODIFY_ACHIEVEMENT);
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
                case R.id.ll_infor_sex:
                    // The listener is attached on every open; the chosen item arrives in
                    // onSelectSexItemClick.
                    if (sexDialog == null) {
                        sexDialog = new AccountSelectSexDialog();
                    }
                    if (sexDialog.getDialog() == null || !sexDialog.getDialog().isShowing()) {
                        sexDialog.show(getSupportFragmentManager(), null);
                    }
                    sexDialog.setOnSelectSexItemClickListener(this);
                    break;
            }
        }
    }

    /**
     * 保存图片
     *
     * @param selectList
     */
    private void saveImageFile(List<LocalMedia> selectList) {
        String path = "";
        // Only the first selected item is used, because the loop always breaks after one pass. For
        // example, an item that was cut and compressed takes getCompressPath, an item that was
        // only cut takes getCutPath, and an untouched item takes getPath.
        for (LocalMedia media : selectList) {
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
            break;
        }
        // An empty selection list leaves path empty, so nothing is uploaded and the face dialog
        // stays open.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            presenter.uploadPhoto(file, new PresenterCallbackImpl<Upload>(this) {
                @Override
                public void onSuccess(Upload data) {
                    faceDialog.dismiss();
                    // The tapped row's type decides the target. Avatar URLs go into userEdit,
                    // while certificate URLs go into expertInfo and replace the shown image.
                    switch (photoType) {
                        case "headimg":
                            userEdit.setAvatar(data.getUrl());
                            ImageLoader.getInstance().loadImage(data.getUrl(), ivFace, R.drawable.default_avatar);
                            break;
                        // The "photo" type only records the URL in expertInfo; no view on this
                        // screen shows it.
                        case "photo":
                            expertInfo.setPhoto(data.getUrl());
                            break;
                        case "idcard_photo":
                            expertInfo.setIdcardPhoto(data.getUrl());
                            tvIdcardPhoto.setVisibility(View.GONE);
                            ImageLoader.getInstance().loadImage(data.getUrl(), ivIdcardPhoto, R.drawable.default_picture_square);
                            break;
                        case "job_title_photo":
                            expertInfo.setJobTitleCert(data.getUrl());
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
        // Cancelled or failed results are ignored, so the fields keep their previous values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    saveImageFile(selectList);
                    break;
                case REQ_MODIFY_ADDRESS:
                    Bundle args = data.getExtras();
                    if (args != null) {
                        // A missing wrapper returns early, leaving both the address text and
                        // userEdit unchanged.
                        CommonSelectAbleWrapper commonSelectAbleWrapper = (CommonSelectAbleWrapper) args.get("params:editRegionSelection");
                        if (commonSelectAbleWrapper == null) {
                            return;
                        }
                        tvAddress.setText(commonSelectAbleWrapper.getString());
                        userEdit.setAddress(commonSelectAbleWrapper.getString());
                        // Indices 0 to 3 are stored as province, city, district and area; the area
                        // id is kept as a string through toString. userDetail mirrors the same
                        // values.
                        userEdit.setProvince(commonSelectAbleWrapper.getIdByIndex(0));
                        userEdit.setCity(commonSelectAbleWrapper.getIdByIndex(1));
                        userEdit.setDistrict(commonSelectAbleWrapper.getIdByIndex(2));
                        userEdit.setAreaId(commonSelectAbleWrapper.getIdByIndex(3).toString());
                        userEdit.setRegionIds(commonSelectAbleWrapper.getIdCommasWithoutAll());
                        userDetail.setAddress(userEdit.getAddress());
                        userDetail.setProvince(userEdit.getProvince());
                        userDetail.setCity(userEdit.getCity());
                        userDetail.setDistrict(userEdit.getDistrict());
                        userDetail.setAreaId(userEdit.getAreaId());
                        // Coordinates are copied only when NumericUtil.isEmpty reports a value;
                        // otherwise the previous latitude and longitude stay.
                        if (!NumericUtil.isEmpty(commonSelectAbleWrapper.getLatitude())) {
                            userEdit.setLatitude(commonSelectAbleWrapper.getLatitude());
                            userDetail.setLatitude(commonSelectAbleWrapper.getLatitude());
                        }
                        if (!NumericUtil.isEmpty(commonSelectAbleWrapper.getLongitude())) {
                            userEdit.setLongitude(commonSelectAbleWrapper.getLongitude());
                            userDetail.setLongitude(commonSelectAbleWrapper.getLongitude());
                        }
                    }
                    break;
                case REQ_MODIFY_INDUSTRY_TYPE:
                    args = data.getExtras();
                    if (args != null) {
                        ArrayList<CommonSelection> commonSelections = args.getParcelableArrayList("params:industryTypeSelections");
                        if (commonSelections != null) {
                            int commonSelectionSize = commonSelections.size();
                            StringBuilder industryTypeName = new StringBuilder();
                            // Clearing first makes the list hold exactly the current selection
                            // rather than adding to the earlier one.
                            industryTypes.clear();
                            for (int i = 0; i < commonSelectionSize; i++) {
                                CommonSelection item = commonSelections.get(i);
                                industryTypeName.append(item.getName()).append("、");
                                industryTypes.add(item.getId());
                            }
                            // The last character, a trailing separator, is dropped. For example,
                            // names A and B with ids 3 and 7 build "A、B、", which becomes the label
                            // "A、B", and majorGoodIds becomes "3,7".
                            String majorGood = industryTypeName.substring(0, industryTypeName.length() - 1);
                            tvIndustryType.setText(majorGood);
                            expertInfo.setMajorGood(majorGood);
                            expertInfo.setIndustryTypes(industryTypes);
                            // Writes back into userDetail's expert info, so the next visit to the
                            // industry picker opens with these ids.
                            userDetail.getExpertInfo().setIndustryTypes(industryTypes);
                            userDetail.getExpertInfo().setMajorGoodIds(TextUtils.join(",", industryTypes.toArray()));
                        }
                    }
                    break;
                case REQ_MODIFY_QUESTION_CAT:
                    args = data.getExtras();
                    if (args != null) {
                        ArrayList<CommonSelection> commonSelections = args.getParcelableArrayList("params:questionCats");
                        if (commonSelections != null) {
                            int commonSelectionSize = commonSelections.size();
                            StringBuilder questionCatName = new StringBuilder();
                            // Same scheme as the industry types; the joined names become
                            // questionGood and the comma-joined ids become questionGoodIds.
                            questionCats.clear();
                            for (int i = 0; i < commonSelectionSize; i++) {
                                CommonSelection item = commonSelections.get(i);
                                questionCatName.append(item.getName()).append("、");
                                questionCats.add(item.getId());
                            }
                            String questionGood = questionCatName.substring(0, questionCatName.length() - 1);
                            tvQuestionCat.setText(questionGood);
                            expertInfo.setQuestionGood(questionGood);
                            expertInfo.setQuestionCats(questionCats);
                            userDetail.getExpertInfo().setQuestionCats(questionCats);
                            userDetail.getExpertInfo().setQuestionGoodIds(TextUtils.join(",", questionCats.toArray()));
                        }
                    }
                    break;
                case REQ_MODIFY_JOB_TITLE:
                    args = data.getExtras();
                    if (args != null) {
                        // The chosen title goes to the label, to expertInfo for saving, and to
                        // userDetail so a later visit to the title picker starts from it.
                        String jobTitle = args.getString("params:jobTitle");
                        tvJobTitle.setText(jobTitle);
                        expertInfo.setJobTitle(jobTitle);
                        userDetail.getExpertInfo().setJobTitle(jobTitle);
                    }
                    break;
                case REQ_MODIFY_ACHIEVEMENT:
                    args = data.getExtras();
                    if (args != null) {
                        // The intro is stored the same three ways; userDetail's copy seeds the
                        // next visit to the achievement screen.
                        String intro = args.getString("params:achievement");
                        tvAchievement.setText(intro);
                        expertInfo.setIntro(intro);
                        userDetail.getExpertInfo().setIntro(intro);
                    }
                    break;
            }
        }
    }

    /**
     * 切换用户头像对话框
     */
    private AccountSelectFaceDialog faceDialog;

    /**
     * 切换用户性别对话框
     */
    private AccountSelectSexDialog sexDialog;

    /**
     * 当前选择的性别
     */
    private int selectedSex;


    /**
     * 保存用户资料
     */
    private void submit() {
        // The nickname is read from the field only at save time; typing alone changes nothing in
        // userEdit.
        userEdit.setNickName(etNickname.getText().toString());
        if (TextUtils.isEmpty(userEdit.getNickName())) {
            showToast("请填写昵称");
            return;
        } else {
            // Experts must also have both categories. The company text is read from its view at
            // save time, and expertInfo is attached to userEdit only after the checks pass.
            if (userDetail.getIsExpert() == 1) {
                expertInfo.setUnits(tvCompany.getText().toString());
                if (TextUtils.isEmpty(expertInfo.getMajorGood())) {
                    showToast("请选择产业类别");
                    return;
                }
                if (TextUtils.isEmpty(expertInfo.getQuestionGood())) {
                    showToast("请选择擅长问题类型");
                    return;
                }
                userEdit.setExpertInfo(expertInfo);
            }
            // On success the save continues with the ECDevice update. onCloseLoading is overridden
            // with an empty body; the loading dialog is cancelled in setPersonInfo's completion
            // instead.
            presenter.saveUserInfo(userEdit, new PresenterCallbackImpl<Boolean>(this) {
                @Override
                public void onSuccess(Boolean data) {
                    super.onSuccess(data);
                    setPersonInfo();
                }

                @Override
                public void onCloseLoading() {

                }
            });
        }
    }

    /**
     * 云通信修改用户资料
     */
    private void setPersonInfo() {
        PersonInfo personInfo = new PersonInfo();
        personInfo.setNickName(userEdit.getNickName());
        // selectedSex 1 maps to MALE; any other value, 0 included, maps to FEMALE.
        personInfo.setSex(selectedSex == 1 ? PersonInfo.Sex.MALE : PersonInfo.Sex.FEMALE);
        ECDevice.setPersonInfo(personInfo, new ECDevice.OnSetPersonInfoListener() {
            @Override
            public void onSetPersonInfoComplete(ECError error, int version) {
                // The returned version is stored before the error check, so it is recorded even
                // when the update fails.
                IMChattingHelper.getInstance().mServicePersonVersion = version;
                cancelLoadingDialog();
                // Local caches are updated and the screen closes only when errorCode is 200; any
                // other code shows a failure toast and leaves the screen open.
                if (200 == error.errorCode) {
                    try {
                        ClientUser clientUser = CCPAppManager.getClientUser();
                        if (clientUser != null) {
                            clientUser.setUserName(userEdit.getNickName());
                            // The client user's sex uses 1 and 2: selectedSex 1 stays 1, and 0
                            // becomes 2.
                            clientUser.setSex(selectedSex == 1 ? 1 : 2);
                            NfbApplication.nick = userEdit.getNickName();
                            clientUser.setpVersion(version);
                            CCPAppManager.setClientUser(clientUser);
                            ECContacts contact = new ECContacts();
                            contact.setClientUser(clientUser);
                            //更新缓存
                            ECPreferences.savePreference(
                                    ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);
                            // Rewrites the local contact row with the updated name and sex.
                            ContactSqlManager.insertContact(contact, clientUser.getSex());
                        }
                        showToast("资料修改成功");
                        // Hands userEdit back under PARAMS_EDIT_USER_INFO_RESULT with RESULT_OK
                        // before closing, so the caller can apply the changes.
                        Intent intent = new Intent();
                        intent.putExtra(PARAMS_EDIT_USER_INFO_RESULT, userEdit);
                        setResult(Activity.RESULT_OK, intent);
                        onBackPressed();
                    } catch (InvalidClassException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showMessage("资料修改失败,请稍后重试");
                }
            }
        });

    }

    @Override
    public void onSelectSexItemClick(int type) {
        sexDialog.dismiss();
        // Type 0 is woman and type 1 is man; any other type only closes the dialog. Both userEdit
        // and selectedSex are updated because submit reads each of them.
        switch (type) {
            case 0:
                tvSex.setText(getString(R.string.account_woman));
                userEdit.setSex(0);
                selectedSex = 0;
                break;
            case 1:
                tvSex.setText(getString(R.string.account_man));
                userEdit.setSex(1);
                selectedSex = 1;
                break;
        }
    }

}
