/*
 * Declares one Retrofit GET call whose whole request URL is supplied by the caller.
 */
package com.si.mojemoj_indianshortvideoapp.Rest;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiInterface {
    @GET
    Call<Object> getvideo(@Url String url);
}
