/*
 * Declares the HTTP calls the app makes through Retrofit. Each method returns a Call that the
 * caller runs. Methods with @Url take the full address at call time, while the api/v1 paths are
 * resolved against the Retrofit base URL. Calls typed Call<Any> or Call<Any?> get their body from
 * whichever converter handles them, and BodyAs names the target class for two of them.
 */
package api

import com.ns.whasappstatus.uimodel.ReelsMediaResponse
import com.ns.whasappstatus.uimodel.ReelsTrayResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The web endpoints the app calls (content server, Instagram, the TikTok download page, media files). */
interface AccountService {
    /**
     * The Cache-Control header is passed on each call, so each caller picks its own caching
     * policy.
     */
    @GET
    fun fetchDailyStatuses(@Header("Cache-Control") cacheControl: String, @Url url: String): Call<ResponseBody>

    @GET
    fun getDailyVideos(@Header("Cache-Control") cacheControl: String, @Url url: String): Call<ResponseBody>

    /**
     * url, lang and token are sent as form fields in the POST body, and the address to post to is
     * given separately.
     */
    @FormUrlEncoded
    @POST
    fun fetchDownloadPage(
        @Url url: String, @Field("url") videoUrl: String, @Field("lang") lang: String, @Field("token") token: String
    ): Call<ResponseBody>

    @GET
    fun fetchUrl(@Url url: String): Call<ResponseBody>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<Any?>

    @GET("api/v1/feed/reels_media/")
    fun getReelsMedia(@Query("reel_ids") userPk: String): Call<ResponseBody>

    @GET("api/v1/feed/user/{pk}/reel_media/")
    fun getReelsByPk(@Header("Cookie") cookie: String?, @Path("pk") pk: String): Call<ReelsMediaResponse>

    /**
     * encoded = true sends reelId as given, without percent-encoding, so any escaping must already
     * be in the string.
     */
    @GET("api/v1/feed/reels_media/")
    fun getHighlightReels(@Query(value = "reel_ids", encoded = true) reelId: String): Call<Any>

    @GET("api/v1/users/web_profile_info/")
    fun getUserByUsername(@Query("username") userName: String): Call<Any?>

    /**
     * RUNTIME retention lets code read this annotation by reflection when the call is handled.
     */
    @BodyAs(ReelsTrayResponse::class)
    @GET("api/v1/feed/reels_tray/")
    fun getReelsTrayWithCookie(@Header("Cookie") cookie: String?): Call<Any>

    @BodyAs(ReelsTrayResponse::class)
    @GET("api/v1/feed/reels_tray/")
    fun getReelsTray(): Call<Any>
}

/** The class an untyped (Call<Any>) endpoint's body is read into; without it the raw ResponseBody is handed on. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class BodyAs(val value: kotlin.reflect.KClass<*>)
