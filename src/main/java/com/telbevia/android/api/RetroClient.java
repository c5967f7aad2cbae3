package com.telbevia.android.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {


        /**
         * Retrofit requires a base URL ending in '/', and the ApiService paths are resolved
         * against it. The promo.root.url system property points it at another host.
         */
        private static final String ROOT_URL = System.getProperty("promo.root.url", "https://promo-host.example/");


        /**
         * Connect and read timeouts are one minute each. Each getApiService call builds a new
         * client and Retrofit instance.
         */
        private static OkHttpClient okClient(){

            return new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();

        }

        private static Retrofit getRetrofitInstance() {

            return new Retrofit.Builder()
                    .baseUrl(ROOT_URL)
                    .client(okClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
        public static ApiService getApiService() {

            return getRetrofitInstance().create(ApiService.class);
        }

    }
