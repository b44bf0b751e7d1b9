/*
 * Builds a Retrofit client for the backend's form endpoints. configRetrofitApi reads the token
 * once and installs an OkHttp interceptor that adds it to every request of that client. Each Api
 * method posts its map as form fields and returns the raw body, which callers parse themselves.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.user.ControllerUser;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's form calls, on ApiUtils.getApiPath, with the signed-in user's token in the
 * Authorization header. Each answers JSON with a boolean "Result".
 */
public class RetrofitUtils {

    public static Api configRetrofitApi(Context context) {
        // Read once, when the client is built: an Api made before sign-in keeps sending no token,
        // so make a new one after the token changes.
        final String token = new ControllerUser(context).getToken();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (!TextUtils.isEmpty(token)) {
                    // header() replaces any Authorization already on the request rather than
                    // adding a second one.
                    request = request.newBuilder().header(RequestUtils.HEADER_AUTHORIZATION, token).build();
                }
                return chain.proceed(request);
            }
        }).build();

        // Retrofit rejects a base URL that does not end in "/", and the relative paths below
        // resolve against it.
        return new Retrofit.Builder()
                .baseUrl(ApiUtils.getApiPath(context))
                .client(client)
                .build()
                .create(Api.class);
    }

    public interface Api {

        @FormUrlEncoded
        @POST("profile/update")
        Call<ResponseBody> updateProfile(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("programming/schedule")
        Call<ResponseBody> scheduleProgramming(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("programming/cancel")
        Call<ResponseBody> cancelScheduleProgramming(@FieldMap Map<String, String> params);
    }
}
