/*
 * Shows one top-level comment row with a box of reply rows below it and sends taps back through an
 * OnRecycleItemListener. onBind fills the header, keeps the comment's reply list and rebuilds the
 * reply rows. Tapping a reply sends a CallbackData that carries the callback field. Through that
 * callback, replies added later via onComment or removed via onCommentRemove change the same list
 * and rebuild the rows. The bound item and that list are shared state, so onBind must run before
 * any reply is added, removed or tapped.
 */
package cn.evsafen.app.common.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.adapter.delegate.BlogListItemDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.listener.TextBlankClickListener;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.widget.CommentTextView;
import cn.evsafen.app.launcher.NfbApplication;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentStyleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.iv_user_avatar)
    CircularImageView ivUserAvatar;
    @BindView(R.id.ll_comment_content)
    LinearLayout llCommentContent;
    @BindView(R.id.tv_user_nick_name)
    TextView tvUserNickName;
    @BindView(R.id.tv_comment_time)
    TextView tvCommentTime;
    @BindView(R.id.tv_comment_content)
    TextView tvCommentContent;
    @BindView(R.id.rl_comment_box)
    RelativeLayout rlCommentBox;
    @BindView(R.id.ll_comment_box)
    LinearLayout llCommentBox;
    /**
     * The comment last passed to onBind. Reply taps read its id as the blog id, and setCommentAdd
     * adds replies to it.
     */
    private Comment item;
    /**
     * After onBind this is the same list object the item holds, so adding or removing a reply here
     * also changes the item's own list.
     */
    private List<Comment> commentList;
    /**
     * This callback goes out inside every reply tap's CallbackData, so whoever handles the tap can
     * report a new or deleted reply back to this row. A praise result is ignored.
     */
    private BlogListItemDelegate.Callback callback = new BlogListItemDelegate.Callback() {
        @Override
        public void onPraise(Boolean data) {

        }

        @Override
        public void onComment(Comment comment) {
            setCommentAdd(comment);
        }

        // Removes from commentList and rebuilds llCommentBox, so every reply row carries its
        // current index. The last removal clears the count tag and hides both boxes.
        @Override
        public void onCommentRemove(int position) {
            // The position must be a current index in the list, as assigned by the last rebuild.
            // An index out of range makes List.remove throw.
            commentList.remove(position);
            showCommentListView();
            if (commentList.isEmpty()) {
                llCommentBox.setTag(null);
                llCommentBox.setVisibility(View.GONE);
                rlCommentBox.setVisibility(View.GONE);
            }
        }
    };
    private OnRecycleItemListener listener;

    /**
     * This constructor sets no listener, so content and reply taps do nothing until
     * addRecycleItemListener is called.
     */
    public CommentStyleItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType, int itemViewColor) {
        super(inflater.inflate(R.layout.comment_item_style, parent, false));
        ButterKnife.bind(this, itemView);
        itemView.setBackgroundColor(itemViewColor);
    }

    public CommentStyleItemViewHolder(View itemView, int itemViewColor, OnRecycleItemListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setBackgroundColor(itemViewColor);
        this.listener = listener;
    }

    public void addRecycleItemListener(OnRecycleItemListener listener) {
        this.listener = listener;
    }

    /**
     * A null item returns before any view is touched, so the row keeps showing what was bound
     * before.
     */
    public void onBind(Comment item, int position) {
        if (item == null) {
            return;
        }

        ImageLoader.getInstance().loadImage(item.getUserAvatar(), ivUserAvatar, R.drawable.default_avatar);
        tvUserNickName.setText(item.getUserNickName());
        tvCommentTime.setText(item.getCreateTime());
        tvCommentContent.setText(item.getContent());

        // Both reply containers are shown only when the comment has at least one reply. Otherwise
        // both are hidden.
        boolean rlCommentBoxVisible = false;
        if (item.getCommentList() == null || item.getCommentList().isEmpty()) {
            llCommentBox.setVisibility(View.GONE);
        } else {
            setCommentList(item.getCommentList());
            showCommentListView();
            llCommentBox.setVisibility(View.VISIBLE);
            rlCommentBoxVisible = true;
        }

        if (rlCommentBoxVisible) {
            rlCommentBox.setVisibility(View.VISIBLE);
        } else {
            rlCommentBox.setVisibility(View.GONE);
        }

        // The item is saved after the views are filled, and later reply taps and setCommentAdd
        // depend on it.
        setItem(item);

        // The adapter position is read when the tap happens, not when the row is bound, so it
        // stays correct after the list shifts.
        tvCommentContent.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRecycleItemClick(v, getAdapterPosition());
            }
        });
    }

    public void setItem(Comment item) {
        this.item = item;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(final List<Comment> commentList) {
        this.commentList = commentList;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Needs a prior onBind, because it reads the bound item. If the item has no reply list yet, a
     * new one is created and attached to the item, so the item and this holder keep sharing one
     * list.
     */
    public void setCommentAdd(Comment comment) {
        List<Comment> commentList = item.getCommentList();
        if (commentList == null) {
            commentList = new ArrayList<>();
            item.setCommentList(commentList);
        }
        // The new reply shows the signed-in user's avatar and nickname from LoginStatus, whatever
        // the incoming comment carried.
        comment.setUserAvatar(LoginStatus.getInstance(NfbApplication.getInstance()).getAvatar());
        comment.setUserNickName(LoginStatus.getInstance(NfbApplication.getInstance()).getNickname());

        commentList.add(comment);
        setCommentList(commentList);
        // The outer box is shown here. showCommentListView then shows the inner reply box once it
        // holds at least one row.
        rlCommentBox.setVisibility(View.VISIBLE);
        showCommentListView();

    }

    /**
     * Removes every reply row and inflates them all again, so each row's index matches its place
     * in the list. A null or empty list leaves the box empty and hidden and clears the count tag.
     */
    public void showCommentListView() {
        llCommentBox.removeAllViews();
        if (commentList == null || commentList.isEmpty()) {
            llCommentBox.setTag(null);
            llCommentBox.setVisibility(View.GONE);
            return;
        }

        int position = 0;
        LayoutInflater factory = LayoutInflater.from(NfbApplication.getInstance());
        for (final Comment comment : commentList) {
            // With no parent given, the layout params of the inflated root are not applied.
            // addView then gives the row the LinearLayout's default params.
            View itemView = factory.inflate(R.layout.blog_list_comment_item, null);
            CommentTextView tvCommentText = (CommentTextView) itemView.findViewById(R.id.tv_comment_text);
            tvCommentText.setReply(comment);

            // The index is copied into a final local so each row's click handler keeps its own
            // value. With three replies the rows get 0, 1 and 2.
            final int finalPosition = position;

            tvCommentText.setListener(new TextBlankClickListener() {
                @Override
                public void onBlankClick(View v) {
                    if (listener != null) {
                        BlogListItemDelegate.CallbackData callbackData = new BlogListItemDelegate.CallbackData();
                        callbackData.setCallback(callback);
                        callbackData.setId(comment.getId());
                        callbackData.setBlogId(item.getId());
                        callbackData.setUserId(comment.getUserId());
                        callbackData.setUserNickName(comment.getUserNickName());
                        callbackData.setContent(comment.getContent());
                        callbackData.setPosition(finalPosition);
                        // This static field holds only the row position from the most recent reply
                        // tap. It is set before the listener runs.
                        NfbApplication.adapterPosition = getAdapterPosition();
                        listener.onRecycleItemClick(v, callbackData);
                    }
                }

                @Override
                public void onLongClick(View v) {

                }
            });

            llCommentBox.addView(itemView);
            position++;
        }

        // The tag holds the number of reply rows, for example 3 for three replies. It is cleared
        // whenever the box is emptied.
        llCommentBox.setTag(commentList.size());
        llCommentBox.setVisibility(View.VISIBLE);
    }
}
