/*
 * Base fragment that inflates a subclass layout, wraps it in a FrameLayout, binds it with
 * ButterKnife and attaches a StateView. It then calls subclass hooks in a fixed order:
 * onIntentExtras during onCreate, then onViewCreatedAfter, onInitial and onProcessLogic during
 * onViewCreated. Lifecycle callbacks from onCreate through onDetach are also forwarded, in
 * insertion order, to each registered FragmentDelegate after the fragment's own handling. As the
 * BaseView for requests, it maps API result codes to toasts and the apiSuccess/apiMessage fields,
 * and shows loading and retry states through the StateView. On session expiry it clears the stored
 * login and opens the login screen.
 */
package cn.evsafen.app.common.component.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.enums.HttpCodeEnum;
import cn.evsafen.app.common.event.RefreshLoginView;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.util.ToastManager;
import cn.evsafen.app.common.widget.StateView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract, so subclasses must supply the layout id and the three hooks; the BaseView methods
 * below report request state into this fragment.
 */
abstract class BaseDelegateFragment extends Fragment implements BaseView {

    /**
     * Outcome of the last code seen by doApiFailure: set true for CODE_200 and false for CODE_408;
     * any other code leaves it unchanged.
     */
    protected boolean apiSuccess = false;
    /**
     * Empty after CODE_200 and the network-check text after CODE_408; other codes leave it as it
     * was.
     */
    protected String apiMessage = "";
    /**
     * When false, showLoadingDialog does nothing, so a subclass can turn off the loading state for
     * its requests.
     */
    protected boolean apiIsShowLoading = true;
    protected boolean dataLoadCompleted = false;
    /**
     * Set in onCreateView, then released and cleared in onDestroy.
     */
    @Nullable
    private Unbinder unbinder;
    /**
     * Created empty in onAttach and null before the first attach, which is why addFragmentDelegate
     * throws before then.
     */
    private List<FragmentDelegate> fragmentDelegates;
    /**
     * Attached in onViewCreated and set to null in onDestroy; each method here that uses it checks
     * for null first.
     */
    protected StateView stateView;

