/*
 * Shows a swipeable first-launch guide, or on later launches goes straight to JoinMeetingActivity
 * and closes itself. A preferences flag decides which path onCreate takes: initData reads it and
 * either forwards at once or seeds default settings for a first run. On a first run, initView
 * fills the pager and initPoint adds one dot per page. A layout callback then measures the dot
 * spacing that GuideViewPagerChangeListener uses to slide the red marker as the user swipes.
 * enterOnClick sets the flag, so later launches skip the guide.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.GuideViewPagerAdapter;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.manager.config.ServerConfig;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

public class GuideActivity extends AppCompatActivity {
    /**
     * Preference key for the once-only guide; it stays false until enterOnClick writes true.
     */
    private static final String HAS_SHOW_GUIDE = "has_show_guide";
    /**
     * Also used as the SharedPreferences file name in initData, so changing this string makes the
     * stored guide flag unreachable and the guide shows again.
     */
    private static final String TAG = "Guide2Activity";

    private SharedPreferences sharedPreferences;

    /**
     * 底部小点图片
     */
    private LinearLayout llGroup;

    /**
     * 滑动设定
     */
    private View redPointView;

    /**
     * Horizontal distance in pixels between the left edges of two adjacent dots, measured once
     * after layout; it stays 0 until then, so early scroll events leave the marker at margin 0.
     */
    private int pointWidth;

    /**
     * 引导页面列表
     */
    private ArrayList<View> guideViews = new ArrayList<View>();

    /**
     * 判断是否已经往页面跳转的标记位
     */
    private static boolean isStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate()");
        // isStarted is static, so it outlives this instance for the life of the process; a second
        // launch while another tracked activity is alive closes this instance before any layout is
        // set.
        if (isStarted && HstActivityManager.getInstance().hasActiveActivity()) {
            /**
             * 如果已经启动过程序则直接结束当前页面
             */
            LogUtil.i(TAG, "app have started, finish and return now");
            finish();
            return;
        } else {
            isStarted = true;
            HstActivityManager.getInstance().addActivity(this);

        }

        // Window features must be requested before content is set, so these calls come before the
        // layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DeviceUtil.setSceernOrient(this, R.layout.activity_guide);
        // initData may already have started JoinMeetingActivity; false is returned only when that
        // start threw, and then the activity just finishes without views.
        if (!initData()) {
            finish();
        } else {
            initView();
            initPoint();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with addActivity in onCreate; the early-finish path in onCreate also reaches
        // here.
        HstActivityManager.getInstance().finishActivity(this);
    }

    private boolean initData() {
        UmsAgent.onEvent(GuideActivity.this, "app_launch");

        sharedPreferences = getSharedPreferences(TAG, MODE_PRIVATE);
        // Missing key defaults to false, so a fresh install or cleared data takes the first-run
        // branch.
        if (sharedPreferences.getBoolean(HAS_SHOW_GUIDE, false)) {
            /*
             * 判断是否是第一次进入
             * 如果已经显示过引导页面则直接跳转
             */
            try {
                startJoinActivity();
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "startJoinActivity fail");
                // Returning false tells onCreate to finish without building the pager.
                return false;  // 直接return 不设置layout,finish activity
            }

        } else {
            /**
             * 如果是第一次进入就初始化SharePreference数据，将用到的值都先写入
             */
            ServerConfig.initSharePreference(this);
        }

        return true;
    }

    /**
     * 创建引导页面并绑定到ViewPager
     */
    private void initView() {
        // The two inflated pages fix the page count at 2, which is also the dot count in
        // initPoint.
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.guide_page_2, null));
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.guide_page_3, null));

        ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        llGroup = (LinearLayout) findViewById(R.id.rl_point_group);

        redPointView = findViewById(R.id.point_red);
        GuideViewPagerAdapter guideViewPagerAdapter = new GuideViewPagerAdapter(guideViews);
        vpGuide.setAdapter(guideViewPagerAdapter);
        vpGuide.addOnPageChangeListener(new GuideViewPagerChangeListener());
    }

    private void initPoint() {
        for (int i = 0; i < guideViews.size(); i++) {
            // 初始化点
            View view = new View(this);
            view.setBackgroundResource(R.drawable.launcher_point);
            // 单位转为为dp
            float density = getResources().getDisplayMetrics().density;
            // 8 dp converted to pixels and truncated, e.g. density 2.0 gives 16 px, density 1.5
            // gives 12 px.
            int width = (int) (8 * density);
            int height = (int) (8 * density);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // Every dot after the first gets a left margin equal to its width, so with width 16 px
            // the dots start 32 px apart.
            if (i > 0) {
                // 左边距
                params.leftMargin = width;
            }

            view.setLayoutParams(params);

            llGroup.addView(view);
        }
        // 监听view绘制完成
        llGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the measurement run only once, even
                        // though global layout fires on every layout pass.
                        llGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Needs at least two dots; with width 16 px this gives 32 px, the step the
                        // red marker moves per page.
                        pointWidth = llGroup.getChildAt(1).getLeft()
                                - llGroup.getChildAt(0).getLeft();
                    }
                });

    }

    private class GuideViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 小点移动距离
            float leftMargin = (pointWidth * positionOffset) + (pointWidth * position);
            // The cast requires redPointView to sit inside a RelativeLayout in the layout file;
            // any other parent throws ClassCastException here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redPointView.getLayoutParams();
            params.leftMargin = (int) leftMargin;
            redPointView.setLayoutParams(params);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void startJoinActivity() {
        Intent intent = new Intent(this, JoinMeetingActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so Back from the join screen does not
        // return here.
        finish();
    }

    public void enterOnClick(View view) {
        // apply() writes in the background, and the flag is set before navigating so the next
        // launch skips the guide.
        sharedPreferences.edit().putBoolean(HAS_SHOW_GUIDE, true).apply();
        startJoinActivity();
    }
}
