package cn.evsafen.app.common.util;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared-element pairs for a scene transition; the status and navigation bar backgrounds are
 * added when asked, so they do not flicker. Pairs with a null view are left out.
 */
public class TransitionCompat {

    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity,
            boolean includeStatusBar, Pair<View, String>... otherParticipants) {
        List<Pair<View, String>> participants = new ArrayList<>();
        if (includeStatusBar) {
            View decor = activity.getWindow().getDecorView();
            addNonNull(participants, decor.findViewById(android.R.id.statusBarBackground),
                    android.view.Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME);
            addNonNull(participants, decor.findViewById(android.R.id.navigationBarBackground),
                    android.view.Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME);
        }
        if (otherParticipants != null) {
            for (Pair<View, String> pair : otherParticipants) {
                addNonNull(participants, pair.first, pair.second);
            }
        }
        return participants.toArray(new Pair[participants.size()]);
    }

    private static void addNonNull(List<Pair<View, String>> list, View view, String name) {
        if (view != null) {
            list.add(new Pair<>(view, name));
        }
    }
}
