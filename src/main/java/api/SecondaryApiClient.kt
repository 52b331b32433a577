package api

import retrofit2.Retrofit

/** Retrofit for Instagram's web pages and API where the caller sends the session cookie itself. */
object SecondaryApiClient {
    private val clients = HashMap<Int, Retrofit>()

    @JvmStatic
    @Synchronized
    fun getClient(type: Int): Retrofit = clients.getOrPut(type) {
        RetrofitClient.build("https://i.instagram.com/", RetrofitClient.httpClient().newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("User-Agent", InstaApiClient.userAgent(type)).build())
        }.build())
    }

    @JvmStatic
    fun getRetrofit(type: Int): Retrofit = getClient(type)
}
