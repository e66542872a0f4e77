/*
 * Event-wrapped reply whose payload carries three lists: nodes typed as
 * ModuleUnitObjectNew.Data.Nodes, programs typed as ProgramObjectNew.Data, and per-program
 * participant counts that reuse SyncResponseProgress.ProgramParticipant.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncResponseProgressProgram {

    public Data data;
    public  String event;

    public SyncResponseProgressProgram() {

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

        public List<ModuleUnitObjectNew.Data.Nodes>nodes;
        public List<ProgramObjectNew.Data>programs;
        /**
         * Has no getter or setter, unlike nodes and programs, so callers read and write it
         * directly as a public field.
         */
        public List<SyncResponseProgress.ProgramParticipant> program_participants;

        public Data() {

        }

        public List<ModuleUnitObjectNew.Data.Nodes> getNodes() {
            return nodes;
        }

        public List<ProgramObjectNew.Data> getPrograms() {
            return programs;
        }

        public void setNodes(List<ModuleUnitObjectNew.Data.Nodes> nodes) {
            this.nodes = nodes;
        }

        public void setPrograms(List<ProgramObjectNew.Data> programs) {
            this.programs = programs;
        }
    }
}
