package moe.telnefen.bulumanga.net;

import com.a.a.ab;
import com.a.a.v;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Manga;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Each path starts with "/", so it resolves from the host root of the base URL set in
 * RetrofitHelper.
 */
public interface RetrofitHelper$Api {
    @GET(value = "/home/m/genre/{destiny}")
    Call<ab> getCategories(@retrofit2.http.Path("destiny") String destiny, @Query("lang") String lang); //分类json

    @GET
    Call<ab> getCategoryMangaList(@Url String url, @Query("lang") String lang); //某分类下的漫画列表

    @GET(value = "/bulu/home/m/1")
    Call<v> getFeature(@Query("lang") String lang); //主页json

    @GET(value = "/bulu/home/hotRelease")
    Call<List<Manga>> getHotRelease();

    @GET(value = "/bulu/home/recommend")
    Call<Manga> getRecommend();

    @GET(value = "/bulu/detail/{mangaId}")
    Call<ab> getDetail(@retrofit2.http.Path("mangaId") int mangaId); //漫画详情

    @GET("/bulu/download/{source}/{mangaId}")
    Call<ab> getChaptersForDownload(@retrofit2.http.Path("source") String source, @retrofit2.http.Path("mangaId") int mangaId);

    @GET(value = "/bulu/page/m/{source}/{mangaId}/{chapterId}")
    Call<ab> getPages(@retrofit2.http.Path("source") String source, @retrofit2.http.Path("mangaId") int mangaId, @retrofit2.http.Path("chapterId") int chapterId);

    @GET(value = "/bulu/list/m/ranking/{pageNum}")
    Call<ab> getRank(@retrofit2.http.Path("pageNum") int num, @Query("lang") String lang); //排行榜

    @GET(value = "/bulu/list/m/latest/{pageNum}")
    Call<ab> getLatest(@retrofit2.http.Path("pageNum") int num, @Query("lang") String lang); //最新漫画

    @GET(value = "/bulu/language")
    Call<v> getLanguages(); //可用语言
}
