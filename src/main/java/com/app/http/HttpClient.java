/*
 * Declares one Retrofit service whose methods all take an absolute @Url, so the placeholder base
 * URL never decides the host. Several methods have identical signatures apart from their names.
 * Each request first passes ServerUrlInterceptor, which may redirect it to AppConfig.serverUrl,
 * then AuthInterceptor. Gson converts bodies and replies, and results come as RxJava3 Observables
 * that send nothing until subscribed.
 */
package com.app.http;

import com.gartaro.entity.gson.IpLocationInfo;
import com.gartaro.entity.gson.WeatherInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.common.json.RequestParams;
import app.net.auth.AuthInterceptor;
import io.reactivex.rxjava3.core.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's HTTP service. Every method takes the full URL. Backend and game-server answers come
 * back as the raw envelope, which the observers in com.gartaro.http.observer read; the AMap
 * answers come back as their entities.
 */
public interface HttpClient {

    /**
     * The JVM initializes Holder on the first call, so the service is built once, lazily and
     * without locking.
     */
    static HttpClient getInstance() {
        return Holder.INSTANCE;
    }

    @GET
    Observable<JsonElement> get(@Url String url);

    @GET
    Observable<JsonElement> fetch(@Url String url);

    @GET
    Observable<JsonElement> getList(@Url String url);

    @GET
    Observable<JsonElement> getScreenInfos(@Url String url);

    @GET
    Observable<JsonElement> getQuestion(@Url String url);

    @GET
    Observable<JsonElement> gameOver(@Url String url);

    @GET
    Observable<JsonElement> revokeToken(@Url String url);

    /**
     * Adds model as a query parameter: get(u, 2) requests u?model=2, or u&model=2 when u already
     * has a query.
     */
    @GET
    Observable<JsonElement> get(@Url String url, @Query("model") int model);

    @GET
    Observable<JsonElement> getWithParam(@Url String url, @Query("model") int model);

    /**
     * getPagedList(u, 1, 20, 3) requests u?page=1&limit=20&type=3.
     */
    @GET
    Observable<JsonElement> getPagedList(@Url String url, @Query("page") int page, @Query("limit") int limit, @Query("type") int type);

    /**
     * Retrofit sends an empty body for a bodyless POST.
     */
    @POST
    Observable<JsonElement> post(@Url String url);

    @POST
    Observable<JsonElement> post(@Url String url, @Body RequestParams body);

    @POST
    Observable<JsonElement> post(@Url String url, @Body JsonObject body);

    /**
     * This is a POST with the object as its JSON body. It is told apart from the GET overloads
     * only by parameter types.
     */
    @POST
    Observable<JsonElement> get(@Url String url, @Body JsonObject body);

    @POST
    Observable<JsonElement> postTo(@Url String url, @Body RequestParams body);

    @POST
    Observable<JsonElement> send(@Url String url, @Body RequestParams body);

    @POST
    Observable<JsonElement> uploadGroupName(@Url String url, @Body RequestParams body);

    @POST
    Observable<JsonElement> updateSids(@Url String url, @Body RequestParams body);

    @POST
    Observable<JsonElement> bindScreen(@Url String url, @Body RequestParams body);

    @POST
    Observable<JsonElement> switchContent(@Url String url, @Body RequestParams body);

    @POST
    Observable<JsonElement> postList(@Url String url, @Body RequestParams body);

    @POST
    Observable<JsonElement> haveNextRound(@Url String url, @Body RequestParams body);

    @POST
    Observable<JsonElement> checkAnswer(@Url String url, @Body RequestParams body);

    @POST
    Observable<JsonElement> postFeatherStart(@Url String url, @Body JsonObject body);

    @POST
    Observable<JsonElement> postQuickAnswerStart(@Url String url, @Body JsonObject body);

    @POST
    Observable<JsonElement> postBatonQuestion(@Url String url, @Body JsonObject body);

    @POST
    Observable<JsonElement> postQuickAnswerQuestion(@Url String url, @Body JsonObject body);

    @POST
    Observable<JsonElement> request(@Url String url, @Body JsonObject body);

    @POST
    Observable<JsonElement> postJson(@Url String url, @Body JsonObject body);

    @POST
    Observable<JsonElement> requestWithParams(@Url String url, @Body JsonObject body);

    /**
     * Posts a JSON array at the top level rather than an object.
     */
    @POST
    Observable<JsonElement> submit(@Url String url, @Body JsonArray body);

    @PUT
    Observable<JsonElement> put(@Url String url);

    @PUT
    Observable<JsonElement> put(@Url String url, @Body RequestParams body);

    @PUT
    Observable<JsonElement> put(@Url String url, @Body JsonObject body);

    /**
     * Parsed into the entity rather than the raw envelope; key and city become query parameters.
     */
    @GET
    Observable<WeatherInfo> getWeather(@Url String url, @Query("key") String key, @Query("city") String city);

    @GET
    Observable<IpLocationInfo> getIpLocation(@Url String url, @Query("key") String key);

    /** Builds the one service on first use. */
    final class Holder {
        /**
         * Interceptors run in the order added, so the URL is rewritten before AuthInterceptor sees
         * the request.
         */
        static final HttpClient INSTANCE = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new ServerUrlInterceptor())
                        .addInterceptor(new AuthInterceptor())
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(HttpClient.class);

        private Holder() {
        }
    }
}
