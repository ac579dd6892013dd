/*
 * Hands a string-producing task to ThreadSwitchHelper, parses the resulting text into a
 * ResponseEntity subtype with Gson, and routes the outcome to one ApiCallback. The outcome is
 * success, a login request, the retry view or a failure with a code. The task must be set through
 * task() before execute, and the callback sees onShowLoading first and onCloseLoading before any
 * result.
 */
package cn.evsafen.app.common.net;

import android.support.annotation.Nullable;

import cn.evsafen.app.common.callback.ApiCallback;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.enums.HttpCodeEnum;
import cn.evsafen.app.common.exceptioin.HttpCodeExceptioin;
import cn.evsafen.app.common.util.GsonUtil;
import cn.evsafen.app.common.util.L;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

public class NetThreadHelper<E> {

    private Callable<String> callable;

    /**
     * Stores the task and returns this so execute can be chained; execute uses whichever task was
     * set last.
     */
    public NetThreadHelper<E> task(Callable<String> callable) {
        this.callable = callable;
        return this;
    }

    /**
     * With a null callback nothing runs at all, not even the task.
     */
    public <E extends ResponseEntity> void execute(final Class<E> targetClass, @Nullable final ApiCallback<E> callback) {
        if (callback != null) {
            callback.onShowLoading();
            new ThreadSwitchHelper<String>()
                    .task(callable)
                    .execute(new ThreadSwitchHelper.Callback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Loading is closed before parsing, so every outcome below begins with
                            // the indicator already hidden.
                            callback.onCloseLoading();
                            E t = null;
                            // A parse error is logged and swallowed, leaving t null, so malformed
                            // JSON in a successful reply is reported as a 500 failure rather than
                            // reaching the exception branch.
                            try {
                                t = GsonUtil.GsonToBean(result, targetClass);
                            } catch (Exception ex) {
                                L.e("GsonUtil.GsonToBean error:" + ex.getMessage());
                            }
                            // The body's own code field decides the outcome. For example, a body
                            // with code 401 asks for login, 200 succeeds, and 404 goes to
                            // onFailure with the body's message.
                            if (t == null) {
                                callback.onFailure(HttpCodeEnum.CODE_500.toValue(), "Api response is null");
                            } else if (t.getCode() == 401) {
                                //未登录或登录过期
                                callback.onNeedLogin();
                            } else if (t.getCode() == 200) {
                                //请求成功
                                callback.onSuccess(t);
                            } else {
                                //请求失败
                                callback.onFailure(t.getCode(), t.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            callback.onCloseLoading();
                            //请求失败
                            if (e instanceof HttpCodeExceptioin) {
                                HttpCodeExceptioin httpCodeExceptioin = (HttpCodeExceptioin) e;
                                HttpCodeEnum httpCodeEnum = HttpCodeEnum.getEnum(httpCodeExceptioin.getErrorCode());
                                switch (httpCodeEnum) {
                                    case CODE_401:
                                        //未登录或登录过期
                                        callback.onNeedLogin();
                                        break;
                                    default:
                                        callback.onFailure(httpCodeExceptioin.getErrorCode(), httpCodeExceptioin.getErrorMessage());
                                        break;
                                }
                            } else if (e instanceof ConnectException) {
                                callback.showNetRetryView();
                            } else if (e instanceof JsonSyntaxException) {
                                callback.showNetRetryView();
                            } else if (e instanceof SocketTimeoutException) {
                                callback.showNetRetryView();
                            } else {
                                // Every type ExcptionUtil recognises is caught above, so msg here
                                // is always an empty string and the failure is reported as 409.
                                String msg = ExcptionUtil.getInstance().getExcptionMsg(e);
                                callback.onFailure(HttpCodeEnum.CODE_409.toValue(), msg);
                            }
                        }
                    });
        }
    }

}
