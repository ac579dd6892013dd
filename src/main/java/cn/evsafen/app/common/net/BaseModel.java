/*
 * Gives model subclasses one helper that runs a Retrofit call synchronously and turns an
 * unsuccessful HTTP reply into a thrown error.
 */
package cn.evsafen.app.common.net;

import cn.evsafen.app.common.exceptioin.HttpCodeExceptioin;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseModel {

    /**
     * Returns null for a null call or an empty body; a non-2xx reply throws with its status code
     * and message.
     */
    protected <T> T getResponse(Call<T> call) throws Exception {
        T t = null;
        if (call != null) {
            Response<T> response = call.execute();
            if (response.isSuccessful()) {
                t = response.body();
            } else {
                HttpCodeExceptioin exceptioin = new HttpCodeExceptioin();
                exceptioin.setErrorCode(response.code());
                exceptioin.setErrorMessage(response.message());
                throw exceptioin;
            }
        }
        return t;
    }

}
