/*
 * Builds one Retrofit instance on first use and declares the server endpoints as the Api
 * interface. Retrofit reuses HttpHelper's client, so its five-second connect timeout and network
 * interceptor apply to every Api call. Callers create an Api from getRetrofit() and enqueue the
 * Call it returns. JsonObject and JsonArray results then go to JsonHelper for parsing.
 */
package moe.telnefen.bulumanga.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import java.util.List;
import moe.telnefen.bulumanga.db.bean.Manga;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    private static Retrofit instance;

    public static Retrofit getRetrofit() {
        if (instance == null)
            return createRetrofit();
        else
            return instance;
    }

    private static Retrofit createRetrofit() {
        synchronized (RetrofitHelper.class) {
            if (instance == null)
                instance = new Retrofit.Builder().client(HttpHelper.getClient()).addConverterFactory(GsonConverterFactory.create()).baseUrl("http://comics.example").build();
        }
        return instance;
    }

    public interface Api {
        @GET(value = "/home/m/genre/{destiny}")
        Call<JsonObject> getCategories(@retrofit2.http.Path("destiny") String destiny, @Query("lang") String lang); //分类json

        @GET
        Call<JsonObject> getCategoryMangaList(@Url String url, @Query("lang") String lang); //某分类下的漫画列表

        @GET(value = "/bulu/home/m/1")
        Call<JsonArray> getFeature(@Query("lang") String lang); //主页json

        @GET(value = "/bulu/home/hotRelease")
        Call<List<Manga>> getHotRelease();

        @GET(value = "/bulu/home/recommend")
        Call<Manga> getRecommend();

        @GET(value = "/bulu/detail/{mangaId}")
        Call<JsonObject> getDetail(@retrofit2.http.Path("mangaId") int mangaId); //漫画详情

        @GET("/bulu/download/{source}/{mangaId}")
        Call<JsonObject> getChaptersForDownload(@retrofit2.http.Path("source") String source, @retrofit2.http.Path("mangaId") int mangaId);

        /**
         * DownloadTask calls this endpoint. The JSON body becomes the chapter's Reading and is
         * also saved as its index file.
         */
        @GET(value = "/bulu/page/m/{source}/{mangaId}/{chapterId}")
        Call<JsonObject> getPages(@retrofit2.http.Path("source") String source, @retrofit2.http.Path("mangaId") int mangaId, @retrofit2.http.Path("chapterId") int chapterId);

        @GET(value = "/bulu/list/m/ranking/{pageNum}")
        Call<JsonObject> getRank(@retrofit2.http.Path("pageNum") int num, @Query("lang") String lang); //排行榜

        @GET(value = "/bulu/list/m/latest/{pageNum}")
        Call<JsonObject> getLatest(@retrofit2.http.Path("pageNum") int num, @Query("lang") String lang); //最新漫画

        @GET(value = "/bulu/language")
        Call<JsonArray> getLanguages(); //可用语言
    }
}
