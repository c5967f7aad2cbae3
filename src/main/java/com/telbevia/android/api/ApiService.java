/*
 * Declares Retrofit GET calls, resolved against the client's base URL, for version data and the
 * cross-promotion list.
 */
package com.telbevia.android.api;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

    @GET("mobilestores/https/cross_promo_photoapps/verison.json")
    Call<VersionList> getVersion();

    @GET("mobilestores/https/cross_promo_sampleapps/cross_promo_samplephoto_apps.json")
    Call<CrossPromotionList> getMyJSON();




}
