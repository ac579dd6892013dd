/*
 * Coordinates a chat input bar in which an emoji grid panel and the system soft keyboard take
 * turns filling the space below a content view. A caller obtains it from with(), binds the content
 * view, edit text, button and panel, then calls build(), which fills the panel and hides the
 * keyboard, so the panel and edit text must be bound first. Each switch between panel and keyboard
 * pins the content view's height, shows one input and restores its LinearLayout weight after a 200
 * ms delay so the bar does not jump. The keyboard height is read from the window's visible frame
 * and cached in SharedPreferences only in portrait, where the panel is sized to match it;
 * landscape uses a 14×3 grid sized from its own height. Bulk-inserted text and orientation changes
 * trigger a reparse of the edit text into emoji spans.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.DensityUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情键盘  绑定表情输入框、表情按钮、内容布局和表情布局
 * 控制表情布局的显示和隐藏，以及表情和软键盘的切换
 */
public class EmotionKeyboard {
    private static final String SHARE_PREFERENCE_NAME = "EmotionKeyboard";
    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";

    private static final String TAG = "EmotionKeyboard";

    private SharedPreferences sp;
    private Activity activity;
    private InputMethodManager inputManager;//软键盘管理类

    private ViewGroup emotionLayout;   //表情内容布局
    private EmotionEditText emotionEditText;      //表情输入框
    private ImageButton emotionButton;      //表情图标按钮
    private View contentView;         //内容布局view,即除了表情布局或者软键盘布局以外的布局，用于固定bar的高度，防止跳闪

    private int emotionColumn = 8; //表情键盘每页显示的列数目
    private int emotionRow = 5;    //表情键盘每页显示的行数目
    /**
     * Grid height in pixels computed by initEmotion; used as the landscape panel height base and
     * as the fallback when no keyboard height has been cached.
     */
    private int keyboardHeight;    //键盘的高度

    /**
     * pointPosition and textNumber are snapshotted in beforeTextChanged and read afterwards to
     * detect bulk insertion and to restore the cursor after a reparse.
     */
    private int pointPosition;       //光标所在的位置..
    private int textNumber;

