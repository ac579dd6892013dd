package cn.evsafen.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.evsafen.app.common.util.StatusBarUtil;

/**
 * Whether a person can read and use a screen: lays the activity out on a 1080x1920 phone (run the
 * test with {@code @Config(qualifiers = "w360dp-h640dp-xxhdpi")} and
 * {@code @GraphicsMode(NATIVE)}), writes what it shows to target/screens/NAME.png and lists the
 * shown views that a person can't use: a control smaller than a finger, a view under the status
 * bar, a text or button without words, an input without a hint, a tappable image without art.
 */
public final class ScreenCheck {

    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;
    private static final int MIN_TAP_DP = 40;

    private ScreenCheck() {
    }

    public static List<String> problems(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(new File(ScreenCheck.class.getResource("/robolectric.properties").getPath())
                .getParentFile().getParentFile(), "screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> problems = new ArrayList<>();
        View content = activity.findViewById(android.R.id.content);
        // a window that does not draw under the status bar is laid out below it by the system
        boolean underBar = (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
                || (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        collect(content, underBar ? StatusBarUtil.getStatusBarHeight(activity) : 0,
                MIN_TAP_DP * activity.getResources().getDisplayMetrics().density, problems);
        return problems;
    }

    private static void collect(View view, int statusBar, float minTap, List<String> problems) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 && view.getHeight() == 0 && !view.isClickable()) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String name = describe(view);
        boolean tappable = view.isClickable() || view instanceof EditText;
        if (tappable && (view.getWidth() < minTap || view.getHeight() < minTap)) {
            problems.add(name + " is " + view.getWidth() + "x" + view.getHeight());
        }
        if ((tappable || view instanceof TextView) && at[1] < statusBar && view.getHeight() > 0) {
            problems.add(name + " lies under the status bar");
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            if (edit.getText().length() == 0 && (edit.getHint() == null || edit.getHint().length() == 0)) {
                problems.add(name + " has no hint");
            }
        } else if (view instanceof TextView && tappable) {
            TextView text = (TextView) view;
            // a choice such as a colour swatch shows its meaning by its colour
            boolean art = (text instanceof CompoundButton ? text.getBackground() != null : isPicture(text.getBackground()))
                    || hasDrawable(text);
            if (text.getText().length() == 0 && !art) {
                problems.add(name + " has no words");
            }
        } else if (view instanceof ImageView && tappable && ((ImageView) view).getDrawable() == null
                && view.getBackground() == null) {
            problems.add(name + " has no image");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), statusBar, minTap, problems);
            }
        }
    }

    /** A background that shows more than a plain colour or shape (which carries no meaning). */
    private static boolean isPicture(android.graphics.drawable.Drawable background) {
        android.graphics.drawable.Drawable shown = background == null ? null : background.getCurrent();
        return shown != null && !(shown instanceof android.graphics.drawable.ColorDrawable)
                && !(shown instanceof android.graphics.drawable.GradientDrawable);
    }

    private static boolean hasDrawable(TextView text) {
        for (android.graphics.drawable.Drawable d : text.getCompoundDrawables()) {
            if (d != null) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = String.valueOf(view.getId());
        }
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : "#" + id);
    }
}
