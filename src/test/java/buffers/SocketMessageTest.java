/*
 * Round-trips SocketMessage through protobuf's toByteArray and parseFrom, checking that a POST
 * message comes back equal, non-ASCII body included, and that setting two members of the
 * SocketDataCase oneof keeps only the last one set.
 */
package buffers;

import static org.junit.Assert.assertEquals;

import buffers.Socket.SocketMessage;
import org.junit.Test;

public class SocketMessageTest {

    @Test
    public void postSurvivesWriteAndParse() throws Exception {
        SocketMessage sent = SocketMessage.newBuilder()
                .setAck("a1")
                .setEvt(SocketMessage.Event.POST)
                .setTopic("topic-1")
                .setPost(PostsOuterClass.Post.newBuilder()
                        .setId("p1").setBody("héllo ✓").setKind("text").setUser("u1").setTs(1700000000000L))
                .build();

        SocketMessage read = SocketMessage.parseFrom(sent.toByteArray());

        assertEquals(sent, read);
        // The non-ASCII body checks that string fields survive UTF-8 encoding.
        assertEquals("héllo ✓", read.getPost().getBody());
        assertEquals(SocketMessage.SocketDataCase.POST, read.getSocketDataCase());
    }

    @Test
    public void oneofKeepsOnlyTheLastData() throws Exception {
        SocketMessage read = SocketMessage.parseFrom(SocketMessage.newBuilder()
                .setPost(PostsOuterClass.Post.newBuilder().setId("p1"))
                .setErr(Socket.Error.newBuilder().setCode(403).setMsg("denied"))
                .build().toByteArray());

        assertEquals(SocketMessage.SocketDataCase.ERR, read.getSocketDataCase());
        assertEquals(403, read.getErr().getCode());
        // Reading an unset oneof member yields its default instance, whose id is the empty string.
        assertEquals("", read.getPost().getId());
    }
}
