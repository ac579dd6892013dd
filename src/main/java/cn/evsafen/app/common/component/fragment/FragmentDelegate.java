/*
 * Lifecycle callbacks that a fragment forwards to a helper, one per lifecycle step, from attach to
 * detach.
 */
package cn.evsafen.app.common.component.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Callbacks that mirror a fragment's lifecycle; BaseDelegateFragment passes each on after its own
 * work.
 */
public interface FragmentDelegate {

    void onAttach(Context context);

    /**
     * Only this call receives the fragment itself, so an implementation that needs the fragment
     * later must keep it from here.
     */
    void onCreate(Fragment fragment, @Nullable Bundle savedInstanceState);

    void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    void onActivityCreated(@Nullable Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    void onDetach();
}
