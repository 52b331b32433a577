package api

import retrofit2.Retrofit

/** Retrofit for Instagram's web pages and API: InstaApiClient's, so a cookie the caller passes wins, else the stored session goes along. */
object SecondaryApiClient {
    @JvmStatic
    fun getClient(type: Int): Retrofit = InstaApiClient.getClient(type)

    @JvmStatic
    fun getRetrofit(type: Int): Retrofit = getClient(type)
}
