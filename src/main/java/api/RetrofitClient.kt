package api

import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * The app's Retrofit client. Every call passes a full URL. With the system property
 * `whasappstatus.server` set (e.g. http://127.0.0.1:8089) every request goes to that server instead,
 * the original host becoming the first path segment: the local stand-in server of stubs/server.
 */
object RetrofitClient {
    @JvmField
    val Companion = this

    private val client: Retrofit by lazy { build("https://www.status-host.example/", httpClient()) }

    @JvmStatic
    fun getRetrofit(): Retrofit = client

    fun retrofit(): Retrofit = client

    @JvmStatic
    fun httpClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val server = System.getProperty("whasappstatus.server")
        if (server.isNullOrEmpty()) chain.proceed(request) else {
            val url = request.url
            val target = server.toHttpUrl().newBuilder().addPathSegment(url.host)
                .addEncodedPathSegments(url.encodedPath.removePrefix("/")).encodedQuery(url.encodedQuery).build()
            chain.proceed(request.newBuilder().url(target).build())
        }
    }.build()

    internal fun build(baseUrl: String, client: OkHttpClient): Retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client)
        .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) } // as Retrofit does on a device
        .addConverterFactory(object : Converter.Factory() {
            override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit)
                    : Converter<ResponseBody, *>? {
                if (type != Any::class.java) return null
                val bodyAs = annotations.filterIsInstance<BodyAs>().firstOrNull()
                    ?: return Converter<ResponseBody, Any> { body -> ResponseBody.create(body.contentType(), body.bytes()) }
                return Converter<ResponseBody, Any> { body -> Gson().fromJson(body.charStream(), bodyAs.value.java) }
            }
        })
        .addConverterFactory(GsonConverterFactory.create()).build()
}
