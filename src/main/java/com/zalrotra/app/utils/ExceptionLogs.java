/*
 * Accepts non-fatal exception logs; the empty method body discards each one.
 */
package com.zalrotra.app.utils;

import com.zalrotra.app.objects.ExceptionLogsObject;

public class ExceptionLogs {
    public static void nonFatalLogs(ExceptionLogsObject exceptionLogsObject) {
    }
}
