/*
 * Lets screen content extend under a transparent status bar on KitKat and later. Below KitKat
 * nothing changes. setTranslucentStatus changes the window flags. setImmersiveStatusBar also lays
 * a coloured view of the status bar's height over the top of the decor view. The two add helpers
 * push a single view down by that height, as a margin or as padding. Each helper reads the height
 * from the framework dimension.
 */
package cn.evsafen.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.AnyRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.evsafen.app.R;

/**
 * Draws the screens under a transparent status bar; bars and headers then make room for it with
 * the status bar's height.
 */
public class StatusBarUtil {

    /**
     * Lays the content out under a transparent status bar.
     */
    public static void setTranslucentStatus(Activity activity) {
        // From Lollipop on, the bar is made fully transparent through its colour. The translucent
        // flag would add a grey scrim.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Clears the translucent flag so that the colour set below takes effect. Without
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window would ignore setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets the layout start at the top of the screen under the bar.
            // LAYOUT_STABLE keeps the insets steady when the bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar colour setting, so the system's translucent bar is used
            // instead.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Transparent status bar with a background (colour or drawable resource) of its height.
     */
    public static void setImmersiveStatusBar(Activity activity, @AnyRes int backgroundRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setTranslucentStatus(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The fake bar is found by id, so repeated calls reuse one view instead of stacking new
        // ones.
        View bar = decor.findViewById(R.id.common_fake_status_bar);
        if (bar == null) {
            bar = new View(activity);
            bar.setId(R.id.common_fake_status_bar);
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity)));
        }
        // Applied on every call, so a later call can change the background of the existing bar.
        bar.setBackgroundResource(backgroundRes);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such dimension, and the height is then
        // 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void addStatusBarHeightMarginTop(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only margin-capable layout params can take the shift. Each call adds the height
            // again, so calling twice doubles the shift.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight(view.getContext());
                view.setLayoutParams(lp);
            }
        }
    }

    public static void addStatusBarHeightPaddingTop(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            int height = getStatusBarHeight(view.getContext());
            // Adds the bar height to the existing top padding, so the content starts below the
            // bar.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                    view.getPaddingRight(), view.getPaddingBottom());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A fixed height grows by the bar height so the content area keeps its size. For
            // example, 144px plus a 72px bar gives 216px. MATCH_PARENT and WRAP_CONTENT are
            // negative constants, so they are left alone.
            if (lp != null && lp.height > 0) {
                lp.height += height;
                view.setLayoutParams(lp);
            }
        }
    }
}
