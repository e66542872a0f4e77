/*
 * Both methods have empty bodies, so initialising or logging events through this class does
 * nothing.
 */
package com.zalrotra.app.analytics;

import android.content.Context;

@SuppressWarnings("unused")
public class GAHelper {

    public static void init() {
    }

    public static void events(final Context context, final String siteEvent, final String siteAction,
                              final String siteLabel, final String[] valList) {
    }

}
