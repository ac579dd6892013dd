/*
 * Connects QuestionVideoPublishActivity's annotated fields and click handler to views found under
 * a root view, and undoes that on unbind. The constructor looks up the toolbar, title, work-time
 * text and flow layout, then sets debouncing click listeners on the back and done views, both of
 * which call onViewClicked. It keeps the target and the two clicked views so unbind can clear the
 * fields and remove those listeners; unbind may run only once.
 */
package cn.evsafen.app.question.component.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.FlowLayout;

public class QuestionVideoPublishActivity_ViewBinding implements Unbinder {
  private QuestionVideoPublishActivity target;

  /**
   * Stored back view, kept so unbind can detach its listener.
   */
  private View view2131297918;

  /**
   * Stored done view, kept so unbind can detach its listener.
   */
  private View view2131296360;

  @UiThread
  public QuestionVideoPublishActivity_ViewBinding(QuestionVideoPublishActivity target) {
    // Without an explicit root, the window's decor view is searched, which covers the activity's
    // whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionVideoPublishActivity_ViewBinding(QuestionVideoPublishActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the view has another type, with the
    // description string naming the field in the message.
    target.tbarQuestionPublish = Utils.findRequiredViewAsType(source, R.id.tbar_question_publish, "field 'tbarQuestionPublish'", Toolbar.class);
    target.tvQuestionPublishTitle = Utils.findRequiredViewAsType(source, R.id.tv_question_publish_title, "field 'tvQuestionPublishTitle'", TextView.class);
    target.tvQuestionVideoWorktime = Utils.findRequiredViewAsType(source, R.id.tv_question_video_worktime, "field 'tvQuestionVideoWorktime'", TextView.class);
    target.flowLayoutSearch = Utils.findRequiredViewAsType(source, R.id.flow_layout_search, "field 'flowLayoutSearch'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_nav_back, "method 'onViewClicked'");
    view2131297918 = view;
    // Debouncing ignores repeat clicks that arrive before the listener re-enables itself, so a
    // double tap on done does not launch the meeting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onViewClicked'");
    view2131296360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionVideoPublishActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbarQuestionPublish = null;
    target.tvQuestionPublishTitle = null;
    target.tvQuestionVideoWorktime = null;
    target.flowLayoutSearch = null;

    // Removing the listeners stops them from calling into a target that no longer holds its views.
    view2131297918.setOnClickListener(null);
    view2131297918 = null;
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
  }
}
