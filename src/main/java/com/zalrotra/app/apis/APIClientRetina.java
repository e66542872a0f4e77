package com.zalrotra.app.apis;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.utils.AppConfiguration;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClientRetina {
  private static Retrofit retrofit = null;

  /**
   * Builds one Retrofit for the retina base URL on first use and returns that same instance
   * afterwards. JSON bodies go through a lenient Gson over the app's shared OkHttpClient.
   */
  public static Retrofit getClient() {
    if (retrofit == null) {
      Gson gson = new GsonBuilder()
          .setLenient()
          .create();

      retrofit =
          new Retrofit.Builder()
              .baseUrl(AppConfiguration.INSTANCE.getRetinaUrl())
              .addConverterFactory(GsonConverterFactory.create(gson))
              .client(HTApplication.getAppContext().getOkHttpClient())
              .callbackExecutor(androidx.core.content.ContextCompat.getMainExecutor(HTApplication.getAppContext())) // Retrofit on Android: callbacks on the main thread
              .build();
    }
    return retrofit;
  }
}
