/*
 * Declares two generic Retrofit calls whose full URL is given per call through @Url. One is a GET
 * and the other a form-encoded POST built from formData. Both return the raw body as a String.
 */
package cn.evsafen.app.account.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AccountApiService {

    @GET
    Call<String> get(@Url String url);

    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @FieldMap Map<String, Object> formData);

}
