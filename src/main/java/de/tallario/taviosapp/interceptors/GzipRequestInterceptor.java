package de.tallario.taviosapp.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server for gzip-compressed responses by adding "Accept-Encoding: gzip". The request body
 * is sent unchanged; GzipResponseInterceptor unpacks the compressed answer.
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept-Encoding", "gzip")
                .build();
        return chain.proceed(request);
    }
}
