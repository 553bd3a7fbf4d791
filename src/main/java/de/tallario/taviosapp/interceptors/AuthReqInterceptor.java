/*
 * OkHttp interceptor that adds an x-access-token header to every outgoing request. The token comes
 * from the app's default shared preferences under the key "token", and an empty string is sent
 * when none is stored. Before passing the rebuilt request down the chain, it logs the request's
 * Accept-Encoding header and URL at verbose level.
 */
package de.tallario.taviosapp.interceptors;

import android.preference.PreferenceManager;
import android.util.Log;

import de.tallario.taviosapp.TallarioApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthReqInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String token =
                PreferenceManager.getDefaultSharedPreferences(TallarioApplication.getAppContext())
                        .getString("token", "");
        Log.v("AuthReqInterceptor", "gzip header: " + request.header("Accept-Encoding"));
        Log.v("AuthReqInterceptor", "url: " + request.url());
        // addHeader appends rather than replaces; method and body are copied over from the
        // original request unchanged.
        request = request.newBuilder().addHeader("x-access-token", token)
                .method(request.method(), request.body())
                .build();
        return chain.proceed(request);
    }
}
