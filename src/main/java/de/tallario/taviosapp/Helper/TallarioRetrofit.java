/*
 * Builds a Retrofit instance for the app's base URL with a Jackson converter. Its OkHttp client
 * has interceptors for gzip, a loading indicator, optional authentication and logging. get builds
 * a new client and a new Retrofit on every call, and the withAuth flag decides whether the auth
 * interceptor is added.
 */
package de.tallario.taviosapp.Helper;

import android.content.Context;
import android.util.Log;

import de.tallario.taviosapp.BuildConfig;
import de.tallario.taviosapp.TallarioApplication;
import de.tallario.taviosapp.interceptors.AuthReqInterceptor;
import de.tallario.taviosapp.interceptors.GzipRequestInterceptor;
import de.tallario.taviosapp.interceptors.GzipResponseInterceptor;
import de.tallario.taviosapp.interceptors.LoadingCreatorInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class TallarioRetrofit {

    private Context mContext;

    private LoadingCreator loadingCreator;

    public TallarioRetrofit(Context context) {
        mContext = context;
    }

    public static void call() {

    }


    public Retrofit get(boolean withAuth) {

        // Only the read timeout is raised, to 40 seconds. Connect and write timeouts keep OkHttp's
        // defaults.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().readTimeout(40, TimeUnit.SECONDS);

        HttpLoggingInterceptor httpLogInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, including any credentials added by the
        // auth interceptor, so it is used in debug builds only.
        httpLogInterceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Application interceptors run in the order they are added: gzip request, gzip response,
        // loading, then auth, then logging last. The logged request therefore already carries
        // whatever auth adds.
        httpClient.addInterceptor(new GzipRequestInterceptor());
        httpClient.addInterceptor(new GzipResponseInterceptor());
        httpClient.addInterceptor(new LoadingCreatorInterceptor(mContext));

        if (withAuth) {
            Log.v("AUTHENTIFICATION", "added");
            httpClient.interceptors().add(new AuthReqInterceptor());
        } else {
            Log.v("AUTHENTIFICATION", "Not added");
        }

        httpClient.interceptors().add(httpLogInterceptor);

        return new Retrofit.Builder()
                .baseUrl(TallarioApplication.getBASE_URL())
                .client(httpClient.build())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

}
