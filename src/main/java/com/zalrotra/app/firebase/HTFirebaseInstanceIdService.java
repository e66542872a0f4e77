/*
 * Declares a class whose only member is a tag string built from its simple name.
 */
package com.zalrotra.app.firebase;

public class HTFirebaseInstanceIdService {
  private final String TAG = HTFirebaseInstanceIdService.class.getSimpleName();

}
