/*
 * Builds one lazily created Retrofit client for the yellow pages REST API and exposes its
 * endpoints through the IWebApi interface. The first getInstance call assembles an OkHttp client
 * with full body logging, 60-second timeouts and a header-adding interceptor, reads the base URL
 * from a string resource and caches the resulting proxy in a static field; later calls return that
 * proxy and ignore their context. Each IWebApi method returns an unexecuted Call whose JSON reply
 * Gson turns into model objects. Data endpoints page through rows using page, pageSize and
 * lastUpdate query values, and matching delete endpoints take a DeleteIds body and return integer
 * lists.
 */
package ixmeto.uco.co.il.yelowpages.rest;

import android.content.Context;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.model.Banner;
import ixmeto.uco.co.il.yelowpages.model.Business;
import ixmeto.uco.co.il.yelowpages.model.Category;
import ixmeto.uco.co.il.yelowpages.model.City;
import ixmeto.uco.co.il.yelowpages.model.CommentResponse;
import ixmeto.uco.co.il.yelowpages.model.Coupon;
import ixmeto.uco.co.il.yelowpages.model.DeleteIds;
import ixmeto.uco.co.il.yelowpages.model.LastUpdateResponse;
import ixmeto.uco.co.il.yelowpages.model.Official;
import ixmeto.uco.co.il.yelowpages.model.Person;
import ixmeto.uco.co.il.yelowpages.model.Photo;
import ixmeto.uco.co.il.yelowpages.model.Rate;
import ixmeto.uco.co.il.yelowpages.model.RecommendedCategory;
import ixmeto.uco.co.il.yelowpages.model.SpecialCategory;

public class WebApiManager {

    /**
     * Null until the first getInstance call, then kept for as long as the class stays loaded.
     */
    private static IWebApi sInstance;

    /**
     * The context is read only on the first call, to fetch R.string.api_url; Retrofit rejects a
     * base URL whose path does not end in a slash, so build would throw there.
     */
    public static IWebApi getInstance(Context context) {
        if (sInstance == null) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Added before the header interceptor, and interceptors run in the order added, so the
            // logged request lacks the two headers appended below.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
            // Each limit applies separately to its own phase, so a slow call fails only once a
            // single connect, write or read step passes 60 seconds.
            builder.connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);

            // Runs on every request after the logging interceptor, copying the original headers
            // and appending the two fixed application headers.
            builder.addInterceptor(chain -> {
                Request original = chain.request();

                // add appends rather than replaces, so a request that already carries either
                // header would send it twice.
                Headers headers = original.headers().newBuilder()
                        .add("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID")
                        .add("X-Parse-REST-API-Key", "YOUR_PARSE_REST_API_KEY")
                        .build();
                // Only the headers change; method, URL and body stay as in the original request.
                Request request = original.newBuilder()
                        .headers(headers)
                        .build();
                return chain.proceed(request);
            });

            // Gson is the only converter, so JSON keys map onto model field names and every body
            // is written as JSON.
            sInstance = new Retrofit.Builder()
                    .baseUrl(context.getResources().getString(R.string.api_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build()
                    .create(IWebApi.class);
        }
        return sInstance;
    }

    /**
     * Retrofit generates the implementation; a returned Call sends nothing until execute or
     * enqueue is invoked on it.
     */
    public interface IWebApi {
        /**
         * The only GET here; the reply is one LastUpdateResponse object rather than a list.
         */
        @GET("ApiYp/GetLastUpdateDate")
        Call<LastUpdateResponse> getUpdates(
                @Query("lang") String lang,
                @Query("all") boolean all,
                @Query("lastUpdate") String lastUpdateDate);


        /**
         * With only the Gson converter installed, the String body is serialized as a quoted JSON
         * string, and Retrofit refuses a null body value.
         */
        @POST("ApiYp/GetCompanyPages")
        Call<List<Business>> getBusiness(
                @Query("lang") String lang,
                @Query("page") int page,
                @Query("all") boolean all,
                @Query("lastUpdate") String lastUpdate,
                @Query("pageSize") int pageSize,
                @Query("encryption") boolean encryption,
                @Body String body);

        /**
         * Sends a DeleteIds object as the JSON body and gets back a list of integer ids.
         */
        @POST("ApiYp/DeleteCompanyPages")
        Call<List<Integer>> getBusinessDeleteIds(
                @Body DeleteIds body);

        @POST("ApiYp/GetOfficialDatas")
        Call<List<Official>> getOfficial(
                @Query("lang") String lang,
                @Query("page") int page,
                @Query("all") boolean all,
                @Query("lastUpdate") String lastUpdate,
                @Query("pageSize") int pageSize,
                @Query("encryption") boolean encryption,
                @Body String body);

        @POST("ApiYp/DeleteOfficialDatas")
        Call<List<Integer>> getOfficialDeleteIds(
                @Body DeleteIds body);

        @POST("ApiYp/GetWhiteDatas")
        Call<List<Person>> getPerson(
                @Query("lang") String lang,
                @Query("page") int page,
                @Query("all") boolean all,
                @Query("lastUpdate") String lastUpdate,
                @Query("pageSize") int pageSize,
                @Query("encryption") boolean encryption,
                @Body String body);

        @POST("ApiYp/DeleteWhiteDatas")
        Call<List<Integer>> getPersonDeleteIds(
                @Body DeleteIds body);

        /**
         * Unlike the business, official and person calls, coupons send no lang or encryption
         * value.
         */
        @POST("ApiYp/GetCoupons")
        Call<List<Coupon>> getCoupons(
                @Query("page") int page,
                @Query("all") boolean all,
                @Query("lastUpdate") String lastUpdate,
                @Query("pageSize") int pageSize,
                @Body String body);

        @POST("ApiYp/DeleteCoupons")
        Call<List<Integer>> getCouponsDeleteIds(
                @Body DeleteIds body);

        /**
         * Takes only a body, with no paging or query values.
         */
        @POST("ApiYp/GetBanners")
        Call<List<Banner>> getBanners(
                @Body String body);

        @POST("ApiYp/GetCompanyImages")
        Call<List<Photo>> getPhotos(@Query("id") String id,
                                    @Body String body);

        /**
         * The body sits between page and pageSize, but Retrofit binds by annotation, so parameter
         * order does not change the request.
         */
        @POST("ApiYp/GetCompanyComments")
        Call<List<Rate>> getRates(
                @Query("page") int page,
                @Body String body,
                @Query("pageSize") int pageSize);

        @POST("ApiYp/GetCategory")
        Call<List<Category>> getCategories(
                @Query("lang") String lang,
                @Body String body);

        @POST("ApiYp/GetRecommendedCategory")
        Call<List<RecommendedCategory>> getRecCategories(
                @Query("lang") String lang,
                @Body String body);

        @POST("ApiYp/GetSpecialCategory")
        Call<List<SpecialCategory>> getSpecialCategories(
                @Query("lang") String lang,
                @Body String body);

        @POST("ApiYp/GetCitys")
        Call<List<City>> getCities(
                @Query("lang") String lang,
                @Body String body);

        /**
         * Text, name, business id and value all travel in the query string, URL-encoded by
         * Retrofit; the reply is a single CommentResponse.
         */
        @POST("ApiYp/AddCompanyComment")
        Call<CommentResponse> addRate(
                @Query("text") String text,
                @Query("name") String userName,
                @Query("BusinessID") String busId,
                @Query("value") int rate,
                @Body String body);

    }

}
