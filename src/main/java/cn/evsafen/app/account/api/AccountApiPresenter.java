/*
 * Runs account-module requests against caller-given URLs and reports each failure both to the
 * caller's ApiCallback and to the presenter's view. get and post each wrap a blocking Retrofit
 * call in a Callable, hand it to ThreadSwitchHelper, and route its result or exception to the
 * callback. getResponse turns a non-2xx reply into an HttpCodeExceptioin, so HTTP errors and
 * network failures arrive at the same onFailure path. The AccountApiService proxy is created once
 * per presenter, in the constructor.
 */
package cn.evsafen.app.account.api;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.evsafen.app.common.enums.HttpCodeEnum;
import cn.evsafen.app.common.exceptioin.HttpCodeExceptioin;
import cn.evsafen.app.common.net.BasePresenter;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.net.ThreadSwitchHelper;

import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Response;

public class AccountApiPresenter extends BasePresenter {

    /**
     * 账户模块api服务
     */
    private AccountApiService apiService;

    /**
     * 构造函数
     *
     * @param context
     * @param view
     */
    public AccountApiPresenter(@NonNull Context context, @NonNull BaseView view) {
        super(context, view);
        apiService = NetClientManager.getInstance().create(AccountApiService.class);
    }

    /**
     * get http请求
     *
     * @param url
     * @param apiCallback
     */
    public void get(String url, ApiCallback apiCallback) {

        Callable<String> callable = () -> {
            // The Call is built inside the callable, so both creating and executing it happen
            // wherever ThreadSwitchHelper runs the task.
            Call<String> apiCall = apiService.get(url);
            return getResponse(apiCall);
        };

        ThreadSwitchHelper<String> threadSwitchHelper = new ThreadSwitchHelper<>();
        threadSwitchHelper.task(callable)
                .execute(new ThreadSwitchHelper.Callback<String>() {
                    @Override
                    public void onSuccess(String object) {
                        apiCallback.onSuccess(object);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        apiCallback.onFailure(e);
                        // The caller's onFailure runs first, then the view is told. A caller that
                        // keeps the default no-op still gets the view's error report.
                        reportFailure(e);
                    }
                });
    }

    /**
     * post http 请求
     *
     * @param url
     * @param formData
     * @param apiCallback
     */
    public void post(String url, Map<String, Object> formData, ApiCallback apiCallback) {

        Callable<String> callable = () -> {
            // formData becomes form fields through @FieldMap, so each value is sent as its
            // converted string.
            Call<String> apiCall = apiService.post(url, formData);
            return getResponse(apiCall);
        };

        ThreadSwitchHelper<String> threadSwitchHelper = new ThreadSwitchHelper<>();
        threadSwitchHelper.task(callable)
                .execute(new ThreadSwitchHelper.Callback<String>() {
                    @Override
                    public void onSuccess(String object) {
                        apiCallback.onSuccess(object);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        apiCallback.onFailure(e);
                        // Same ordering as in get: caller first, then the view.
                        reportFailure(e);
                    }
                });
    }

    /**
     * Hands a failed request to the view, as the other presenters do: the loading dialog closes
     * and the error is shown.
     */
    private void reportFailure(Exception e) {
        // An HTTP error keeps the server's status code and reason phrase, such as 404 with its
        // message.
        if (e instanceof HttpCodeExceptioin) {
            HttpCodeExceptioin httpCodeExceptioin = (HttpCodeExceptioin) e;
            baseView.doApiFailure(httpCodeExceptioin.getErrorCode(), httpCodeExceptioin.getErrorMessage());
        } else {
            // Any other exception, such as an IOException from execute on a timeout or lost
            // connection, has no server status. It is reported as CODE_408's value with an empty
            // message.
            baseView.doApiFailure(HttpCodeEnum.CODE_408.toValue(), "");
        }
    }

    /**
     * 响应请求
     *
     * @param call
     * @param <T>
     * @return T
     * @throws Exception
     */
    protected <T> T getResponse(Call<T> call) throws Exception {
        T t = null;
        // A null call skips the request and returns null.
        if (call != null) {
            // execute blocks the current thread until the reply arrives or an IOException is
            // thrown, which is why it runs inside the callable.
            Response<T> response = call.execute();
            // isSuccessful covers codes 200 to 299. The body can still be null, for example on a
            // 204 reply.
            if (response.isSuccessful()) {
                t = response.body();
            } else {
                // A 500 reply, for instance, becomes an exception carrying code 500 and the
                // reply's reason phrase, which reportFailure later shows.
                HttpCodeExceptioin httpCodeExceptioin = new HttpCodeExceptioin();
                httpCodeExceptioin.setErrorCode(response.code());
                httpCodeExceptioin.setErrorMessage(response.message());
                throw httpCodeExceptioin;
            }
        }
        return t;
    }

    /**
     * ApiCallback
     */
    public interface ApiCallback {

        void onSuccess(String object);

        /**
         * Callers that care only about success need not override this, because reportFailure
         * informs the view either way.
         */
        default void onFailure(Exception e) {
        }
    }


}
