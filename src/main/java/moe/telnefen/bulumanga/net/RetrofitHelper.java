package moe.telnefen.bulumanga.net;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one Retrofit instance, built on first use on the shared OkHttpClient, with Gson converting
 * bodies.
 */
public class RetrofitHelper {

    private static Retrofit instance;

    public static Retrofit getRetrofit() {
        if (instance == null)
            return createRetrofit();
        else
            return instance;
    }

    private static Retrofit createRetrofit() {
        // The null check is repeated under the class lock, so only one instance is ever built.
        synchronized (RetrofitHelper.class) {
            if (instance == null)
                instance = new Retrofit.Builder().client(HttpHelper.getClient()).addConverterFactory(GsonConverterFactory.create()).baseUrl("http://comics.example").build();
        }
        return instance;
    }
}
