/*
 * Holds one lazily built OkHttp client that every request here and RetrofitHelper share. It offers
 * an asynchronous GET and a blocking reachability check.
 */
package moe.telnefen.bulumanga.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {

    private static OkHttpClient client;
    private static final MediaType jsonMediaType
            = MediaType.parse("application/json; charset=utf-8");


    /**
     * Once the first call has built the client, later calls return the same instance without
     * taking the lock.
     */
    public static OkHttpClient getClient() {
        if (client == null)
            return createClient();
        else
            return client;
    }

    public static void enqueueGet(String url, Callback callback) throws IOException {
        Request request = new Request.Builder().url(url).build();
        getClient().newCall(request).enqueue(callback);
    }

    /**
     * Blocks the calling thread. Returns true only for a 2xx response and false on any
     * IOException.
     */
    public static boolean isReachable(String url) {
        boolean isSuccessful = false;
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = getClient().newCall(request).execute();
            isSuccessful = response.isSuccessful();
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isSuccessful;
    }

    private static OkHttpClient createClient() {
        // The second null check under the lock means threads that race past getClient's check
        // still build only one client.
        synchronized (HttpHelper.class) {
            if (client == null)
                client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).addNetworkInterceptor(new NetworkInterceptor()).build();
        }
        return client;
    }
}
