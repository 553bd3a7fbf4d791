package de.tallario.taviosapp.interceptors;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Passes every request through unchanged. The loading dialog is shown and hidden by
 * TallarioRestCallback; this interceptor runs on an OkHttp thread and must not touch views.
 */
public class LoadingCreatorInterceptor implements Interceptor {

    public LoadingCreatorInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
