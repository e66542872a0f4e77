/*
 * Request holder with one private string field, built from five string arguments.
 */
package com.zalrotra.app.objects;

public class AQRequest {
    private String aq;

    public AQRequest(String token, String uid, String asset, String clusterid, String text) {
    }
}
