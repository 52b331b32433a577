package api

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ns.whasappstatus.utils.CookieUtils
import retrofit2.Retrofit

/**
 * Retrofit for Instagram's API: the Int picks the Remote Config user agent (2 story, 3 post page,
 * 4 post API, 5 login) and the stored session cookie goes with every request.
 */
object InstaApiClient {
    private val clients = HashMap<Int, Retrofit>()

    internal fun userAgent(type: Int): String = FirebaseRemoteConfig.getInstance().getString(
        when (type) {
            3 -> "insta_user_agent_post"
            4 -> "insta_user_agent_post_api"
            5 -> "insta_user_agent_login"
            else -> "insta_user_agent_story"
        }
    )

    @JvmStatic
    @Synchronized
    fun getClient(type: Int): Retrofit = clients.getOrPut(type) {
        RetrofitClient.build("https://i.instagram.com/", RetrofitClient.httpClient().newBuilder().addInterceptor { chain ->
            val builder = chain.request().newBuilder().header("User-Agent", userAgent(type))
            val cookie = CookieUtils.getInstagramCookie()
            if (chain.request().header("Cookie") == null && cookie.isNotEmpty()) builder.header("Cookie", cookie)
            chain.proceed(builder.build())
        }.build())
    }

    @JvmStatic
    fun getRetrofit(type: Int): Retrofit = getClient(type)
}
