package cn.evsafen.app.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import cn.evsafen.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The state over a screen (BaseActivity.showLoadingDialog / showNetRetryView): loading, then the
 * retry view, whose button hides it and asks the screen to load again.
 */
@RunWith(RobolectricTestRunner.class)
public class StateViewTest {

    @Test
    public void retryViewAsksForAnotherTry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StateView stateView = StateView.attach(activity);
        assertEquals(View.GONE, stateView.getVisibility());

        stateView.showView(1);
        assertEquals(View.VISIBLE, stateView.findViewById(R.id.ll_state_loading).getVisibility());
        assertEquals(View.GONE, stateView.findViewById(R.id.ll_state_retry).getVisibility());

        List<View> retries = new ArrayList<>();
        stateView.showView(2);
        stateView.setRetryClickListener(retries::add);
        assertEquals(View.GONE, stateView.findViewById(R.id.ll_state_loading).getVisibility());
        stateView.findViewById(R.id.btn_state_retry).performClick();
        assertEquals(1, retries.size());
        assertEquals(View.GONE, stateView.getVisibility());
    }
}
