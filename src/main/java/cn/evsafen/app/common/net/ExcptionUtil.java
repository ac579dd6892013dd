/*
 * Maps network exceptions to short messages for the user, through a lazily created shared
 * instance.
 */
package cn.evsafen.app.common.net;

import cn.evsafen.app.common.exceptioin.HttpCodeExceptioin;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ExcptionUtil {

    private static final String SOCKETTIMEOUTEXCEPTION = "连接超时";
    private static final String JSONSYNTAXEXCEPTION = "解析异常";
    private static final String CONNECTEXCEPTION = "请检查网络设置";
    public static final String UNAUTHORIZED = "HTTPCODE[401]";

    private static ExcptionUtil instance;

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static ExcptionUtil getInstance() {
        if (instance == null) {
            synchronized (ExcptionUtil.class) {
                if (instance == null) {
                    instance = new ExcptionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Types are checked in order. Every HttpCodeExceptioin maps to UNAUTHORIZED regardless of its
     * code. Any other type, or a null argument (instanceof is false for null), yields an empty
     * string.
     */
    public String getExcptionMsg(Exception e) {
        if (e instanceof ConnectException) {
            return CONNECTEXCEPTION;
        } else if (e instanceof JsonSyntaxException) {
            return JSONSYNTAXEXCEPTION;
        } else if (e instanceof SocketTimeoutException) {
            return SOCKETTIMEOUTEXCEPTION;
        } else if (e instanceof HttpCodeExceptioin) {
            return UNAUTHORIZED;
        }
        return "";
    }
}
