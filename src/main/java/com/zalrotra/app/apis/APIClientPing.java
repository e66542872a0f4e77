/*
 * Builds a single Retrofit instance for the ping service on first use and returns the same one
 * afterwards. It converts bodies with protocol buffers and sends requests through the
 * application's shared OkHttp client.
 */
package com.zalrotra.app.apis;

import com.google.gson.GsonBuilder;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.utils.AppConfiguration;

import retrofit2.Retrofit;
import retrofit2.converter.protobuf.ProtoConverterFactory;

public class APIClientPing {
  private static Retrofit retrofit = null;

  public static Retrofit getClient() {
    // Later calls skip the build and reuse the cached instance.
    if (retrofit == null) {
      new GsonBuilder()
          .setLenient()
          .create();

      retrofit =
          new Retrofit.Builder()
              .baseUrl(AppConfiguration.INSTANCE.getPingUrl())
              .addConverterFactory(ProtoConverterFactory.create())
              .client(HTApplication.getAppContext().getOkHttpClient())
              .callbackExecutor(androidx.core.content.ContextCompat.getMainExecutor(HTApplication.getAppContext())) // Retrofit on Android: callbacks on the main thread
              .build();
    }
    return retrofit;
  }
}
