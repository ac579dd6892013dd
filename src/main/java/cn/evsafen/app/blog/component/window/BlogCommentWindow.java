/*
 * Shows a comment-entry popup for a blog post and passes the entered comment to a listener. The
 * constructor inflates the layout into the base window's content container and binds the text
 * field. Callers set the blog id, the parent id and, optionally, a hint. Each call to show clears
 * the text. The commit button packs the current ids and text into a BlogCommentPublish for the
 * listener. The close button restores the default hint and dismisses the window.
 */
package cn.evsafen.app.blog.component.window;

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
import cn.evsafen.app.blog.model.BlogCommentPublish;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.widget.base.BaseBottomWindowView;

public class BlogCommentWindow extends BaseBottomWindowView {

    @BindView(R.id.et_content)
    EditText etContent;

    private OnRecycleItemListener listener;

    /**
     * Both ids are boxed and may be null. They are copied into the payload as they are at commit
     * time.
     */
    private Integer blogId;
    private Integer parentId;

    public BlogCommentWindow(Context context,OnRecycleItemListener listener) {
        super(context, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
        setCancelable(true);
        this.listener=listener;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.blog_window_comment, contentContainer);
        ButterKnife.bind(this,rootView);
    }


    @Override
    public void show() {
        // Clears the text after the base show, so each opening starts empty. The hint is not reset
        // here.
        super.show();
        etContent.setText("");
    }

    public void setBlogId(Integer blogId) {
        this.blogId = blogId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setHintText(String hint) {
        etContent.setHint(hint);
    }

    public void resetHintText() {
        etContent.setHint( R.string.blog_window_comment_content);
    }

    @OnClick({R.id.btn_bolg_comment_commit, R.id.tv_nav_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_bolg_comment_commit:
                // Commit does not dismiss the window or check for empty text. If no listener was
                // given, the tap does nothing.
                if (listener!=null){
                    BlogCommentPublish blogComment=new BlogCommentPublish();
                    blogComment.setParentId(parentId);
                    blogComment.setBlogId(blogId);
                    blogComment.setContent(etContent.getText().toString());
                    // The listener receives the commit button as the view and the payload as the
                    // item.
                    listener.onRecycleItemClick(view,blogComment);
                }
                break;
            case R.id.tv_nav_close:
                // Resets the hint before dismissing, so a reply hint from setHintText does not
                // carry into the next opening. This happens only through the close button.
                resetHintText();
                dismiss();
                break;
        }
    }
}
