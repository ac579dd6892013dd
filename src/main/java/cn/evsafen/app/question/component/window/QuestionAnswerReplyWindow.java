/*
 * Shows a bottom-anchored, cancelable window where the user types a reply to an answer. The caller
 * sets the target id with setAnswerId, and each show clears leftover text. Commit packs that id
 * and the typed text into an AnswerCommentPublish for the listener but does not dismiss, so
 * closing after submit is up to the listener; the close button only dismisses.
 */
package cn.evsafen.app.question.component.window;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.widget.base.BaseBottomWindowView;
import cn.evsafen.app.question.model.AnswerCommentPublish;

public class QuestionAnswerReplyWindow extends BaseBottomWindowView {

    private OnRecycleItemListener listener;

    public QuestionAnswerReplyWindow(Context context, OnRecycleItemListener listener) {
        super(context, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setCancelable(true);
        this.listener = listener;
        initView();
    }

    @BindView(R.id.et_content)
    EditText etContent;

    /**
     * Stays null until setAnswerId is called; if it is never set, commit sends a null answer id.
     */
    private Integer answerId;

    private void initView() {
        // Inflates into the inherited contentContainer; etContent stays null until the bind on the
        // next line runs.
        View view = LayoutInflater.from(context).inflate(R.layout.question_window_answer_reply, contentContainer);
        ButterKnife.bind(this, view);
    }


    @Override
    public void show() {
        super.show();
        // Runs after super.show, so every opening starts with an empty field.
        etContent.setText("");
    }

    public void setAnswerId(Integer answerId){
        this.answerId = answerId;
    }


    @OnClick({R.id.tv_nav_close, R.id.btn_question_answer_reply_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_close:
                dismiss();
                break;
            case R.id.btn_question_answer_reply_commit:
                // With no listener, commit does nothing.
                if(listener != null){
                    AnswerCommentPublish commentPublish = new AnswerCommentPublish();
                    commentPublish.setAnswerId(answerId);
                    commentPublish.setContent(etContent.getText().toString());
                    listener.onRecycleItemClick(view, commentPublish);
                }
                break;
        }
    }
}
