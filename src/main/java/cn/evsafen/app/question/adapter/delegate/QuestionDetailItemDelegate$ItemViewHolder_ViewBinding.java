/*
 * Binds the answer item holder's views by id on construction and clears them on unbind, on top of
 * the bindings its superclass handles for the shared media views.
 */
package cn.evsafen.app.question.adapter.delegate;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder_ViewBinding;

public class QuestionDetailItemDelegate$ItemViewHolder_ViewBinding extends CommonPublishMediaItemViewHolder_ViewBinding {
  /**
   * Held only until unbind; null marks the bindings as cleared.
   */
  private QuestionDetailItemDelegate.ItemViewHolder target;

  @UiThread
  public QuestionDetailItemDelegate$ItemViewHolder_ViewBinding(QuestionDetailItemDelegate.ItemViewHolder target,
      View source) {
    // The superclass binds its own fields first, from the same source view.
    super(target, source);
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type; note that
    // tvMajorGood is bound to the tv_types id.
    target.tvMajorGood = Utils.findRequiredViewAsType(source, R.id.tv_types, "field 'tvMajorGood'", TextView.class);
    target.tvPraises = Utils.findRequiredViewAsType(source, R.id.tv_praises, "field 'tvPraises'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_createTime, "field 'tvCreateTime'", TextView.class);
    target.tvQuestionAnswerDelete = Utils.findRequiredViewAsType(source, R.id.tv_question_answer_delete, "field 'tvQuestionAnswerDelete'", TextView.class);
    target.tvQuestionAnswerReply = Utils.findRequiredViewAsType(source, R.id.tv_question_answer_reply, "field 'tvQuestionAnswerReply'", TextView.class);
    target.llQuestionAnswerReply = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_reply, "field 'llQuestionAnswerReply'", LinearLayout.class);
    target.llQuestionAnswerLike = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_like, "field 'llQuestionAnswerLike'", LinearLayout.class);
    target.ivZanIcon = Utils.findRequiredViewAsType(source, R.id.iv_zan_icon, "field 'ivZanIcon'", ImageView.class);
    target.btnQuestionEvaluate = Utils.findRequiredViewAsType(source, R.id.btn_question_evaluate, "field 'btnQuestionEvaluate'", Button.class);
  }

  @Override
  public void unbind() {
    QuestionDetailItemDelegate.ItemViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields are nulled before the superclass clears its own, so afterwards the holder keeps
    // no view references.
    target.tvMajorGood = null;
    target.tvPraises = null;
    target.tvCreateTime = null;
    target.tvQuestionAnswerDelete = null;
    target.tvQuestionAnswerReply = null;
    target.llQuestionAnswerReply = null;
    target.llQuestionAnswerLike = null;
    target.ivZanIcon = null;
    target.btnQuestionEvaluate = null;

    super.unbind();
  }
}
