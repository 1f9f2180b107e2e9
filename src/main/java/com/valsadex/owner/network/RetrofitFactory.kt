/*
 * Holds one lazily built Retrofit whose OkHttp client adds the stored token header to each request
 * when a token is present and logs basic request and response lines. Responses are parsed with
 * Gson, and calls can return RxJava2 types. The client is built on the first getInstance call.
 */
package com.valsadex.owner.network

import com.valsadex.owner.utils.Constant
import com.valsadex.owner.utils.SPreference
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 全局唯一的 Retrofit
 */
object RetrofitFactory {
    /**
     * Read through the delegate inside the interceptor on each request, not once when the client
     * is built.
     */
    private val token: String by SPreference("token", "")

    private val retrofit: Retrofit by lazy {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                // 登录后带上 token
                val request = chain.request()
                // An empty token leaves the request unchanged; otherwise a rebuilt copy carries
                // the token header, since OkHttp requests cannot be modified in place.
                val t = token
                chain.proceed(
                    if (t.isEmpty()) request
                    else request.newBuilder().header("token", t).build()
                )
            }
            .addInterceptor(logging)
            .build()
        Retrofit.Builder()
            .baseUrl(Constant.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun getInstance(): Retrofit = retrofit
}
