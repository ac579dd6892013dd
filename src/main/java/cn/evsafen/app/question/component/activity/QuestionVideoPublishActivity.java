/*
 * Lets the user pick a question category under a previously chosen selection and then start a
 * video call, but only inside a working-hours window read from remote configuration.
 * onIntentExtras reads the selection, and onProcessLogic sets the title, requests categories and
 * loads the work-time config. onClassify fills the flow layout with selectable buttons whose
 * clicks store catId. The done button runs submit, which checks the current weekday and time
 * against questionVideoWorktime before launching the meeting screen with the user's nickname. The
 * remaining private helpers check for, copy out and open a separate meeting package.
 */
package cn.evsafen.app.question.component.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.app.common.util.DeviceUtil;
import cn.evsafen.app.common.util.GsonUtil;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.FlowLayout;
import cn.evsafen.app.question.api.QuestionApiPresenter;
import cn.evsafen.app.question.api.QuestionClassifyView;
import cn.evsafen.app.question.model.QuestionCat;
import cn.evsafen.app.question.model.QuestionVideoWorktime;

import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuestionVideoPublishActivity extends BaseActivity implements QuestionClassifyView {

    /**
     * Extra key under which the second startActivity overload stores the selection wrapper and
     * onIntentExtras reads it back.
     */
    private static final String PARAMS_INDUSTRY_TYPE_KEY = "params:commonSelectionWrapper";
    @BindView(R.id.tbar_question_publish)
    Toolbar tbarQuestionPublish;
    @BindView(R.id.tv_question_publish_title)
    TextView tvQuestionPublishTitle;
    @BindView(R.id.flow_layout_search)
    FlowLayout flowLayoutSearch;
    @BindView(R.id.tv_question_video_worktime)
    TextView tvQuestionVideoWorktime;

    private QuestionApiPresenter presenter;
    private CommonApiPresenter commonApiPresenter;
    /**
     * Id of the category button last tapped; stays null until one is tapped.
     */
    private Integer catId;
    /**
     * Parsed work-time window; null until the config request succeeds, and while null, submit ends
     * in the out-of-hours toast.
     */
    private QuestionVideoWorktime questionVideoWorktime;
    // 选中的类型
    private CommonSelectionWrapper commonSelectionWrapper;


    /**
     * Variant without a selection: commonSelectionWrapper stays null, so onProcessLogic skips the
     * title and the category request.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, QuestionVideoPublishActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Passes the chosen selection as a serializable extra; the flags bring an existing instance
     * forward instead of stacking another.
     */
    public static void startActivity(Context context,
                                     CommonSelectionWrapper commonSelectionWrapper) {
        Intent i = new Intent(context, QuestionVideoPublishActivity.class);
        i.putExtra(PARAMS_INDUSTRY_TYPE_KEY, commonSelectionWrapper);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.question_activity_video_publish;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // extras.get yields null when the key is absent, a case onProcessLogic checks.
        commonSelectionWrapper = (CommonSelectionWrapper) extras.get(PARAMS_INDUSTRY_TYPE_KEY);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarQuestionPublish);
        presenter = new QuestionApiPresenter(this, this);
        commonApiPresenter = new CommonApiPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // The title uses the right-hand item's name, while the category request uses the top
        // item's id.
        if (commonSelectionWrapper != null && commonSelectionWrapper.getRight() != null) {
            tvQuestionPublishTitle.setText(String.format(getString(R.string.question_tabbar_publish_title)
                    , commonSelectionWrapper.getRight().getName()));
            presenter.getClassify(commonSelectionWrapper.getTop().getId());
        }
        // Runs whether or not a selection arrived, so the work-time tips appear either way.
        initConfig();
    }

    /**
     * Fetches the config value stored under the work-time key as a JSON string and parses it into
     * questionVideoWorktime.
     */
    private void initConfig() {
        commonApiPresenter.getConfigValueByKey("question_video_worktime_config",
                new PresenterCallbackImpl<String>(this, false){
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            questionVideoWorktime=GsonUtil.GsonToBean(result,QuestionVideoWorktime.class);

                        }catch (Exception e) {
                            e.printStackTrace();
                            L.d(e.getMessage());

                            // A parse failure falls back to a default-constructed window, so the
                            // tips line below and the checks in submit still have an object to
                            // read.
                            questionVideoWorktime=new QuestionVideoWorktime();
                        }

                        tvQuestionVideoWorktime.setText(questionVideoWorktime.getTips());


                        // Logs the window actually in use, whether parsed or defaulted.
                        L.d(GsonUtil.GsonString(questionVideoWorktime));
                    }

                });
    }


    /**
     * Adds one button per category; a null or empty list adds nothing. A single params object,
     * 40dp high with a 10dp right margin, is passed for every child.
     */
    @Override
    public void onClassify(List<QuestionCat> data) {
        if (data == null || data.isEmpty()) return;
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DeviceUtil.dpToPx(this, 40));
        lp.setMargins(0, 0, DeviceUtil.dpToPx(this, 10), 0);
        int dataSize = data.size();
        for (int i = 0; i < dataSize; i++) {
            flowLayoutSearch.addView(createFlowButton(this, data.get(i)), lp);
        }
    }

    /**
     * Builds an unselected category button tagged with the category id. A click first resets every
     * child of the flow layout to the unselected colours, then highlights this one and stores its
     * id in catId, so at most one button looks selected. The reset casts each child to TextView,
     * so the flow layout must hold only these buttons.
     */
    private TextView createFlowButton(Context context, QuestionCat cat) {
        TextView textView = new TextView(this);
        textView.setPadding(DeviceUtil.dpToPx(context, 10), 0, DeviceUtil.dpToPx(context, 10), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
        textView.setBackgroundResource(R.drawable.common_border_green_10);
        textView.setText(cat.getName());
        textView.setTag(cat.getId());
        textView.setClickable(true);
        textView.setOnClickListener(v -> {
            ViewGroup vp = flowLayoutSearch;
            for (int i = 0, viewCount = vp.getChildCount(); i < viewCount; i++) {
                TextView textViewChild = (TextView) vp.getChildAt(i);
                textViewChild.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
                textViewChild.setBackgroundResource(R.drawable.common_border_green_10);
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

    /**
     * Back closes the screen; done runs the work-time check and, if it passes, starts the meeting.
     */
    @OnClick({R.id.tv_nav_back, R.id.btn_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.btn_done:
                submit();
                break;
        }
    }

    /**
     * Parses a yyyy-MM-dd HH:mm string; on failure it returns null, which makes the Date
     * comparison in submit throw and end in the out-of-hours toast.
     */
    private   Date parseDate(String dateString) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = df.parse(dateString);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Checks the weekday range first, then the daily time window; any exception, including a
     * missing config or an unparseable hour, is treated as outside working hours.
     */
    private void submit() {

        try {

            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 for
            // Sunday through 6 for Saturday; Monday becomes 1 and passes a configured range of 1
            // to 5, while Sunday's 0 fails it.
            int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

            if (week < questionVideoWorktime.getWeekStart() || week > questionVideoWorktime.getWeekEnd()) {
                showToast("请在工作时间进行视频通话！");
                return;
            }

            Date nowDate = new Date();

            String daySimpleFormater = "yyyy-MM-dd";
            SimpleDateFormat df = new SimpleDateFormat(daySimpleFormater);

            String daySimple = df.format(nowDate);

            // Today's date plus the configured start, such as 09:00, gives a full timestamp for
            // parseDate, so the configured hour text must be in HH:mm form.
            String startTimeString = daySimple + " " + questionVideoWorktime.getHourStart();
            Date startTime = parseDate(startTimeString);

            String endTimeString = daySimple + " " + questionVideoWorktime.getHourEnd();
            Date endTime = parseDate(endTimeString);

            // The window includes its start and excludes its end: with 09:00 to 18:00, 09:00 is
            // accepted and 18:00 is rejected.
            if (nowDate.before(startTime) || !nowDate.before(endTime)) {
                showToast("请在工作时间进行视频通话！");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast("请在工作时间进行视频通话！");
            return;
        }

        // Only the nickname comes from the login state; the other extras are fixed strings.
        LoginStatus loginStatus = LoginStatus.getInstance(this);

        String userName = loginStatus.getNickname();
        String roomId ="247353";
        String roomPassword = "ROOM_PASSWORD";
        String port = "1089";
        String serverAddress = "a.hst.com";
        String uploadVideoSize="50";
        String method="upFile";
        String nameSpace="http://impl.service.webservice.sinosoft.com.cn";
        String webServiceUrl = "http://meeting.example/videoMeeting/service/meetingFile?wsdl";


        // The meeting activity is addressed by class with a custom action, and receives every
        // value as a string extra packed into one bundle.
        Intent intent = new Intent(this, StartTheMiddleTierActivity.class);
        intent.setAction("intent_nick_roomid");

        Bundle bundle = new Bundle();
        bundle.putString("nickname",userName);
        bundle.putString("roomId",roomId);
        bundle.putString("roomPwd",roomPassword);

        bundle.putString("svrPort",port);
        bundle.putString("svrAddress",serverAddress);
        bundle.putString("uploadVideoSize",uploadVideoSize);
        bundle.putString("upFile",method);
        bundle.putString("webServiceURL",webServiceUrl);
        bundle.putString("nameSpace",nameSpace);

        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * When the meeting package is installed, opens it through a VIEW intent on a custom-scheme URI
     * built from fixed login fields; otherwise starts installing the bundled archive instead.
     */
    private void openMeetingApp() {


        String packageName = "com.drabefen.fastmeetingcloud";
        if (!checkApkExist(this, packageName)) {
            installMeetingApk();
        } else {

            String userName = "develop";
            String userPwd = "USER_PASSWORD";
            String rid = "1379488";
            String rpwd = "";
            String utype = "1";
            String url = "launcher.fsm://link=a.hst.com/uname=" + userName + "/upwd=" + userPwd + "/rid=" + rid + "/rpwd=" + rpwd + "/utype=" + utype;
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));

        }

    }

    /**
     * Targets the meeting package's activity explicitly by package and class name, passing fixed
     * login and server extras.
     */
    private void startTheMiddleTierActivity(){


        ComponentName meetingComponent = new ComponentName("com.drabefen.fastmeetingcloud", "com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity");
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();



        mBundle.putString("userName", "develop");
        mBundle.putString("userPwd", "USER_PASSWORD");
        mBundle.putString("svrAddress", "a.hst.com");
        mBundle.putString("svrPort", "1089");
        mIntent.putExtras(mBundle);
        mIntent.setComponent(meetingComponent);
        startActivity(mIntent);
    }

    /**
     * Copies the archive resource into the app's files directory in 1024-byte chunks, then opens
     * it with the package-archive MIME type so the system installer can handle it; NEW_TASK is set
     * on the view intent.
     */
    private void installMeetingApk() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        // 从./assets目录下安装apk
        getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = this.getClass().getResourceAsStream("/assets/hst.apk");

            fos = openFileOutput("hst.apk", MODE_WORLD_READABLE);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failing close on one does not skip the
            // other.
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
            }
        }
        // Rebuilds the path of the file openFileOutput wrote, inside getFilesDir.
        File f = new File(getFilesDir().getPath() + "/hst.apk");
        intent.setDataAndType(Uri.fromFile(f), type);
        startActivity(intent);
    }

    /**
     * Copies the bundled archive from assets to an apk folder under the package name on external
     * storage, creating the folder when needed; it only writes the file and launches nothing.
     */
    private void installAPK() {
        InputStream is = null;
        FileOutputStream fos = null;

        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + getPackageName() + File.separator + "apk";

        try {
            is = getAssets().open("hst.apk");
            File file = new File(path);
            if (!file.exists())
                file.mkdirs();// 该文件夹不存在则在SD卡创建
            File fileApk = new File(file, "hst.apk");
            fileApk.createNewFile();// 创建文件
            fos = new FileOutputStream(fileApk); // 创建文件字节输出流
            byte[] temp = new byte[1024]; // 每次存放数据长度
            int i = 0;
            while ((i = is.read(temp)) > 0) { // 循环读取不断将字符写入file中
                fos.write(temp, 0, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 检查对应的包名是否安装
     */
    private boolean checkApkExist(Context context, String packageName) {
        // Null or empty names count as not installed without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which is
            // mapped to false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
