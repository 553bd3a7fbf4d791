/*
 * OkHttp interceptor that unwraps successful responses. For status 200 it parses the body as a
 * JSON object and replaces the body with the JSON object stored under "returnvalue". The new
 * response copies code, headers, request and protocol from the original and keeps its content
 * type. If parsing fails, or "returnvalue" is missing or not an object, the JSONException path is
 * taken. Other status codes pass through untouched, and 403 also prints a line to standard output.
 */
package de.tallario.taviosapp.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom OkHttp ResponseInterceptor, der bei Status 200 das Feld "returnvalue"
 * aus dem Response-Body als neuen Body übernimmt
 */
public class RestErrorResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response oldResponse = chain.proceed(chain.request());

        if(oldResponse.code() == 200) {

            // Reads the whole body; if JSON parsing then fails, the text read is handed on in a new
            // body.
            String res = oldResponse.body().source().readUtf8();
            try {
                // Example: a body of {"returnvalue":{"id":1}} becomes {"id":1}; a body of
                // {"ok":true} throws in getJSONObject and takes the catch branch.
                JSONObject oldResponseJson = new JSONObject(res);
                ResponseBody newResponseBody = ResponseBody.create(
                        oldResponse.body().contentType(),
                        oldResponseJson.getJSONObject("returnvalue").toString());
                newResponseBody.close();
                Response.Builder responseBuilder = new Response.Builder();
                responseBuilder.code(oldResponse.code());
                responseBuilder.headers(oldResponse.headers());
                responseBuilder.request(oldResponse.request());
                responseBuilder.protocol(oldResponse.protocol());
                responseBuilder.body(newResponseBody);
                return responseBuilder.build();
            } catch (JSONException e) {
                e.printStackTrace();
                // A new body is needed because readUtf8 above has already consumed the old body's
                // source.
                return oldResponse.newBuilder()
                        .body(ResponseBody.create(oldResponse.body().contentType(), res)).build();
            }

        } else {
            if(oldResponse.code() == 403){
                System.out.println("ERROOOOOOOOOOR");
            }

        }

        return oldResponse;
    }



}
