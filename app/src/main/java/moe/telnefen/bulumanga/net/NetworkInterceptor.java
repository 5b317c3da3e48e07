/*
 * Passes each request through unchanged and copies the timing that the finished response already
 * carries into two headers. header replaces any header of the same name instead of adding a second
 * one.
 */
package moe.telnefen.bulumanga.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Puts the request's send and receive times on the response as the OkHttp-Sent-Millis and
 * OkHttp-Received-Millis headers, which the callbacks read to time each request.
 */
class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Must proceed first, because both timestamps exist only on the finished response.
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .header("OkHttp-Sent-Millis", String.valueOf(response.sentRequestAtMillis()))
                .header("OkHttp-Received-Millis", String.valueOf(response.receivedResponseAtMillis()))
                .build();
    }
}
