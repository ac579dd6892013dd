/*
 * Base screen that fixes the lifecycle order subclasses plug into, and implements BaseView so
 * presenter callbacks can drive loading, retry, login and failure handling. onCreate inflates the
 * layout, binds views and reads intent extras, then calls onInitial, attaches the StateView, calls
 * onProcessLogic and finally notifies the delegates; each later lifecycle step goes to the same
 * delegate manager. Requests on the shared NetClientManager are cancelled once per finishing
 * activity, in onPause or else in onDestroy. apiSuccess and apiMessage hold the outcome of the
 * last doApiFailure call for subclasses to read.
 */
package cn.evsafen.app.common.component.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.delegate.ActivityDelegate;
import cn.evsafen.app.common.delegate.ActivityDelegateManager;
import cn.evsafen.app.common.delegate.IActivityDelegateManager;
import cn.evsafen.app.common.enums.HttpCodeEnum;
import cn.evsafen.app.common.event.RefreshLoginView;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.util.AppManager;
import cn.evsafen.app.common.util.NetStateUtil;
import cn.evsafen.app.common.util.ToastManager;
import cn.evsafen.app.common.widget.StateView;

import com.bumptech.glide.Glide;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * 创建网络请求的状态view
     */
    protected StateView stateView;

    /**
     * Holds the ButterKnife bindings made in onCreate; onDestroy unbinds and clears them.
     */
    private Unbinder unbinder;

    /**
     * Created in onCreate before any subclass hook runs, so addActivityDelegate works from
     * onIntentExtras onward; released and nulled in onDestroy.
     */
    private IActivityDelegateManager delegateManager;

    /**
     * api调用成功标识，默认为false.
     */
    protected boolean apiSuccess = false;
    /**
     * api调用信息.
     */
    protected String apiMessage = "";
    /**
     * api调用是否显示弹窗
     */
    protected boolean apiIsShowLoading = true;

    protected boolean dataLoadCompleted = false;

    /**
     * Set when onPause has cancelled the requests because this activity is finishing.
     */
    private boolean requestsCancelled = false;

    /**
     * 初始化获取布局id.
     * 子类必须实现此方法.
     *
     * @return 布局id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化获取数据.
     * 子类必须实现此方法.
     *
     * @param extras             Intent extras
     * @param savedInstanceState Instance State
     */
    protected abstract void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState);

    /**
     * 初始化View.
     * 子类必须实现此方法.
     *
     * @param savedInstanceState Instance State
     */
    protected abstract void onInitial(@Nullable Bundle savedInstanceState);

    /**
     * 初始化处理数据.
     * 子类必须实现此方法.
     *
     * @param savedInstanceState Instance State
     */
    protected abstract void onProcessLogic(@Nullable Bundle savedInstanceState);

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with the AppManager.finishActivity call in onDestroy.
        AppManager.getAppManager().addActivity(this);
        //设置布局
        setContentView(interceptContentView(getLayoutId()));

        // Binding must follow setContentView, because ButterKnife looks up the annotated views in
        // the content that was just set.
        unbinder = ButterKnife.bind(this);

        delegateManager = new ActivityDelegateManager();

        //获取传递过来的数据
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // onIntentExtras runs only when the intent carries extras, so subclasses cannot rely
            // on it being called.
            if (extras != null) {
                onIntentExtras(extras, savedInstanceState);
            }
        }

        //初始化View
        onInitial(savedInstanceState);
        //初始化请求数据状态view
        if (apiIsShowLoading) {
            // The flag is read after onIntentExtras and onInitial, so a subclass must clear
            // apiIsShowLoading in one of them to skip attaching; then stateView stays null and the
            // loading and retry methods do nothing.
            stateView = StateView.attach(this);
        }
        //初始化处理数据
        onProcessLogic(savedInstanceState);

        // Delegates see onCreate last, after the subclass has finished its own setup.
        delegateManager.dispatchCreate(this, savedInstanceState);
    }

    /**
     * Inflates with the decor view as parent but without attaching, so the root's layout params
     * are built from the decor view while setContentView does the adding; subclasses can override
     * this to wrap the layout.
     */
    protected View interceptContentView(@LayoutRes int layoutResID) {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        View contentView = LayoutInflater.from(this).inflate(layoutResID, view, false);
        return contentView;
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        delegateManager.dispatchStart();
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        delegateManager.dispatchStop();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // internalReceiver is non-null only after registerReceiver(String[]) has run with a
        // non-null array.
        if (internalReceiver != null) {
            unregisterReceiver(internalReceiver);
        }
        AppManager.getAppManager().finishActivity(this);
        // Clears Glide's in-memory image cache each time a screen based on this class is
        // destroyed.
        Glide.get(this).clearMemory();
        unbinder.unbind();
        unbinder = null;
        // Swaps the content for an empty layout after unbinding, which detaches the old view tree
        // from the window.
        setContentView(interceptContentView(R.layout.empty_view));
        delegateManager.dispatchDestroy();
        delegateManager.release();
        delegateManager = null;
        stateView = null;
        mContext = null;
        // Skipped when onPause has already cancelled: by now the activity underneath has resumed,
        // and a second cancelAll would kill the requests it may have started.
        if (!requestsCancelled) {
            NetClientManager.getInstance().cancelAll();
        }
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        delegateManager.dispatchPause();
        // A finishing activity cancels here: the activity below resumes and starts its requests
        // before this one's onDestroy runs.
        if (isFinishing()) {
            NetClientManager.getInstance().cancelAll();
            requestsCancelled = true;
        }
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        delegateManager.dispatchResume();
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegateManager.dispatchSaveInstanceState(outState);
    }

    protected void addActivityDelegate(ActivityDelegate activityDelegate) {
        delegateManager.addActivityDelegate(activityDelegate);
    }

    @Override
    public void toLoginActivity() {
        // Local login state and the network token are cleared at once; only opening the login
        // screen and posting RefreshLoginView wait 100 ms, on a Handler bound to the calling
        // thread's looper.
        LoginStatus.getInstance(this).logout();
        NetClientManager.getInstance().cleanToken();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountLoginActivity.startActivity(BaseActivity.this);
                EventBus.getDefault().post(new RefreshLoginView(1));
            }
        }, 100);
    }

    @Override
    public void doApiFailure(int code, String msg) {
        // The loading view is hidden first, for every code including success.
        cancelLoadingDialog();
        // Example: the 408 with an empty message from PresenterCallbackImpl.showNetRetryView lands
        // in CODE_408, sets apiSuccess to false and shows the network-check string, ignoring msg.
        HttpCodeEnum httpCodeEnum = HttpCodeEnum.getEnum(code);
        switch (httpCodeEnum) {
            case CODE_200:
                apiSuccess = true;
                apiMessage = "";
                break;

            case CODE_408:
                apiSuccess = false;
                apiMessage = getString(R.string.please_check_network);
                showToast(apiMessage);
                break;

            case CODE_409:
                apiSuccess = false;
                // Only this case shows the message supplied by the caller.
                apiMessage = msg;
                showToast(apiMessage);
                break;

            case CODE_500:
                apiSuccess = false;
                apiMessage = getString(R.string.please_check_server_error);
                showToast(apiMessage);
                break;

            // Any other code leaves apiSuccess and apiMessage as they were and shows nothing.
            default:
                break;
        }
    }

    @Override
    public void showNetRetryView(StateView.OnRetryClickListener onRetryClickListener) {
        if (stateView != null) {
            // 2: 网络重试view
            stateView.showView(2);
            stateView.setRetryClickListener(onRetryClickListener);
        }
    }

    @Override
    public void showLoadingDialog() {
        // The flag is checked again here, so clearing it after onCreate also stops later loading
        // views.
        if (apiIsShowLoading && stateView != null) {
            // 1: 加载中view
            stateView.showView(1);
        }
    }

    private ProgressDialog createProgressDialog() {
        return null;
    }

    @Override
    public void cancelLoadingDialog() {
        if (stateView != null) {
            stateView.hideAllView();
        }
    }

    /**
     * 检测网络
     */
    protected void checkNetAvailable() {
        // Only warns; callers carry on whether or not a connection exists.
        if (!NetStateUtil.isConnected(this)) {
            ToastManager.getInstance(this).showToast(getString(R.string.please_check_network));
        }
    }

    protected void showToast(String msg) {
        ToastManager.getInstance(this).showToast(msg);
    }

    /**
     * 是否登陆
     */
    protected boolean isLogin() {
        // When not logged in, this finishes the current screen, opens the login screen and returns
        // false, so callers should stop their own work on false.
        boolean isLogin = true;
        if (!LoginStatus.getInstance(this).isLogin()) {
            isLogin = false;
            this.finish();
            AccountLoginActivity.startActivity(this);
        }
        return isLogin;
    }

    /**
     * 注册广播.
     *
     * @param actions 行为
     */
    protected final void registerReceiver(String[] actions) {
        // A null array registers nothing and leaves internalReceiver unset.
        if (null != actions) {
            IntentFilter intentfilter = new IntentFilter();
            // This fixed action is added to every filter alongside the caller's actions.
            intentfilter.addAction("com.yuntongxun.Intent_ACTION_KICK_OFF");
            for (String action : actions) {
                intentfilter.addAction(action);
            }
            // One receiver instance is reused across calls, and onDestroy unregisters it.
            if (internalReceiver == null) {
                internalReceiver = new InternalReceiver();
            }
            registerReceiver(internalReceiver, intentfilter);
        }
    }

    /**
     * 操作广播.
     *
     * @param context 上下文
     * @param intent  意图
     */
    protected void handleReceiver(Context context, Intent intent) {
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null, false);
    }

    public void startActivity(Class<?> clz, boolean removeActivity) {
        startActivity(clz, null, removeActivity);
    }

    /**
     * The bundle, when given, is copied into the intent's extras; removeActivity asks AppManager
     * to finish this screen right after the new one is started.
     */
    public void startActivity(Class<?> clz, Bundle bundle, boolean removeActivity) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (removeActivity) {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    public void startNextActivity(Class<?> activityClass, String keyName, Serializable serializable) {
        // The value goes in as a Serializable extra under keyName for the started screen to read.
        Intent intent = new Intent(mContext, activityClass);
        intent.putExtra(keyName, serializable);
        startActivity(intent);
    }


    private class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                handleReceiver(context, intent);
            }
        }
    }

    /**
     * Created lazily by registerReceiver(String[]); onDestroy unregisters it when set.
     */
    public InternalReceiver internalReceiver;
}
