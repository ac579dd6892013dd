/*
 * Shows a feedback form inside this RelativeLayout, with a live character counter, and enables the
 * send button only while StringUtil.isEmptyChat reports the text as non-empty. Sending hides the
 * keyboard and checks the network. It then shows a non-cancelable progress dialog, strips
 * disallowed characters, and runs the Feedback steps (create XML, zip logs, FTP upload) on a new
 * thread. Results come back as messages to UIHanlder, which replaces the progress dialog with a
 * success or failure dialog. The OK button, the back button and the back key all call
 * FeedbackListener.onBack when one is set.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.util.Feedback;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.wbtech.ums.UmsAgent;

/**
 * Feedback输入的view
 *
 */
public class FeedbackLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "FeedbackLayout";
    private ImageView btnBack;
    private Button btnSend;
    private EditText edtTxtFeedback,edtTxtPhoneNumber;
    private TextView tvNumber;
    private Feedback feedBack;
    /**
     * Built with the no-argument Handler constructor in initData, so it binds to the Looper of the
     * thread running the constructor; the worker thread's messages are handled there.
     */
    private UIHanlder hanlder;
    private ProgressDialog progressDialog;
    private Dialog feedbackSuccessDialog,feedbackFailDialog;
    private Button btnFeedbackOK,btnTryoutFeedback,btnCancel;
    private FeedbackListener feedbackListener;
    //是否在会议中
    private boolean isInMeeting = false;
    private NoNetDialog noNetDialog;
    private Context context;

    public FeedbackLayout(Context context)
    {
        // All setup lives in the two-argument constructor, and initView must run before initData
        // because initData wires listeners onto the views it finds.
        this(context,null);
    }
    public FeedbackLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }
    /**
     * defStyle is ignored; this delegates to the two-argument constructor, so a style passed here
     * has no effect, as in the four-argument form below.
     */
    public FeedbackLayout(Context context, AttributeSet attrs, int defStyle)
    {
        this(context,attrs);
    }
    public FeedbackLayout(Context context, AttributeSet attrs, int defStyle,
                          int deftyleRes)
    {
        this(context,attrs);
    }

    public void setFeedbackListener(FeedbackListener listener){
        this.feedbackListener = listener;
    }

    private void initView(){
        // With attachToRoot true, the layout's children are added to this view and inflate returns
        // this layout itself, so the lookups below search this view.
        View view =LayoutInflater.from(context).inflate(R.layout.view_feedback_layout,this, true);
        btnBack = (ImageView)view.findViewById(R.id.btn_back);
        btnSend = (Button)view.findViewById(R.id.btn_send);
        edtTxtFeedback = (EditText)view.findViewById(R.id.edtTxt_feedback);
        edtTxtPhoneNumber = (EditText)view.findViewById(R.id.edtTxt_phone);
        tvNumber = (TextView)view.findViewById(R.id.tv_number);
    }

    private void initData(){
        btnBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        edtTxtFeedback.addTextChangedListener(editTextWatcher);

        feedBack = new Feedback(context);
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while the upload runs; only UIHanlder
        // dismisses it, on a fail or completed message.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.sending));
        hanlder = new UIHanlder();

        feedbackSuccessDialog = new Dialog(context,R.style.inputRoomPasswordDialog);
        feedbackSuccessDialog.setContentView(R.layout.dialog_feedback_success);
        btnFeedbackOK = (Button) feedbackSuccessDialog.findViewById(R.id.btn_ok);
        btnFeedbackOK.setOnClickListener(this);

        feedbackFailDialog = new Dialog(context,R.style.inputRoomPasswordDialog);
        feedbackFailDialog.setContentView(R.layout.dialog_feedback_fail);
        btnTryoutFeedback = (Button) feedbackFailDialog.findViewById(R.id.btn_tryout);
        btnCancel = (Button) feedbackFailDialog.findViewById(R.id.btn_cancel);
        btnTryoutFeedback.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        noNetDialog = new NoNetDialog(context,R.style.inputRoomPasswordDialog);
        //UMs埋点
        UmsAgent.onEvent(context, "feedback_load");
    }

    @Override
    public void onClick(View v) {
        // One listener serves this layout's buttons and the buttons inside both result dialogs, so
        // dispatch is by view id.
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            if (feedbackListener != null)
                feedbackListener.onBack();
        } else if (viewId == R.id.btn_send) {
            //UMs埋点
            UmsAgent.onEvent(context, "feedback_send");
            startSendFeedback();
        } else if (viewId == R.id.btn_ok) {
            feedbackSuccessDialog.dismiss();
            if (feedbackListener != null)
                feedbackListener.onBack();
        } else if (viewId == R.id.btn_cancel) {
            feedbackFailDialog.dismiss();
        } else if (viewId == R.id.btn_tryout) {
            feedbackFailDialog.dismiss();
            // Retry reruns the whole send path, including the network check and a fresh read of
            // both text fields.
            startSendFeedback();
        }
    }

    public void setIsInMeeting(boolean isInMeeting){
        this.isInMeeting = isInMeeting;
    }

    public void clearEditContent(){
        // Guards against calls before the views exist. Clearing the feedback text also fires the
        // TextWatcher, which resets the counter to 0/400.
        if (edtTxtFeedback == null || edtTxtPhoneNumber == null){
            return;
        }
        edtTxtFeedback.getText().clear();
        edtTxtPhoneNumber.getText().clear();
        edtTxtFeedback.requestFocus();
    }
    //开始发送反馈信息
    private void startSendFeedback(){
        //Feedback文本框点击发送之后，会使soft keyboard退出
        SystemUtils.hideSoftInput(context,btnSend);

        // Returns before the progress dialog is shown, so no worker thread starts while offline.
        if (!NetUtils.isNetworkAvailable()){
            noNetDialog.show();
            return;
        }
        //开始发送Feedback
        progressDialog.show();
        String desc = edtTxtFeedback.getText().toString();
        // deEmoji returns null for empty input. If every character is stripped, the result is "".
        // Either way the worker takes the empty branch and reports failure.
        final String feedback = deEmoji(desc);       //去除emoji
        String edtPhoneText = edtTxtPhoneNumber.getText().toString();
        // An empty phone field becomes "" rather than the null deEmoji would return.
        final String phoneNumber = edtPhoneText.isEmpty() ? "":deEmoji(edtPhoneText);  //去除emoji
        //Feedback.createFeedbackXML耗时操作放在新开线程中
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(feedback)) {
                    try {
                        // The local user is attached only while in a meeting; otherwise null is
                        // passed.
                        feedBack.createFeedbackXML(feedback, phoneNumber, "User Feedback", isInMeeting ? UserManager.getInstance().getLocalUser() : null);
                        feedBack.zipLogFile();
                        // The handler is passed so the upload can report back; UIHanlder reacts
                        // only to the fail and completed messages.
                        feedBack.uploadFTP(hanlder);
                    } catch (Throwable throwable) {
                        // Anything thrown, Errors included, is logged, reported as a failed upload and ends the thread.
                        LogUtil.e(TAG, throwable);
                        hanlder.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
                    }
                } else {
                    // Empty feedback after stripping produces the same failure dialog as an upload
                    // error.
                    hanlder.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
                }
            }
        }).start();
    }

    //去除Feedback文本框中的emoji表情
    private String deEmoji(String source){
        if (TextUtils.isEmpty(source)){
            return null;
        }
        // Characters are tested one UTF-16 unit at a time. Both halves of a surrogate pair fall in
        // 0xD800–0xDFFF and are dropped, so "Hi" followed by a two-unit emoji yields "Hi".
        StringBuffer sbBuffer = new StringBuffer();
        for (int i = 0; i < source.length(); i++){
            char cascii = source.charAt(i);
            if (isNoEmoji(cascii))
                sbBuffer.append(cascii);
        }
        return sbBuffer.toString();
    }

    //文本框中文本改变的时候，更新当前字数
    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts characters currently in the field; 12 characters show "12/400". The 400 here
            // is display text only.
            int number = edtTxtFeedback.length();
            tvNumber.setText(number + "/400");
            if (StringUtil.isEmptyChat(s.toString())) {  //判断字符串是否是空
                //编辑框的内容为空
                btnSend.setEnabled(false);
            } else {
                //编辑框内容不为空
                btnSend.setEnabled(true);
            }
        }
    };

    /**
     * 判断字符是否不是emoji表情（代理字符等不在允许范围内的字符视为emoji）
     *
     * @param codePoint
     * @return
     */
    private boolean isNoEmoji(char codePoint) {

		// Accepts 0x0, tab, LF, CR and the listed ranges. For example, 'A' (0x41) passes, while
		// 0x1F, a surrogate such as 0xD83D, and 0xFFFE are rejected.
		if (! (
				codePoint == 0x0 ||
						codePoint == 0x9 ||
						codePoint == 0xA ||
						codePoint == 0xD ||
						(codePoint >= 0x20 && codePoint <= 0xD7FF) ||
						(codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
						(codePoint >= 0x10000 && codePoint <= 0x10FFFF)
		)) {
			return false;
		}

		return true;

    }

    public interface FeedbackListener{
        void onBack();
    }

    /**
     * The transferred and start messages are received but do nothing; only fail and completed
     * change the UI.
     */
    private class UIHanlder extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //上传失败
            if (msg.what == Feedback.HANLDER_MSG_FAIL){
                // The progress dialog is dismissed first, so the result dialog is not layered over
                // it.
                progressDialog.dismiss();
                feedbackFailDialog.show();
            }else if (msg.what == Feedback.HANLDER_MSG_TRANSFERRED){
            //上传成功
            }else if (msg.what == Feedback.HANLDER_MSG_COMPLETED){
                progressDialog.dismiss();
                feedbackSuccessDialog.show();
            }else if (msg.what == Feedback.HANLDER_MSG_START){
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key fires onBack once. The key is consumed even
        // when no listener is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if (feedbackListener != null)
                feedbackListener.onBack();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
