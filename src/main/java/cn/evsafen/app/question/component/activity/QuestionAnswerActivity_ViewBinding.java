/*
 * Binds the answer screen's own views after the parent's binding runs. It finds the text field and
 * media view by id and connects the done button to answerPublish through a debounced click
 * listener. unbind undoes each of these steps in turn.
 */
package cn.evsafen.app.question.component.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.CommonPublishMediaView;

public class QuestionAnswerActivity_ViewBinding extends QuestionDetailActivity_ViewBinding {
  private QuestionAnswerActivity target;

  private View view2131296360;

  @UiThread
  public QuestionAnswerActivity_ViewBinding(QuestionAnswerActivity target) {
    // Uses the window's decor view as the root for looking up views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionAnswerActivity_ViewBinding(QuestionAnswerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.etQuestionContent = Utils.findRequiredViewAsType(source, R.id.et_question_content, "field 'etQuestionContent'", EditText.class);
    target.commonPublishMedia = Utils.findRequiredViewAsType(source, R.id.commonPublishMedia, "field 'commonPublishMedia'", CommonPublishMediaView.class);
    // The button is kept in a field so unbind can remove its listener.
    View view = Utils.findRequiredView(source, R.id.btn_done, "method 'answerPublish'");
    view2131296360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.answerPublish();
      }
    });
  }

  @Override
  public void unbind() {
    QuestionAnswerActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etQuestionContent = null;
    target.commonPublishMedia = null;

    view2131296360.setOnClickListener(null);
    view2131296360 = null;

    // The parent's bindings are cleared only after this class's own.
    super.unbind();
  }
}
