/*
 * OkHttp interceptor that decompresses response bodies as gzip after the rest of the chain has
 * run. A response without a Content-Encoding header is logged with a warning and returned
 * unchanged. A response with the header and a body has its source wrapped in an Okio GzipSource
 * and is rebuilt around the new body.
 */
package de.tallario.taviosapp.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

public class GzipResponseInterceptor implements Interceptor{

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return unzip(response);
    }

    private Response unzip(final Response response) throws IOException {
        // Wenn das Response-Objekt keinen Content-Encoding-Header besitzt
        if(response.header("Content-Encoding") == null) {
            Log.w(GzipResponseInterceptor.class.getSimpleName(), "Content ist kein gzip! Das könnte die Performance verschlechtern!");
        }

        //If there is not body or the body is not in gzip than stop here
        if (response.body() == null || response.header("Content-Encoding") == null) {
            return response;
        }

        // Ansonsten: Gzip entpacking
        GzipSource responseBody = new GzipSource(response.body().source());
        // Content-Encoding and Content-Length are removed because the body handed on is already
        // decoded, and its length no longer matches the compressed size.
        Headers strippedHeaders = response.headers().newBuilder().removeAll("Content-Encoding").removeAll("Content-Length").build();
        // Decoding is lazy: the GzipSource is read as the caller consumes the buffered body, not
        // inside this method.
        return response.newBuilder().headers(strippedHeaders).body(new RealResponseBody(strippedHeaders, Okio.buffer(responseBody))).build();
    }
}
