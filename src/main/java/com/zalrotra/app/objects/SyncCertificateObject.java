/*
 * Wraps a type string and a list of Data entries, each pairing an achievements string with a node,
 * a refid and a timestamp. Both outer fields are private and set only by the constructor, which
 * stores the list reference as given.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

public class SyncCertificateObject
{
    private List<Data> data;

    private String type;

    public SyncCertificateObject(String type, List<Data> data)
    {
        this.type = type;
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data
    {
        /**
         * Package-private, so code outside this package reaches these fields only through the
         * public getters and setters.
         */
        String achievements;

        String node;

        String refid;

        /**
         * A primitive long, so it reads 0 until set.
         */
        long timestamp;

        public String getAchievements()
        {
            return achievements;
        }

        public String getNode()
        {
            return node;
        }

        public String getRefid()
        {
            return refid;
        }

        public long getTimestamp()
        {
            return timestamp;
        }

        public void setAchievements(String achievements)
        {
            this.achievements = achievements;
        }

        public void setNode(String node)
        {
            this.node = node;
        }

        public void setRefid(String refid)
        {
            this.refid = refid;
        }

        public void setTimestamp(long timestamp)
        {
            this.timestamp = timestamp;
        }
    }


}
