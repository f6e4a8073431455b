/*
 * Declares a Retrofit endpoint that fetches sun times by latitude, longitude and date, with an
 * untyped response.
 */
package com.jalsavel.skyatdawnlw.client.suntime

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.Date

interface Api {

    @GET("json?formatted=0")
    fun getSunTimes(@Query("lat") lat: Double, @Query("lng") lng: Double, @Query("date") date: Date): Call<Any>
}
