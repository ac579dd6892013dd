/*
 * Displays one comment line as "author: content" or "author, joiner literal, reply target:
 * content". Each name is a bold, colored, clickable span that opens an expert or user page for the
 * Comment stored in the view's tag. Touch handling shows a name as pressed while it is held. On
 * text outside the names, a tap or a roughly 500 ms hold is reported to a TextBlankClickListener.
 * Text must be set through setReply, because the name spans read their Comment from the tag that
 * it sets.
 */
package cn.evsafen.app.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.component.activity.BlogUserPublishActivity;
import cn.evsafen.app.common.listener.TextBlankClickListener;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;

public class CommentTextView extends AppCompatTextView {

    /**
     * Character range of the link currently shown as pressed; -1 in both means no pressed link.
     * The range is set on ACTION_DOWN over a link and reset once a transparent background has been
     * laid over it.
     */
    private int mStart = -1;
    private int mEnd = -1;
    private Context mContext;

    public CommentTextView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private StyleSpan boldSpan;
    private ClickableSpan reviewSpan;
    private ClickableSpan replySpan;

    private TextView instance;


    /**
     * The transparent highlight color hides the default link highlight, so the gray
     * BackgroundColorSpan from onTouchEvent is the only press feedback. LinkMovementMethod is what
     * lets the ClickableSpans receive clicks.
     */
    private void initView() {
        instance = this;
        setHighlightColor(getResources().getColor(R.color.transparent));
        setMovementMethod(LinkMovementMethod.getInstance());
        boldSpan = new StyleSpan(Typeface.BOLD);
        // Span over the comment author's name. There is one instance per view, reused by every
        // setReply call, and it reads the Comment from widget.getTag() at click time.
        reviewSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                Comment model = (Comment)widget.getTag();
                if (model != null) {
                    // A flag of exactly 1 opens the expert page by user id. Any other value opens
                    // the user's published posts page, which also takes the nickname.
                    if (model.getUserIsExpert() == 1) {
                        ExpertDetailActivity.startActivity(widget.getContext(), model.getUserId());
                    } else {
                        BlogUserPublishActivity.startActivity(widget.getContext(), model.getUserId(), model.getUserNickName());
                    }
                }
            }
        };
        // Works like reviewSpan, but for the replied-to user, using the Comment's reply user
        // fields.
        replySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                Comment model = (Comment)widget.getTag();
                if (model != null) {
                    if (model.getReplyUserIsExpert() == 1) {
                        ExpertDetailActivity.startActivity(widget.getContext(), model.getReplyUserId());
                    } else {
                        BlogUserPublishActivity.startActivity(widget.getContext(), model.getReplyUserId(), model.getReplyUserNickName());
                    }
                }
            }
        };
    }

    private TextBlankClickListener listener;

    public void setListener(TextBlankClickListener listener) {
        this.listener = listener;
    }

    /**
     * Coordinates of the last ACTION_DOWN, used to decide whether the finger has moved.
     */
    private float lastX;
    private float lastY;

    private Handler handler = new Handler();
    /**
     * Long-press countdown in 100 ms ticks. ACTION_DOWN on text outside the names sets it to 5 and
     * posts the runnable at once, so the first tick drops it to 4 immediately and it reaches -1 at
     * about 500 ms. At that point onLongClick fires if the finger has not moved. A value of -1
     * therefore means the long press has already fired; UP and CANCEL set it to 10 only to mark
     * the countdown as stopped.
     */
    private int leftTime;
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            leftTime--;
            if (leftTime == -1) {
                if (listener != null) {
                    if (!isMove) {
                        listener.onLongClick(instance);
                    }
                }
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Set once the pointer has moved more than 1.5 px on either axis from the down point. It
     * suppresses both the blank click and the long click for that gesture.
     */
    private boolean isMove = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so LinkMovementMethod can dispatch span clicks. Its result is returned
        // only when the touch is not over a link and is not a blank ACTION_DOWN.
        boolean touch = super.onTouchEvent(event);
        int action = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        if(action == MotionEvent.ACTION_DOWN){
            lastX = event.getX();
            lastY = event.getY();
            isMove = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float nowX = event.getX();
            float nowY = event.getY();
            float moveX = Math.abs(lastX-nowX);
            float moveY = Math.abs(lastY-nowY);
            if(moveX>1.5 || moveY>1.5){
                isMove = true;
            }
        }

        // Converts view coordinates into layout coordinates (minus padding, plus scroll) so the
        // layout can map the touch point to a character offset.
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();

        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        CharSequence text = getText();

        if (!TextUtils.isEmpty(text) && text instanceof Spannable) {
            Spannable buffer = (Spannable) text;
            // Spans covering the touched offset; only the first one found is highlighted.
            final ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                // Over a link every event is consumed by returning true. DOWN paints the span's
                // range gray; UP or CANCEL lays a transparent background over the stored range and
                // resets it.
                if (action == MotionEvent.ACTION_DOWN) {
                    mStart = buffer.getSpanStart(link[0]);
                    mEnd = buffer.getSpanEnd(link[0]);
                    if (mStart >= 0 && mEnd >= mStart){
                        buffer.setSpan(new BackgroundColorSpan(Color.GRAY), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (mStart >= 0 && mEnd >= mStart){
                        buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mStart = -1;
                        mEnd = -1;
                    }
                }
                return true;
            } else {
                // Off any link, a pending gray range is covered and reset first, so dragging off a
                // name ends its pressed look.
                if (mStart >= 0 && mEnd >= mStart){
                    buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mStart = -1;
                    mEnd = -1;
                }
                // Returning true on DOWN keeps the rest of the gesture coming to this view, which
                // the UP branch needs in order to report the blank click.
                if(action == MotionEvent.ACTION_DOWN){
                    leftTime = 5;
                    handler.post(countDownRunnable);
                    return true;
                }else if(action == MotionEvent.ACTION_UP){
                    setBackgroundColor(Color.TRANSPARENT);
                    // leftTime above -1 means the long press has not fired yet. The countdown is
                    // stopped and, with no movement, the tap counts as a blank click. After a long
                    // press, UP does nothing further.
                    if (leftTime>-1) {
                        leftTime = 10;
                        handler.removeCallbacks(countDownRunnable);
                        if(listener!=null){
                            if (!isMove) {
                                listener.onBlankClick(CommentTextView.this);
                            }
                        }
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    setBackgroundColor(Color.TRANSPARENT);
                    if (leftTime>-1) {
                        leftTime = 10;
                        handler.removeCallbacks(countDownRunnable);
                    }
                } else if(action == MotionEvent.ACTION_MOVE){
                    if(isMove)
                        setBackgroundColor(Color.TRANSPARENT);
                }
                // Clears any selection left in the buffer after touches outside the names.
                Selection.removeSelection(buffer);
            }
        }

        return touch;
    }

    /**
     * Rebuilds the text for one Comment, setting the tag before the spans are appended so clicks
     * read this Comment. When NumericUtil does not treat the reply user id as empty, the text is
     * author, joiner literal, reply name, full-width colon and content. Otherwise it is author,
     * full-width colon and content.
     */
    public void setReply(Comment model) {
        setText("");
        setTag(model);
        String reviewName = model.getUserNickName();
        SpannableStringBuilder stylesBuilder = null;
        if (!NumericUtil.isEmpty(model.getReplyUserId())) {
            String replyName = model.getReplyUserNickName();
            String replyTotal = reviewName + "回复" + replyName + "：" + model.getContent();
            // The author name is the prefix, so its index is 0. For example, author "Ann" and
            // reply name "Bob" with the two-character joiner give a review span over [0,3),
            // replyIndex 5 and a reply span over [5,8). The reply name is located by its first
            // occurrence followed by the colon.
            int reviewIndex = replyTotal.indexOf(reviewName);
            int replyIndex = replyTotal.indexOf(replyName + "：");
            stylesBuilder = new SpannableStringBuilder(replyTotal);
            stylesBuilder.setSpan(reviewSpan, reviewIndex, reviewIndex + reviewName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stylesBuilder.setSpan(replySpan, replyIndex, replyIndex + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String reviewTotal = reviewName + "：" + model.getContent();
            int reviewIndex = reviewTotal.indexOf(reviewName);
            stylesBuilder = new SpannableStringBuilder(reviewTotal);
            stylesBuilder.setSpan(reviewSpan, reviewIndex, reviewIndex + reviewName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // Because setText("") has just cleared the view, append makes the spanned text its only
        // content.
        append(stylesBuilder);
    }

}
