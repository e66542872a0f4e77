// Stand-in for SoLoader (com.facebook.soloader:soloader), written from the app's callers.
package com.facebook.soloader;

import android.content.Context;

/** Nothing to load: the stand-ins that use it have no native code. */
public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