    @Override
    @CallSuper
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // getView
        View view = LayoutInflater.from(getContext())
                .inflate(getLayoutId(), container, false);
        // The layout was inflated without attaching it to container; the framework adds whatever
        // this method returns.
        View result = view;
        // By default the layout becomes the only child of a new FrameLayout, and ButterKnife binds
        // on that wrapper so lookups still reach the layout's views; returning false from
        // isAddRootLayout binds and returns the layout itself.
        if (isAddRootLayout()) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            result = frameLayout;
            // addView
            frameLayout.addView(view);
            // bind view
            unbinder = ButterKnife.bind(this, frameLayout);
        } else {
            // bind view
            unbinder = ButterKnife.bind(this, view);
        }
        return result;
    }

    /**
     * viewCreated after initial
     *
     * @param view root view
     * @param savedInstanceState savedInstanceState
     */
    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            // stateView is assigned only after onInitial, so on a first creation it is still null
            // during onViewCreatedAfter and onInitial and the loading and retry methods do nothing
            // there; onProcessLogic runs with it in place, and delegates are notified last.
            onViewCreatedAfter(view, savedInstanceState);
            onInitial(savedInstanceState);
            stateView = StateView.attach(this);
            onProcessLogic(savedInstanceState);
            // delegate
            if (!delegateIsEmpty()) {
                for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                    fragmentDelegate.onViewCreated(view, savedInstanceState);
                }
            }
        }
    }

    /**
     * Empty hook called before onInitial with the root that onCreateView returned, which is the
     * wrapping FrameLayout by default.
     */
    protected void onViewCreatedAfter(View view, Bundle savedInstanceState) {
    }

    /**
     * Override to false to use the inflated layout as the root instead of the extra FrameLayout.
     */
    protected boolean isAddRootLayout() {
        return true;
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new empty list replaces any earlier one on each attach, so delegates registered before
        // a re-attach are dropped and must be added again afterwards.
        fragmentDelegates = new ArrayList<>();
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                fragmentDelegate.onAttach(context);
            }
        }
    }

    /**
     * 接受传递数据
     * <p>
     *     Passes the fragment arguments, if any, to onIntentExtras.
     * </p>
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onIntentExtras is skipped entirely when the fragment has no arguments, so subclasses
        // cannot rely on it to set defaults.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            onIntentExtras(arguments, savedInstanceState);
        }
        // delegate
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                // Unlike the other forwards, delegates here also receive the fragment itself.
                fragmentDelegate.onCreate(this, savedInstanceState);
            }
        }
    }

    @Override
    @CallSuper
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // delegate
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                fragmentDelegate.onActivityCreated(savedInstanceState);
            }
        }
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        // delegate
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                fragmentDelegate.onStart();
            }
        }
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        // delegate
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                fragmentDelegate.onResume();
            }
        }
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // delegate
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                fragmentDelegate.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();
        // delegate
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                fragmentDelegate.onPause();
            }
        }
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
        // delegate
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                fragmentDelegate.onStop();
            }
        }
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        super.onDestroyView();
        // delegate
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                fragmentDelegate.onDestroyView();
            }
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // Bindings and the StateView are dropped before super.onDestroy, while delegates are told
        // only after it.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        stateView = null;
        super.onDestroy();
        // delegate
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                fragmentDelegate.onDestroy();
            }
        }
    }

    @Override
    @CallSuper
    public void onDetach() {
        super.onDetach();
        // delegate
        if (!delegateIsEmpty()) {
            for (FragmentDelegate fragmentDelegate : fragmentDelegates) {
                fragmentDelegate.onDetach();
            }
        }
    }

    /// call by onCreateView()
    @LayoutRes
    protected abstract int getLayoutId();

    /// call by onViewCreated
    protected abstract void onInitial(@Nullable Bundle savedInstanceState);

    /// call by onCreate
    protected abstract void onIntentExtras(@NonNull Bundle bundle,
            @Nullable Bundle savedInstanceState);

    /// call by onViewCreated
    protected abstract void onProcessLogic(@Nullable Bundle savedInstanceState);

    /**
     * add delegate:<br>
     * must be called after onAttach
     *
     * @param fragmentDelegate fragmentDelegate
     */
    public void addFragmentDelegate(FragmentDelegate fragmentDelegate) {
        // Calling this before onAttach throws; nothing checks for duplicates, so a delegate added
        // twice is notified twice per callback.
        if (fragmentDelegates == null) {
            throw new RuntimeException(
                    "fragmentDelegates == null,please after onAttach invoke addFragmentDelegate");
        }
        fragmentDelegates.add(fragmentDelegate);
    }

    private boolean delegateIsEmpty() {
        // True before onAttach as well as when no delegate has been added, so each forwarding loop
        // is skipped in both cases.
        return fragmentDelegates == null || fragmentDelegates.isEmpty();
    }

    @Override
    public void toLoginActivity() {
        // Both clears run at once on the calling thread; only the navigation below is deferred.
        LoginStatus.getInstance(getActivity()).logout();//清除登录信息
        NetClientManager.getInstance().cleanToken();//清空token,下次登录在重新获取token
        // The Handler uses the calling thread's Looper; 100 ms later it opens the login screen
        // with the fragment's current context and posts RefreshLoginView(1) on the default
        // EventBus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountLoginActivity.startActivity(getContext());
                EventBus.getDefault().post(new RefreshLoginView(1));
            }
        }, 100);
    }

    @Override
    public void doApiFailure(int code, final String message) {
        // The loading state is hidden for every code, including codes that match none of the cases
        // below.
        cancelLoadingDialog();
        // Example: 408 sets apiSuccess false, sets apiMessage to the network-check text and toasts
        // it; 500 and 409 only toast, with 409 showing the message passed in; unmatched codes
        // change nothing else.
        switch (HttpCodeEnum.getEnum(code)) {
        case CODE_200:
            apiSuccess = true;
            apiMessage = "";
            break;
        case CODE_500:// 服务器异常
            showToast(getString(R.string.please_check_server_error));
            break;
        case CODE_408:
            apiSuccess = false;
            apiMessage = getString(R.string.please_check_network);
            showToast(apiMessage);
            break;
        case CODE_409:
            showToast(message);
            break;
        default:
            break;
        }
    }

    @Override
    public void showNetRetryView(StateView.OnRetryClickListener retryClickListener) {
        // Does nothing before the StateView is attached or after onDestroy; each call replaces the
        // previous retry listener.
        if (stateView != null) {
            // network failure view
            stateView.showView(2);
            stateView.setRetryClickListener(retryClickListener);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Needs both the apiIsShowLoading flag and an attached StateView; otherwise the call is
        // silently ignored.
        if (apiIsShowLoading && stateView != null) {
            // loading view
            stateView.showView(1);
        }
    }

    private ProgressDialog createProgressDialog() {
        return null;
    }

    @Override
    public void cancelLoadingDialog() {
        // Hides every StateView state, so it also removes a retry view shown by showNetRetryView.
        if (stateView != null) {
            stateView.hideAllView();
        }
    }

    protected void showToast(String message) {
        // Shows the message through the ToastManager obtained with the hosting activity.
        ToastManager.getInstance(getActivity()).showToast(message);
    }
}
