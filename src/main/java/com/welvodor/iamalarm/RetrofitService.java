/*
 * Declares two Retrofit GET calls, to the relative paths "version" and "contents", each read into
 * a RetrofitRepo.
 */
package com.welvodor.iamalarm;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RetrofitService {
    @GET("version")
    Call<RetrofitRepo> getVersion();

    @GET("contents")
    Call<RetrofitRepo> getContents();
}