    /**
     * Set by onConfigurationChanged; when true, content-height locking on the edit text and
     * keyboard-height caching are skipped and the panel uses the grid height.
     */
    private boolean emotionLandScape = false;

    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard emotionInputDetector = new EmotionKeyboard();
        emotionInputDetector.activity = activity;
        emotionInputDetector.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionInputDetector.sp = activity.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return emotionInputDetector;
    }


    public EmotionKeyboard bindToContent(View contentview) {
        contentView = contentview;
        return this;
    }

    /**
     * Requests focus and installs long-click, paste, text-change and touch handlers; the
     * long-click and touch handlers return false so the EditText's own selection and cursor
     * handling still run.
     */
    public EmotionKeyboard bindToEditText(EmotionEditText editText) {
        emotionEditText = editText;
        emotionEditText.requestFocus();

        emotionEditText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(!emotionLandScape){
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                    // unlockContentHeightDelayed posts its own 200 ms runnable, so the weight is
                    // restored roughly 400 ms after the long click.
                    emotionEditText.postDelayed(new Runnable() {//软键盘显示已经占了一段时间，所以这里延迟放下unlockContentHeightDelayed();
                        @Override
                        public void run() {
                            unlockContentHeightDelayed();
                        }
                    }, 200L);
                }

                // Only acts when the panel is visible; with the keyboard already up, only the
                // height lock above takes effect.
                hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                return false;
            }
        });


        /** 监听复制粘贴 **/
        emotionEditText.setOnPasteListener(new EmotionEditText.EditablePasteListener() {
            @Override
            public void onEditStringPaste() {
                String editTxt = emotionEditText.getText().toString();
                // setText notifies the TextWatcher, whose beforeTextChanged overwrites
                // pointPosition with the cursor position just before replacement, so the next line
                // restores the cursor to that spot.
                emotionEditText.setText(SpanStringUtils.parseEmotionString(activity, editTxt));
                emotionEditText.setSelection(pointPosition);
            }
        });

        /** 一次输入较多字符时重新解析表情 **/
        emotionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textNumber = emotionEditText.getText().length();
                pointPosition = emotionEditText.getSelectionStart();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editTxt = emotionEditText.getText().toString();
                int editNum = editTxt.length();                                  //编辑后获取输入框字符数
                // Only growth of more than 6 characters in one edit counts as a paste; e.g. 10
                // characters before and 20 after gives 10 > 6 and a reparse, while typing one
                // character (1) or deleting (negative) does not.
                if (editNum - textNumber > 6) {  //这是复制粘贴时，控制表情
                    emotionEditText.setText(SpanStringUtils.parseEmotionString(activity, editTxt));
                    emotionEditText.setSelection(pointPosition);
                }
            }
        });

        /**
         * editView触摸事件
         * 隐藏表情布局   显示软件盘
         */
        emotionEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // Only the finger-up event matters, and only while the panel is open; a tap
                    // with the keyboard already showing changes nothing here.
                    case MotionEvent.ACTION_UP:
                        //表情已经打开才去锁定.
                        if (emotionLayout.isShown()) {
                            //只在竖屏时锁定   因为横屏时表情布局占了绝大多数  不需要去锁定了
                            if(!emotionLandScape){
                                lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                                emotionEditText.postDelayed(new Runnable() {//软键盘显示已经占了一段时间，所以这里延迟放下unlockContentHeightDelayed();
                                    @Override
                                    public void run() {
                                        unlockContentHeightDelayed();
                                    }
                                }, 200L);
                            }

                            hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                        }
                        break;
                }
                return false;
            }
        });
        return this;
    }


    /**
     * Three cases: panel shown switches to the keyboard, keyboard shown switches to the panel,
     * neither shown opens the panel. The button stays unclickable until the delayed unlock
     * re-enables it, which blocks a second switch mid-transition.
     */
    public EmotionKeyboard bindToEmotionButton(final ImageButton emotionButton) {

        this.emotionButton = emotionButton;
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //若表情键盘已经显示,隐藏表情键盘显示软件盘,
                if (emotionLayout.isShown()) {//1
                    // In landscape this branch neither locks the height nor disables the button.
                    if(!emotionLandScape){
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        emotionButton.setClickable(false);//显示软键盘时，禁止显示表情面板
                        unlockContentHeightDelayed();//软件盘显示后，释放内容高度
                    }
                    hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                } else {
                    //若隐藏键盘,则显示键盘,隐藏表情      2
                    if (isSoftInputShown()) {//同上
                        // Unlike the other branches there is no landscape check, so the content
                        // height is locked here in both orientations.
                        lockContentHeight();
                        showEmotionLayout();//显示表情布局
                        emotionButton.setClickable(false);//显示表情布局时，禁止显示软键盘
                        unlockContentHeightDelayed();//软件盘显示后，释放内容高度
                    } else {
                        //若没有显示，隐藏表情
                        hideEmotionLayout(true);
                        showEmotionLayout();  //再打开表情     3
                    }
                }
            }
        });
        return this;
    }


    public EmotionKeyboard setEmotionView(ViewGroup emotionView) {
        emotionLayout = emotionView;
        return this;
    }


    /**
     * SOFT_INPUT_ADJUST_RESIZE makes the window shrink for the keyboard, which is what
     * getSupportSoftInputHeight measures through the visible display frame.
     */
    public EmotionKeyboard build() {
        initEmotion(emotionLayout);
        //设置软件盘的工作模式：始终隐藏软件键盘，并调整窗口大小
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        hideSoftInput();//隐藏软键盘     防止跳闪
        return this;
    }

    /**
     * Meant to be forwarded from the activity; it swaps the grid dimensions and rebuilds the
     * panel. Returning to portrait also reparses the edit text and puts the cursor at the end of
     * the text.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //发生横竖转换时  重新赋值行列
            emotionColumn = 14;
            emotionRow = 3;
            emotionLandScape = true;
        } else {
            //如果从横屏转过来   则解析输入框表情
            emotionColumn = 8;
            emotionRow = 5;
            emotionLandScape = false;
            String emotionStr = emotionEditText.getText().toString();
            emotionEditText.setText(SpanStringUtils.parseEmotionString(activity,emotionStr));
            emotionEditText.setSelection(emotionStr.length());
        }
        initEmotion(emotionLayout);
    }

    /**
     * 初始化表情布局
     *
     * @param emotionLayout
     */
    private void initEmotion(ViewGroup emotionLayout) {
        // Example: screen width 1080 px at density 3 gives gvWidth 1080 − 60 = 1020, spacing 12,
        // singleImgWidth 1020 / 8 = 127, so keyboardHeight = 127 × 5 + 6 × 12 = 707.
        int gvWidth = ScreenUtils.getScreenWidth(activity) - DensityUtil.dip2px(activity, 20.0F);//获取GridView的总长度，去掉左右间隔
        int spacing = DensityUtil.dip2px(activity, 4.0F);//纵向间隔
        int singleImgWidth = gvWidth / emotionColumn;//表情布局中每个图片的宽度
        //表情布局的高度即每个表情图标的高度乘以显示的行数加上间隔
        keyboardHeight = singleImgWidth * emotionRow + (emotionRow + 1) * spacing;
        List<String> mEmotionNames = new ArrayList<>();
        for(String emojiName :EmotionUtils.getHSTEmotionMap().keySet()) {
            mEmotionNames.add(emojiName);
        }
        // 为了跟图片数目匹配   每次补齐
        while(mEmotionNames.size () < (emotionColumn * emotionRow -1)) {
            mEmotionNames.add("");
        }
        GridView gv = createEmotionGridView(mEmotionNames, gvWidth, spacing, singleImgWidth, keyboardHeight);

        // Clearing first keeps a rebuild after rotation from stacking a second grid into the
        // panel.
        emotionLayout.removeAllViews();
        emotionLayout.addView(gv);
    }


    /**
     * 创建显示表情的GridView
     *
     * @param staticFacesList 表情数据集合
     * @param gvWidth         GridView宽度
     * @param verticalSpacing gv间纵向的间距
     * @param singleW         每一个item的size
     * @param gvHeight        GridView高度
     * @return 表情GridView
     */
    private GridView createEmotionGridView(List<String> staticFacesList, int gvWidth, int verticalSpacing, int singleW, int gvHeight) {
        // Besides building the grid, this sizes the panel: the measured keyboard height, else the
        // cached or default height, or in landscape the grid height plus 20 dp. It also rebinds
        // the shared click manager to this edit text.
        final GridView gv = new GridView(activity);
        gv.setSelector(android.R.color.transparent);//设置点击时候的背景为透明
        gv.setNumColumns(emotionColumn);
        gv.setPadding(0, 0, 0, verticalSpacing);
        gv.setHorizontalSpacing(0);
        gv.setVerticalSpacing(verticalSpacing);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(gvWidth, gvHeight);
        gv.setLayoutParams(params);

        EmotionGridViewAdapter adapter = new EmotionGridViewAdapter(activity, staticFacesList, singleW);
        gv.setAdapter(adapter);
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(activity);
        gv.setOnItemClickListener(globalOnItemClickManager.getOnItemClickListener());
        globalOnItemClickManager.attachToEditText(emotionEditText);

        // Calling this also caches a positive portrait measurement as a side effect.
        int softInputHeight = getSupportSoftInputHeight();//获取软件盘高度，有可能不准备，计算后重新得到
        if (softInputHeight <= 0) {
            softInputHeight = getKeyBoardHeight();//解决：锁定软件盘的时候，获取不了真实软件盘高度的问题。
        }

        //横屏时   将表情布局高度重置
        if(emotionLandScape){
            softInputHeight = keyboardHeight + DensityUtil.dip2px(activity, 20.0F);
        }
        // Only the layout params change; the new height applies on the panel's next layout pass.
        emotionLayout.getLayoutParams().height = softInputHeight;
        return gv;
    }


    /**
     * 点击返回键时先隐藏表情布局
     */
    public boolean interceptBackPress() {
        // Hides the panel without opening the keyboard; a true result tells the caller the back
        // press was consumed.
        boolean isInterceptBackPress = false;
        if (emotionLayout.isShown()) {
            hideEmotionLayout(false);
            isInterceptBackPress = true;
        }
        return isInterceptBackPress;
    }


    /**
     * 显示表情布局
     */
    private void showEmotionLayout() {
        // Same height choice as createEmotionGridView, then the keyboard is hidden and the panel
        // takes its place at the matching height.
        int softInputHeight = getSupportSoftInputHeight();
        if (softInputHeight <= 0) {
            softInputHeight = getKeyBoardHeight();
        }

        if(emotionLandScape){
            softInputHeight = keyboardHeight + DensityUtil.dip2px(activity, 20.0F);
        }
        hideSoftInput();
        emotionLayout.getLayoutParams().height = softInputHeight;
        emotionLayout.setVisibility(View.VISIBLE);
        emotionButton.setImageResource(R.drawable.chat_emoji_switcher_open);
    }


    /**
     * 隐藏表情布局
     *
     */
    private void hideEmotionLayout(boolean showSoftInput) {
        // isShown is also false when an ancestor is hidden or the view is detached, in which case
        // nothing changes.
        if (emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
            emotionButton.setImageResource(R.drawable.chat_emoji_switcher_close);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }


    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight() {
        // The cast requires the content view's parent to be a LinearLayout. Pinning the current
        // pixel height with weight 0 keeps the layout from redistributing space while the keyboard
        // and panel swap.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = contentView.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 释放被锁定的内容高度
     */
    private void unlockContentHeightDelayed() {
        // Runs 200 ms later to restore weight 1 and re-enable the emoji button; params.height is
        // left at the locked value.
        emotionEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) contentView.getLayoutParams()).weight = 1.0F;
                emotionButton.setClickable(true);//重新设置表情按钮可点击
            }
        }, 200L);
    }

    /**
     * 编辑框获取焦点，并显示软件盘
     */
    private void showSoftInput() {
        emotionEditText.requestFocus();
        // Posting defers the show request until the focus request above has been processed.
        emotionEditText.post(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(emotionEditText, 0);
            }
        });
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        // Called for its side effect: it caches the current keyboard height before the keyboard is
        // hidden.
        getSupportSoftInputHeight();
        inputManager.hideSoftInputFromWindow(emotionEditText.getWindowToken(), 0);
    }

    /**
     * 是否显示软件盘
     * @return 软键盘状态 true 展开 false 关闭
     */
    private boolean isSoftInputShown() {
        // Any nonzero value counts as shown, including the negative values warned about below.
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * 获取软件盘的高度
     * @return 软件盘高度
     */
    private int getSupportSoftInputHeight() {
        // Example: root view height 2340 and visible frame bottom 1400 give 940; minus a 130 px
        // navigation bar gives 810, which is cached. With the keyboard hidden the bottom is 2210,
        // giving 130 − 130 = 0.
        Rect r = new Rect();
        /*
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
         //计算软件盘高度
        int softInputHeight = screenHeight - r.bottom;

        /*
         * 减出来的高度可能包括了底部虚拟按键栏，
         * 所以在API Level 20及以上时，需要减去底部虚拟按键栏的高度（如果有的话）。
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }

        if (softInputHeight < 0) {
            Log.d(TAG, "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        // Restricting the cache to portrait keeps a landscape keyboard height from replacing the
        // one the portrait panel is sized to.
        if (softInputHeight > 0 && (!emotionLandScape)) {   //只在竖屏时缓存输入法的高度      确保表情布局能和软键盘高度保持一致
            sp.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, softInputHeight).apply();
        }
        //返回软件盘高度
        return softInputHeight;
    }

    /**
     * 底部虚拟按键栏
     * @return 虚拟按键栏高度，没有时为0
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // getMetrics reports the usable area without the navigation bar and getRealMetrics the
        // full display, so their difference is the bar height. getRealMetrics needs API 17, and
        // the only caller runs on API 20 and above.
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }


    /**
     * 获取键盘的高度，没有缓存时返回默认高度
     * @return 键盘的高度
     */
    public int getKeyBoardHeight() {
        // Returns the cached portrait keyboard height if one exists; otherwise the grid height
        // plus 15 dp in portrait, or the grid height alone in landscape.
        int defaultHeight = keyboardHeight;
        if(!emotionLandScape){
            defaultHeight = keyboardHeight + DensityUtil.dip2px(activity, 15.0F);
        }
        return sp.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, defaultHeight);
    }

}
