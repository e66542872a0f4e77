package com.zalrotra.app.apis;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.utils.AppConfiguration;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
  private static Retrofit retrofit = null;

  /**
   * Builds one Retrofit for the api base URL on first use and returns that same instance
   * afterwards. JSON bodies go through a lenient Gson over the app's shared OkHttpClient.
   */
  public static Retrofit getClient() {
    if (retrofit == null) {
      retrofit = build(AppConfiguration.INSTANCE.getApiUrl());
    }
    return retrofit;
  }

  /**
   * A Retrofit for the given base URL, as the api, quantum, retina and harmony clients use it.
   * Callbacks run on the main thread, as Retrofit does on Android (off Dalvik it would call back
   * on OkHttp's threads, where the callers' LiveData and views can't be touched).
   */
  static Retrofit build(String baseUrl) {
    Gson gson = new GsonBuilder()
        .setLenient()
        .create();
    return new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(HTApplication.getAppContext().getOkHttpClient())
        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
        .build();
  }
}
