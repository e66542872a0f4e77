/*
 * Event-wrapped reply whose payload pairs a list of program entries, typed as
 * ProgramObjectNew.Data, with a long time value; unknown keys are skipped on both levels.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncResponseProgram {

    public Data data;
    public String event;

    public SyncResponseProgram() {

    }

    public Data getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {

        public List<ProgramObjectNew.Data> data;
        public long time;

        public Data() {

        }

        public List<ProgramObjectNew.Data> getData() {
            return data;
        }

        public long getTime() {
            return time;
        }

        public void setData(List<ProgramObjectNew.Data> data) {
            this.data = data;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
