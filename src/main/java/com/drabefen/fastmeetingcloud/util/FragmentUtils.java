/*
 * Switches which support-library fragment is visible by hiding and showing fragments instead of
 * replacing them, so hidden fragments keep their views and state. Each helper builds and commits
 * its own transaction.
 */
package com.drabefen.fastmeetingcloud.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {
    /**
     * 隐藏旧的Fragment,并显示新的Fragment
     * <br/>目标Fragment未添加，则先添加，然后显示。
     * @param manager 管理器
     * @param newFragment 新Fragment
     * @param oldFragment 旧Fragment
     * @param containerId 容器Fragment的资源id
     * @return 需要显示的Fragment
     */
    public static Fragment hideOldAndShowNewFragment(FragmentManager manager, Fragment newFragment,
                                                     Fragment oldFragment, int containerId){
        FragmentTransaction transaction = manager.beginTransaction();
        // A fragment is added only once, because adding an already-added fragment makes the
        // FragmentManager throw.
        if (!newFragment.isAdded()){
            transaction.add(containerId,newFragment);
        }
        // A null or never-added old fragment is skipped, so the first switch only adds and shows
        // the new one.
        if (oldFragment != null && oldFragment.isAdded()){
            transaction.hide(oldFragment);
        }
        // The add, hide and show steps go into one transaction, and commit applies them
        // asynchronously.
        transaction.show(newFragment).commit();
        return newFragment;
    }

    /**
     * 隐藏fragment
     * <br/>如果fragment已添加，则隐藏。
     * @param manager 管理器
     * @param fragment 需要隐藏的fragment
     * @return 被隐藏的fragment，如果传入fragment未添加则返回null，意味着此fragment未显示在界面上。
     */
    public static Fragment hideFragment(FragmentManager manager,Fragment fragment){
        // Returns null for a null or not-added fragment, which tells the caller nothing was
        // hidden.
        if (fragment != null && fragment.isAdded()){

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(fragment);
            transaction.commit();
        }else {
            fragment = null;
        }
        return fragment;
    }
}
