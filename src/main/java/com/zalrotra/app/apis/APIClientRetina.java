package com.zalrotra.app.apis;

import com.zalrotra.app.utils.AppConfiguration;

import retrofit2.Retrofit;

public class APIClientRetina {
  private static Retrofit retrofit = null;

  /**
   * Builds one Retrofit for the retina base URL on first use and returns that same instance
   * afterwards.
   */
  public static Retrofit getClient() {
    if (retrofit == null) {
      retrofit = APIClient.build(AppConfiguration.INSTANCE.getRetinaUrl());
    }
    return retrofit;
  }
}
