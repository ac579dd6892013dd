package cn.evsafen.app.common.util;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one fragment at a time in a container. A fragment already added under the tag is shown
 * again instead of the new one; the others are hidden.
 */
public class FragmentSwitcher {

    private final FragmentManager fragmentManager;

    public FragmentSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * @return the fragment now shown under the tag
     */
    public Fragment switchFragment(@IdRes int containerId, Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment shown = fragmentManager.findFragmentByTag(tag);
        for (Fragment f : fragmentManager.getFragments()) {
            if (f != null && f != shown && f.getId() == containerId) {
                transaction.hide(f);
            }
        }
        if (shown == null) {
            shown = fragment;
            transaction.add(containerId, shown, tag);
        } else {
            transaction.show(shown);
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        return shown;
    }
}
