/*
 * Defines three protobuf-lite messages for a socket channel. SocketMessage carries an ack string,
 * an Event number and a topic, plus at most one payload: a boolean typing flag, a Post, an
 * IsTyping or an Error. Each message changes only through its Builder, which copies the instance
 * before the first write and then calls the message's private setters. Parsing starts at the
 * static parseFrom overloads, which hand DEFAULT_INSTANCE to the library; the library then calls
 * dynamicMethod with MERGE_FROM_STREAM to read tags into fields. Serialization runs
 * getSerializedSize and then writeTo, and both skip any field that holds its default value.
 */
package buffers;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves only as a namespace for the nested message types; the private constructor below keeps it
 * from being instantiated.
 */
public final class Socket {
    private Socket() {
    }

    /**
     * Leaves the registry unchanged, so calling it has no effect whatever registry is passed.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Message with a single UTF-8 string, body, on field 1. An empty body counts as unset and is
     * left out of the encoding.
     */
    public static final class IsTyping extends GeneratedMessageLite<IsTyping, IsTyping.Builder> implements IsTypingOrBuilder {
        public static final int BODY_FIELD_NUMBER = 1;
        /**
         * Shared empty instance. The parse and builder entry points start from it,
         * SocketMessage.getIstyping returns it when no IsTyping is held, and the static block
         * freezes it.
         */
        private static final IsTyping DEFAULT_INSTANCE = new IsTyping();
        /**
         * Created lazily under GET_PARSER. It is volatile so that a thread which sees it non-null
         * outside the lock also sees a fully built parser.
         */
        private static volatile Parser<IsTyping> PARSER;
        /**
         * Never null: the setters reject null and parsing stores only decoded strings, so the
         * isEmpty checks below cannot throw.
         */
        private String body_ = "";

        private IsTyping() {
        }

        /**
         * Resets body to the default instance's body, the empty string, which writeTo then omits.
         */
        private void clearBody() {
            this.body_ = getDefaultInstance().getBody();
        }

        public static IsTyping getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            // Calls toBuilder on the frozen default, so the builder's first write makes a copy and
            // the shared default stays empty.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(IsTyping prototype) {
            // Starts from the empty default and merges prototype into it, so the builder holds
            // prototype's non-default fields in its own instance.
            return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        public static IsTyping parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            // Reads a varint length prefix and then exactly that many bytes as one IsTyping, so
            // several messages can follow one another on a single stream.
            return (IsTyping) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static IsTyping parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (IsTyping) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static IsTyping parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Each parseFrom overload passes DEFAULT_INSTANCE as the prototype. The library
            // creates a fresh instance through dynamicMethod and fills it from the input.
            return (IsTyping) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static IsTyping parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (IsTyping) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static IsTyping parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (IsTyping) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static IsTyping parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (IsTyping) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads the stream to its end as one message; use parseDelimitedFrom when more data
         * follows on the same stream.
         */
        public static IsTyping parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (IsTyping) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static IsTyping parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (IsTyping) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static IsTyping parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (IsTyping) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static IsTyping parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (IsTyping) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<IsTyping> parser() {
            // Delegates to getParserForType, which reaches the GET_PARSER case of dynamicMethod
            // and so returns the one lazily created parser.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Private: only the Builder calls it, after copyOnWrite. A null value reaches throw null,
         * which raises NullPointerException.
         */
        private void setBody(String value) {
            if (value != null) {
                this.body_ = value;
                return;
            }
            throw null;
        }

        /**
         * Checks that the bytes are well-formed UTF-8 before decoding them, so body_ holds only
         * text that writeTo can encode back to the same bytes.
         */
        private void setBodyBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.body_ = value.toStringUtf8();
                return;
            }
            throw null;
        }

        /**
         * Single dispatch point the protobuf-lite runtime calls to create instances, merge, parse
         * and look up the parser. Cases that break fall through to the final return of
         * DEFAULT_INSTANCE.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new IsTyping();
                // The library treats any non-null result as initialized, and no field is checked,
                // so every IsTyping passes.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Has nothing to freeze, because the only field is an immutable String.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Each presence flag is true when that side's body is non-empty, and the visitor
                // picks the result. In a merge, other's body wins when it is non-empty; otherwise
                // this body stays. Example: this 'a' merged with other '' keeps 'a'.
                case VISIT:
                    Visitor other = (Visitor) arg0;
                    IsTyping other2 = (IsTyping) arg1;
                    this.body_ = other.visitString(!this.body_.isEmpty(), this.body_, !other2.body_.isEmpty(), other2.body_);
                    MergeFromVisitor mergeVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                // Reads tags until the input ends. Each tag is the field number shifted left three
                // bits plus the wire type.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // readTag returns 0 at the end of input, which ends the loop.
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1 with wire type 2 (length-delimited): 1<<3 | 2.
                                // A repeated occurrence overwrites the earlier body, so the last
                                // one wins, and invalid UTF-8 throws.
                                this.body_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so the parse error is
                            // wrapped. setUnfinishedMessage attaches whatever was read so far.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Turns a plain I/O failure into InvalidProtocolBufferException first,
                            // so callers see one exception type for both kinds of failure.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Parsing fills this instance in place; the value this case returns falls
                    // through to DEFAULT_INSTANCE and is not the parsed message.
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking: the unsynchronized read keeps the common path
                    // lock-free, and the second check stops two threads from each creating a
                    // parser.
                    if (PARSER == null) {
                        synchronized (IsTyping.class) {
                            if (PARSER == null) {
                                // The parser starts each new message from DEFAULT_INSTANCE and
                                // fills it through MERGE_FROM_STREAM.
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Any other request kind is rejected for this message.
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public String getBody() {
            return this.body_;
        }

        public ByteString getBodyBytes() {
            // Encodes body_ again on every call and caches nothing, so each call builds a new
            // ByteString.
            return ByteString.copyFromUtf8(this.body_);
        }

        /**
         * Memoized: memoizedSerializedSize starts at -1 and keeps the computed size afterwards.
         * The count must match exactly what writeTo emits, because an enclosing SocketMessage
         * writes it as the length prefix.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.body_.isEmpty()) {
                // Example: body 'hi' costs one tag byte, one length byte and two data bytes, 4 in
                // total; an empty body costs 0.
                size = 0 + CodedOutputStream.computeStringSize(1, getBody());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Writes the body only when it is non-empty, mirroring getSerializedSize, so a default
         * IsTyping encodes to zero bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.body_.isEmpty()) {
                output.writeString(1, getBody());
            }
        }

        /**
         * Mutable front for IsTyping. Each setter calls copyOnWrite and then the message's private
         * setter; each getter reads the current instance.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<IsTyping, Builder> implements IsTypingOrBuilder {
            private Builder() {
                // Starts out sharing the frozen default. copyOnWrite replaces it with a private
                // copy before the first change.
                super(IsTyping.DEFAULT_INSTANCE);
            }

            public Builder clearBody() {
                // copyOnWrite gives the builder its own instance before the change, so a message
                // already returned by build() keeps its value.
                copyOnWrite();
                ((IsTyping) this.instance).clearBody();
                return this;
            }

            public String getBody() {
                return ((IsTyping) this.instance).getBody();
            }

            public ByteString getBodyBytes() {
                return ((IsTyping) this.instance).getBodyBytes();
            }

            /**
             * A null value throws NullPointerException from the message's setter, after
             * copyOnWrite has already run.
             */
            public Builder setBody(String value) {
                copyOnWrite();
                ((IsTyping) this.instance).setBody(value);
                return this;
            }

            public Builder setBodyBytes(ByteString value) {
                copyOnWrite();
                ((IsTyping) this.instance).setBodyBytes(value);
                return this;
            }
        }

        static {
            // Freezes the shared default before any caller can reach it, which is why builders
            // must copy before they write.
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    /**
     * Read interface shared by IsTyping and its Builder, so code that only reads body can accept
     * either.
     */
    public interface IsTypingOrBuilder extends MessageLiteOrBuilder {
        String getBody();

        ByteString getBodyBytes();
    }

    /**
     * Message with a numeric code on field 1 and a UTF-8 msg on field 2. A zero code and an empty
     * msg count as unset.
     */
    public static final class Error extends GeneratedMessageLite<Error, Error.Builder> implements ErrorOrBuilder {
        public static final int CODE_FIELD_NUMBER = 1;
        private static final Error DEFAULT_INSTANCE = new Error();
        public static final int MSG_FIELD_NUMBER = 2;
        private static volatile Parser<Error> PARSER;
        /**
         * Read and written as an unsigned 32-bit value on the wire but held in an int. Values
         * above 2147483647 therefore appear negative here; for example, 4294967295 reads as -1.
         */
        private int code_;
        /**
         * Never null, for the same reasons as IsTyping.body_.
         */
        private String msg_ = "";

        private Error() {
        }

        /**
         * Resets code to 0, the default, which writeTo omits.
         */
        private void clearCode() {
            this.code_ = 0;
        }

        private void clearMsg() {
            // Resets msg to the empty string taken from the default instance.
            this.msg_ = getDefaultInstance().getMsg();
        }

        public static Error getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Error prototype) {
            // Uses the same copy-by-merge as IsTyping.newBuilder(prototype). A zero code or empty
            // msg in prototype is not carried over, which matches the defaults anyway.
            return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        /**
         * Reads a varint length and then one Error of that many bytes, leaving any following bytes
         * on the stream.
         */
        public static Error parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (Error) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Error parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Error) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Each overload hands DEFAULT_INSTANCE to the library as the prototype for the new
         * message.
         */
        public static Error parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (Error) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Error parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Error) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Error parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (Error) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Error parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Error) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Error parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (Error) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Error parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Error) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Error parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Error) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Error parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Error) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<Error> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Accepts any int. A negative value is written as a large unsigned number, taking five
         * bytes on the wire.
         */
        private void setCode(int value) {
            this.code_ = value;
        }

        /**
         * A null value reaches throw null and raises NullPointerException.
         */
        private void setMsg(String value) {
            if (value != null) {
                this.msg_ = value;
                return;
            }
            throw null;
        }

        /**
         * Rejects bytes that are not valid UTF-8 before decoding them into msg_.
         */
        private void setMsgBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.msg_ = value.toStringUtf8();
                return;
            }
            throw null;
        }

        /**
         * Works like IsTyping.dynamicMethod, with two fields to visit and read.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Error();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    Visitor other = (Visitor) arg0;
                    Error other2 = (Error) arg1;
                    // Presence means code != 0 and a non-empty msg. In a merge, each field that is
                    // set in other replaces this one's, field by field. Example: this {code 5, msg
                    // 'x'} merged with {code 0, msg 'y'} gives {5, 'y'}.
                    this.code_ = other.visitInt(this.code_ != 0, this.code_, other2.code_ != 0, other2.code_);
                    this.msg_ = other.visitString(!this.msg_.isEmpty(), this.msg_, !other2.msg_.isEmpty(), other2.msg_);
                    MergeFromVisitor mergeVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // A tag of 0 marks the end of input.
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is field 1 with wire type 0 (varint): 1<<3 | 0.
                                this.code_ = input.readUInt32();
                            } else if (tag == 18) {
                                // Tag 18 is field 2 with wire type 2 (length-delimited): 2<<3 | 2.
                                // Invalid UTF-8 throws.
                                this.msg_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the error so it fits the unchecked signature, keeping the
                            // partly read message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // The same double-checked lazy creation as in IsTyping, locked on Error.class.
                    if (PARSER == null) {
                        synchronized (Error.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public int getCode() {
            return this.code_;
        }

        public String getMsg() {
            return this.msg_;
        }

        /**
         * Encodes msg_ again on each call.
         */
        public ByteString getMsgBytes() {
            return ByteString.copyFromUtf8(this.msg_);
        }

        /**
         * Cached in memoizedSerializedSize after the first call, and must equal the byte count
         * writeTo produces.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int i = 0;
            int code = this.code_;
            if (code != 0) {
                // Example: code 300 costs one tag byte plus a two-byte varint, 3 in total; msg
                // 'bad' adds 1 + 1 + 3 = 5; the cached total is 8.
                i = 0 + CodedOutputStream.computeUInt32Size(1, code);
            }
            if (!this.msg_.isEmpty()) {
                i += CodedOutputStream.computeStringSize(2, getMsg());
            }
            memoizedSerializedSize = i;
            return i;
        }

        /**
         * Writes field 1 before field 2 and skips default-valued fields, so an Error with code 0
         * and an empty msg writes nothing.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            int code = this.code_;
            if (code != 0) {
                output.writeUInt32(1, code);
            }
            if (!this.msg_.isEmpty()) {
                output.writeString(2, getMsg());
            }
        }

        /**
         * Builder for Error. Each change copies the instance first, then forwards to the message's
         * private method of the same name.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Error, Builder> implements ErrorOrBuilder {
            private Builder() {
                super(Error.DEFAULT_INSTANCE);
            }

            /**
             * Sets code back to 0, so it is no longer written.
             */
            public Builder clearCode() {
                copyOnWrite();
                ((Error) this.instance).clearCode();
                return this;
            }

            /**
             * Sets msg back to the empty string.
             */
            public Builder clearMsg() {
                copyOnWrite();
                ((Error) this.instance).clearMsg();
                return this;
            }

            public int getCode() {
                return ((Error) this.instance).getCode();
            }

            public String getMsg() {
                return ((Error) this.instance).getMsg();
            }

            public ByteString getMsgBytes() {
                return ((Error) this.instance).getMsgBytes();
            }

            /**
             * Any int is stored as is; see Error.setCode for how negative values encode.
             */
            public Builder setCode(int value) {
                copyOnWrite();
                ((Error) this.instance).setCode(value);
                return this;
            }

            /**
             * A null value throws NullPointerException after the copy is made.
             */
            public Builder setMsg(String value) {
                copyOnWrite();
                ((Error) this.instance).setMsg(value);
                return this;
            }

            public Builder setMsgBytes(ByteString value) {
                copyOnWrite();
                ((Error) this.instance).setMsgBytes(value);
                return this;
            }
        }

        static {
            // Freezes the shared empty Error.
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    /**
     * Read interface shared by Error and its Builder.
     */
    public interface ErrorOrBuilder extends MessageLiteOrBuilder {
        int getCode();

        String getMsg();

        ByteString getMsgBytes();
    }

    /**
     * Envelope message. ack (field 1), evt (field 2) and topic (field 3) are independent plain
     * fields, while fields 4 to 7 form one group of which socketData_ holds at most one at a time.
     */
    public static final class SocketMessage extends GeneratedMessageLite<SocketMessage, SocketMessage.Builder> implements SocketMessageOrBuilder {
        /**
         * Field numbers. Each tag matched in MERGE_FROM_STREAM is one of these numbers shifted
         * left three bits plus the wire type.
         */
        public static final int ACK_FIELD_NUMBER = 1;
        private static final SocketMessage DEFAULT_INSTANCE = new SocketMessage();
        public static final int ERR_FIELD_NUMBER = 7;
        public static final int EVT_FIELD_NUMBER = 2;
        public static final int ISTYPING_FIELD_NUMBER = 6;
        /**
         * Lazily created parser, guarded by double-checked locking on SocketMessage.class.
         */
        private static volatile Parser<SocketMessage> PARSER = null;
        public static final int POST_FIELD_NUMBER = 5;
        public static final int TOPIC_FIELD_NUMBER = 3;
        public static final int TYPING_FIELD_NUMBER = 4;
        private String ack_ = "";
        /**
         * Raw enum number, kept even when Event has no constant for it, so an unknown value
         * survives a parse and is written back unchanged.
         */
        private int evt_;
        /**
         * Holds the current payload: a Boolean when socketDataCase_ is 4, a Post for 5, an
         * IsTyping for 6, an Error for 7, and null for 0. Every setter and clearer updates both
         * fields together.
         */
        private Object socketData_;
        /**
         * Field number of the payload held, or 0 for none. The code stores only 0, 4, 5, 6 or 7
         * here, including values copied from another SocketMessage.
         */
        private int socketDataCase_ = 0;
        private String topic_ = "";

        /**
         * Values of field 2. UNRECOGNIZED is never read from the wire; getEvt returns it for
         * numbers that have no constant.
         */
        public enum Event implements Internal.EnumLite {
            PING(0),
            POST(1),
            TYPING(2),
            ERROR(3),
            UNRECOGNIZED(-1);
            
            /**
             * Plain int copies of the numbers, usable as constant case labels when switching on
             * getEvtValue.
             */
            public static final int ERROR_VALUE = 3;
            public static final int PING_VALUE = 0;
            public static final int POST_VALUE = 1;
            public static final int TYPING_VALUE = 2;
            /**
             * Lookup object that maps numbers to constants. It delegates to forNumber, so an
             * unknown number yields null.
             */
            private static final Internal.EnumLiteMap<Event> internalValueMap = new Internal.EnumLiteMap<Event>() {
                public Event findValueByNumber(int number) {
                    return Event.forNumber(number);
                }
            };
            private final int value;

            private Event(int value) {
                this.value = value;
            }

            /**
             * Returns null for any number other than 0 to 3, including -1, so UNRECOGNIZED cannot
             * be looked up by number. Example: 3 gives ERROR and 7 gives null.
             */
            public static Event forNumber(int value) {
                if (value == 0) {
                    return PING;
                }
                if (value == 1) {
                    return POST;
                }
                if (value == 2) {
                    return TYPING;
                }
                if (value != 3) {
                    return null;
                }
                return ERROR;
            }

            public static Internal.EnumLiteMap<Event> internalGetValueMap() {
                return internalValueMap;
            }

            @Deprecated
            public static Event valueOf(int value) {
                return forNumber(value);
            }

            /**
             * UNRECOGNIZED returns -1 here. Passing it to setEvt therefore stores -1, which getEvt
             * maps back to UNRECOGNIZED and writeTo encodes as a ten-byte varint.
             */
            public final int getNumber() {
                return this.value;
            }
        }

        /**
         * Every setter, merger and clearer calls copyOnWrite first and then the private method of
         * the same name on the message. The getters read the current instance without copying.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<SocketMessage, Builder> implements SocketMessageOrBuilder {
            private Builder() {
                super(SocketMessage.DEFAULT_INSTANCE);
            }

            public Builder setAck(String value) {
                copyOnWrite();
                ((SocketMessage) this.instance).setAck(value);
                return this;
            }

            public Builder setAckBytes(ByteString value) {
                copyOnWrite();
                ((SocketMessage) this.instance).setAckBytes(value);
                return this;
            }

            public Builder clearAck() {
                copyOnWrite();
                ((SocketMessage) this.instance).clearAck();
                return this;
            }

            /**
             * Stores the raw number without checking it against Event, so unknown numbers are
             * kept.
             */
            public Builder setEvtValue(int value) {
                copyOnWrite();
                ((SocketMessage) this.instance).setEvtValue(value);
                return this;
            }

            /**
             * Stores value.getNumber(); a null value throws NullPointerException.
             */
            public Builder setEvt(Event value) {
                copyOnWrite();
                ((SocketMessage) this.instance).setEvt(value);
                return this;
            }

            public Builder clearEvt() {
                copyOnWrite();
                ((SocketMessage) this.instance).clearEvt();
                return this;
            }

            public Builder setTopic(String value) {
                copyOnWrite();
                ((SocketMessage) this.instance).setTopic(value);
                return this;
            }

            public Builder setTopicBytes(ByteString value) {
                copyOnWrite();
                ((SocketMessage) this.instance).setTopicBytes(value);
                return this;
            }

            public Builder clearTopic() {
                copyOnWrite();
                ((SocketMessage) this.instance).clearTopic();
                return this;
            }

            /**
             * Selecting typing drops whichever payload was set before, because all four payload
             * kinds share socketData_.
             */
            public Builder setTyping(boolean value) {
                copyOnWrite();
                ((SocketMessage) this.instance).setTyping(value);
                return this;
            }

            /**
             * Clears only when typing is the current payload; if a Post is held, the Post stays.
             */
            public Builder clearTyping() {
                copyOnWrite();
                ((SocketMessage) this.instance).clearTyping();
                return this;
            }

            public Builder setPost(PostsOuterClass.Post value) {
                copyOnWrite();
                ((SocketMessage) this.instance).setPost(value);
                return this;
            }

            /**
             * Builds the Post from the builder at call time, so later changes to that builder do
             * not reach this message.
             */
            public Builder setPost(PostsOuterClass.Post.Builder builderForValue) {
                copyOnWrite();
                ((SocketMessage) this.instance).setPost(builderForValue);
                return this;
            }

            /**
             * Merges into the held Post when there is one; otherwise value replaces the payload.
             */
            public Builder mergePost(PostsOuterClass.Post value) {
                copyOnWrite();
                ((SocketMessage) this.instance).mergePost(value);
                return this;
            }

            public Builder clearPost() {
                copyOnWrite();
                ((SocketMessage) this.instance).clearPost();
                return this;
            }

            public Builder setIstyping(IsTyping value) {
                copyOnWrite();
                ((SocketMessage) this.instance).setIstyping(value);
                return this;
            }

            public Builder setIstyping(IsTyping.Builder builderForValue) {
                copyOnWrite();
                ((SocketMessage) this.instance).setIstyping(builderForValue);
                return this;
            }

            public Builder mergeIstyping(IsTyping value) {
                copyOnWrite();
                ((SocketMessage) this.instance).mergeIstyping(value);
                return this;
            }

            public Builder clearIstyping() {
                copyOnWrite();
                ((SocketMessage) this.instance).clearIstyping();
                return this;
            }

            public Builder setErr(Error value) {
                copyOnWrite();
                ((SocketMessage) this.instance).setErr(value);
                return this;
            }

            public Builder setErr(Error.Builder builderForValue) {
                copyOnWrite();
                ((SocketMessage) this.instance).setErr(builderForValue);
                return this;
            }

            public Builder mergeErr(Error value) {
                copyOnWrite();
                ((SocketMessage) this.instance).mergeErr(value);
                return this;
            }

            public Builder clearErr() {
                copyOnWrite();
                ((SocketMessage) this.instance).clearErr();
                return this;
            }

            /**
             * Drops the payload whatever its kind.
             */
            public Builder clearSocketData() {
                copyOnWrite();
                ((SocketMessage) this.instance).clearSocketData();
                return this;
            }

            public String getAck() {
                return ((SocketMessage) this.instance).getAck();
            }

            public ByteString getAckBytes() {
                return ((SocketMessage) this.instance).getAckBytes();
            }

            public int getEvtValue() {
                return ((SocketMessage) this.instance).getEvtValue();
            }

            public Event getEvt() {
                return ((SocketMessage) this.instance).getEvt();
            }

            public String getTopic() {
                return ((SocketMessage) this.instance).getTopic();
            }

            public ByteString getTopicBytes() {
                return ((SocketMessage) this.instance).getTopicBytes();
            }

            public boolean getTyping() {
                return ((SocketMessage) this.instance).getTyping();
            }

            public PostsOuterClass.Post getPost() {
                return ((SocketMessage) this.instance).getPost();
            }

            public IsTyping getIstyping() {
                return ((SocketMessage) this.instance).getIstyping();
            }

            public Error getErr() {
                return ((SocketMessage) this.instance).getErr();
            }

            /**
             * Reports which payload is held, SOCKETDATA_NOT_SET when none is.
             */
            public SocketDataCase getSocketDataCase() {
                return ((SocketMessage) this.instance).getSocketDataCase();
            }
        }

        /**
         * Names the payload kind by its field number, with SOCKETDATA_NOT_SET as 0. The constants
         * are declared in a different order from their numbers, so use getNumber, not ordinal().
         */
        public enum SocketDataCase implements Internal.EnumLite {
            TYPING(4),
            POST(5),
            ERR(7),
            ISTYPING(6),
            SOCKETDATA_NOT_SET(0);
            
            private final int value;

            private SocketDataCase(int value) {
                this.value = value;
            }

            @Deprecated
            public static SocketDataCase valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Returns null for numbers outside 0 and 4 to 7. Since socketDataCase_ only ever holds
             * those values, getSocketDataCase never returns null.
             */
            public static SocketDataCase forNumber(int value) {
                if (value == 0) {
                    return SOCKETDATA_NOT_SET;
                }
                if (value == 4) {
                    return TYPING;
                }
                if (value == 5) {
                    return POST;
                }
                if (value == 6) {
                    return ISTYPING;
                }
                if (value != 7) {
                    return null;
                }
                return ERR;
            }

            public int getNumber() {
                return this.value;
            }
        }

        private SocketMessage() {
        }

        /**
         * Resets ack to the empty string, which writeTo omits.
         */
        private void clearAck() {
            this.ack_ = getDefaultInstance().getAck();
        }

        /**
         * A null value raises NullPointerException through throw null.
         */
        private void setAck(String value) {
            if (value != null) {
                this.ack_ = value;
                return;
            }
            throw null;
        }

        /**
         * Rejects bytes that are not valid UTF-8 before decoding them into ack_.
         */
        private void setAckBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.ack_ = value.toStringUtf8();
                return;
            }
            throw null;
        }

        /**
         * Returns the raw number, including values that getEvt reports as UNRECOGNIZED.
         */
        public int getEvtValue() {
            return this.evt_;
        }

        private void setEvtValue(int value) {
            this.evt_ = value;
        }

        /**
         * Example: evt_ 2 gives TYPING; evt_ 9 gives UNRECOGNIZED while getEvtValue still returns
         * 9.
         */
        public Event getEvt() {
            Event result = Event.forNumber(this.evt_);
            return result == null ? Event.UNRECOGNIZED : result;
        }

        /**
         * A null value raises NullPointerException; otherwise the constant's number is stored.
         */
        private void setEvt(Event value) {
            if (value != null) {
                this.evt_ = value.getNumber();
                return;
            }
            throw null;
        }

        /**
         * Sets evt back to 0, which is PING, the default that writeTo omits.
         */
        private void clearEvt() {
            this.evt_ = 0;
        }

        /**
         * Resets topic to the empty string.
         */
        private void clearTopic() {
            this.topic_ = getDefaultInstance().getTopic();
        }

        /**
         * A null value raises NullPointerException.
         */
        private void setTopic(String value) {
            if (value != null) {
                this.topic_ = value;
                return;
            }
            throw null;
        }

        /**
         * Rejects bytes that are not valid UTF-8 before decoding them into topic_.
         */
        private void setTopicBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.topic_ = value.toStringUtf8();
                return;
            }
            throw null;
        }

        /**
         * Returns false when another payload, or none, is held, so false alone does not show
         * whether typing was sent; check getSocketDataCase.
         */
        public boolean getTyping() {
            if (this.socketDataCase_ == 4) {
                return ((Boolean) this.socketData_).booleanValue();
            }
            return false;
        }

        /**
         * Boxes the value so it fits the shared Object slot, and takes over the payload whatever
         * was held before.
         */
        private void setTyping(boolean value) {
            this.socketDataCase_ = 4;
            this.socketData_ = Boolean.valueOf(value);
        }

        /**
         * Leaves any other kind of payload untouched.
         */
        private void clearTyping() {
            if (this.socketDataCase_ == 4) {
                this.socketDataCase_ = 0;
                this.socketData_ = null;
            }
        }

        /**
         * Returns the shared empty Post instead of null when no Post is held.
         */
        public PostsOuterClass.Post getPost() {
            if (this.socketDataCase_ == 5) {
                return (PostsOuterClass.Post) this.socketData_;
            }
            return PostsOuterClass.Post.getDefaultInstance();
        }

        /**
         * A null value raises NullPointerException and leaves the current payload in place.
         */
        private void setPost(PostsOuterClass.Post value) {
            if (value != null) {
                this.socketData_ = value;
                this.socketDataCase_ = 5;
                return;
            }
            throw null;
        }

        /**
         * A null builder fails at build() before any field changes.
         */
        private void setPost(PostsOuterClass.Post.Builder builderForValue) {
            this.socketData_ = builderForValue.build();
            this.socketDataCase_ = 5;
        }

        /**
         * Replaces the payload outright when it is not a Post, or is the shared empty Post itself
         * (an identity check). Otherwise it copies the held Post into a builder, merges value on
         * top and stores the partial build.
         */
        private void mergePost(PostsOuterClass.Post value) {
            if (this.socketDataCase_ != 5 || this.socketData_ == PostsOuterClass.Post.getDefaultInstance()) {
                this.socketData_ = value;
            } else {
                // buildPartial skips the initialization check, the same way the stream parser
                // merges repeated Post fields.
                this.socketData_ = ((PostsOuterClass.Post.Builder) PostsOuterClass.Post.newBuilder((PostsOuterClass.Post) this.socketData_).mergeFrom(value)).buildPartial();
            }
            this.socketDataCase_ = 5;
        }

        /**
         * Clears only when a Post is the current payload.
         */
        private void clearPost() {
            if (this.socketDataCase_ == 5) {
                this.socketDataCase_ = 0;
                this.socketData_ = null;
            }
        }

        /**
         * Returns the shared empty IsTyping instead of null when none is held.
         */
        public IsTyping getIstyping() {
            if (this.socketDataCase_ == 6) {
                return (IsTyping) this.socketData_;
            }
            return IsTyping.getDefaultInstance();
        }

        /**
         * A null value raises NullPointerException and leaves the current payload in place.
         */
        private void setIstyping(IsTyping value) {
            if (value != null) {
                this.socketData_ = value;
                this.socketDataCase_ = 6;
                return;
            }
            throw null;
        }

        /**
         * Takes a snapshot of the builder's current state through build().
         */
        private void setIstyping(IsTyping.Builder builderForValue) {
            this.socketData_ = builderForValue.build();
            this.socketDataCase_ = 6;
        }

        /**
         * Follows the same rule as mergePost. When an IsTyping is held, a non-empty body in value
         * overrides the held body and an empty one keeps it.
         */
        private void mergeIstyping(IsTyping value) {
            if (this.socketDataCase_ != 6 || this.socketData_ == IsTyping.getDefaultInstance()) {
                this.socketData_ = value;
            } else {
                this.socketData_ = ((IsTyping.Builder) IsTyping.newBuilder((IsTyping) this.socketData_).mergeFrom(value)).buildPartial();
            }
            this.socketDataCase_ = 6;
        }

        /**
         * Clears only when an IsTyping is the current payload.
         */
        private void clearIstyping() {
            if (this.socketDataCase_ == 6) {
                this.socketDataCase_ = 0;
                this.socketData_ = null;
            }
        }

        /**
         * Returns the shared empty Error instead of null when none is held.
         */
        public Error getErr() {
            if (this.socketDataCase_ == 7) {
                return (Error) this.socketData_;
            }
            return Error.getDefaultInstance();
        }

        /**
         * A null value raises NullPointerException and leaves the current payload in place.
         */
        private void setErr(Error value) {
            if (value != null) {
                this.socketData_ = value;
                this.socketDataCase_ = 7;
                return;
            }
            throw null;
        }

        private void setErr(Error.Builder builderForValue) {
            this.socketData_ = builderForValue.build();
            this.socketDataCase_ = 7;
        }

        /**
         * When an Error is held, the merge goes field by field: a non-zero code or non-empty msg
         * in value replaces the held one. Example: held {4, 'x'} merged with {0, 'y'} gives {4,
         * 'y'}.
         */
        private void mergeErr(Error value) {
            if (this.socketDataCase_ != 7 || this.socketData_ == Error.getDefaultInstance()) {
                this.socketData_ = value;
            } else {
                this.socketData_ = ((Error.Builder) Error.newBuilder((Error) this.socketData_).mergeFrom(value)).buildPartial();
            }
            this.socketDataCase_ = 7;
        }

        /**
         * Clears only when an Error is the current payload.
         */
        private void clearErr() {
            if (this.socketDataCase_ == 7) {
                this.socketDataCase_ = 0;
                this.socketData_ = null;
            }
        }

        /**
         * Unlike the per-kind clearers, resets the payload whatever its kind.
         */
        private void clearSocketData() {
            this.socketDataCase_ = 0;
            this.socketData_ = null;
        }

        public static SocketMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Starts a builder from the frozen empty default.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies prototype's non-default fields and its payload into a new builder by merging.
         */
        public static Builder newBuilder(SocketMessage prototype) {
            return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        /**
         * Reads a varint length prefix and then one SocketMessage of that many bytes.
         */
        public static SocketMessage parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (SocketMessage) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SocketMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SocketMessage) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Each overload passes DEFAULT_INSTANCE as the prototype; the message is filled through
         * MERGE_FROM_STREAM.
         */
        public static SocketMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (SocketMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SocketMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SocketMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SocketMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (SocketMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SocketMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SocketMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SocketMessage parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (SocketMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SocketMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SocketMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SocketMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (SocketMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SocketMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SocketMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Returns the shared parser created under GET_PARSER.
         */
        public static Parser<SocketMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * The same request dispatch as the other two messages, extended to handle the payload
         * group.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SocketMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    Visitor other = (Visitor) arg0;
                    SocketMessage other2 = (SocketMessage) arg1;
                    // Plain fields merge as in IsTyping and Error: ack, evt and topic take other's
                    // value only when it is non-default.
                    this.ack_ = other.visitString(!this.ack_.isEmpty(), this.ack_, !other2.ack_.isEmpty(), other2.ack_);
                    this.evt_ = other.visitInt(this.evt_ != 0, this.evt_, other2.evt_ != 0, other2.evt_);
                    this.topic_ = other.visitString(!this.topic_.isEmpty(), this.topic_, !other2.topic_.isEmpty(), other2.topic_);
                    // Branches on other's payload kind. The visitor is told whether this message
                    // holds the same kind, so in a merge a same-kind message payload is merged and
                    // a different kind is replaced.
                    switch (other2.getSocketDataCase()) {
                        case TYPING:
                            // A boolean payload takes other's value, whatever kind this message
                            // held before.
                            this.socketData_ = other.visitOneofBoolean(this.socketDataCase_ == 4, this.socketData_, other2.socketData_);
                            break;
                        case POST:
                            this.socketData_ = other.visitOneofMessage(this.socketDataCase_ == 5, this.socketData_, other2.socketData_);
                            break;
                        case ERR:
                            this.socketData_ = other.visitOneofMessage(this.socketDataCase_ == 7, this.socketData_, other2.socketData_);
                            break;
                        case ISTYPING:
                            this.socketData_ = other.visitOneofMessage(this.socketDataCase_ == 6, this.socketData_, other2.socketData_);
                            break;
                        case SOCKETDATA_NOT_SET:
                            // other holds no payload. The call only receives whether this message
                            // has one, and socketData_ is not changed.
                            other.visitOneofNotSet(this.socketDataCase_ != 0);
                            break;
                    }
                    // The case number must follow the payload copied above. It is set only in a
                    // merge and only when other held a payload, so merging an empty message never
                    // clears this one's payload.
                    if (other == MergeFromVisitor.INSTANCE && other2.socketDataCase_ != 0) {
                        this.socketDataCase_ = other2.socketDataCase_;
                    }
                    return this;
                // Reads tags until the input ends. ack, evt and topic overwrite earlier values,
                // and a payload tag switches socketData_ to that kind.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1 (ack), length-delimited.
                                this.ack_ = input.readStringRequireUtf8();
                            } else if (tag == 16) {
                                // Tag 16 is field 2 as a varint. readEnum keeps any number, even
                                // one Event has no constant for.
                                this.evt_ = input.readEnum();
                            } else if (tag == 26) {
                                // Tag 26 is field 3 (topic), length-delimited: 3<<3 | 2.
                                this.topic_ = input.readStringRequireUtf8();
                            } else if (tag == 32) {
                                // Tag 32 is field 4 as a varint: 4<<3 | 0. Any earlier payload of
                                // another kind is dropped.
                                this.socketDataCase_ = 4;
                                this.socketData_ = Boolean.valueOf(input.readBool());
                            } else if (tag == 42) {
                                // Tag 42 is field 5, length-delimited. If a Post is already held,
                                // its builder is kept so the new Post is merged into it instead of
                                // replacing it, as the protobuf wire format specifies for a
                                // message field that appears more than once.
                                PostsOuterClass.Post.Builder subBuilder = null;
                                if (this.socketDataCase_ == 5) {
                                    subBuilder = (PostsOuterClass.Post.Builder) ((PostsOuterClass.Post) this.socketData_).toBuilder();
                                }
                                // readMessage reads a length and parses that many bytes with the
                                // Post parser, passing the registry on.
                                this.socketData_ = input.readMessage(PostsOuterClass.Post.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((PostsOuterClass.Post) this.socketData_);
                                    this.socketData_ = subBuilder.buildPartial();
                                }
                                // The case is set last. A readMessage that throws skips both
                                // assignments, so socketData_ and the case stay as they were.
                                this.socketDataCase_ = 5;
                            } else if (tag == 50) {
                                // Tag 50 is field 6 (6<<3 | 2), with the same merge-into-held rule
                                // as for Post.
                                IsTyping.Builder subBuilder = null;
                                if (this.socketDataCase_ == 6) {
                                    subBuilder = (IsTyping.Builder) ((IsTyping) this.socketData_).toBuilder();
                                }
                                this.socketData_ = input.readMessage(IsTyping.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((IsTyping) this.socketData_);
                                    this.socketData_ = subBuilder.buildPartial();
                                }
                                this.socketDataCase_ = 6;
                            } else if (tag == 58) {
                                // Tag 58 is field 7 (7<<3 | 2), with the same merge-into-held
                                // rule.
                                Error.Builder subBuilder = null;
                                if (this.socketDataCase_ == 7) {
                                    subBuilder = (Error.Builder) ((Error) this.socketData_).toBuilder();
                                }
                                this.socketData_ = input.readMessage(Error.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Error) this.socketData_);
                                    this.socketData_ = subBuilder.buildPartial();
                                }
                                this.socketDataCase_ = 7;
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the error because this method declares no checked exceptions,
                            // keeping the partly read message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked lazy creation of the shared parser.
                    if (PARSER == null) {
                        synchronized (SocketMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public String getAck() {
            return this.ack_;
        }

        public ByteString getAckBytes() {
            // Encodes ack_ again on each call.
            return ByteString.copyFromUtf8(this.ack_);
        }

        public String getTopic() {
            return this.topic_;
        }

        public ByteString getTopicBytes() {
            // Encodes topic_ again on each call.
            return ByteString.copyFromUtf8(this.topic_);
        }

        public SocketDataCase getSocketDataCase() {
            return SocketDataCase.forNumber(this.socketDataCase_);
        }

        /**
         * Example: ack 'a' (3 bytes), evt POST (tag plus value, 2), topic 't' (3) and typing true
         * (2) give 10. PING and empty strings add nothing, and the result is cached.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int i = 0;
            if (!this.ack_.isEmpty()) {
                i = 0 + CodedOutputStream.computeStringSize(1, getAck());
            }
            // PING is 0, the default, so it is never counted.
            if (this.evt_ != Event.PING.getNumber()) {
                i += CodedOutputStream.computeEnumSize(2, this.evt_);
            }
            if (!this.topic_.isEmpty()) {
                i += CodedOutputStream.computeStringSize(3, getTopic());
            }
            // At most one of these four checks can pass, because socketDataCase_ holds a single
            // number.
            if (this.socketDataCase_ == 4) {
                i += CodedOutputStream.computeBoolSize(4, ((Boolean) this.socketData_).booleanValue());
            }
            if (this.socketDataCase_ == 5) {
                // A nested message costs its tag, a length varint and the nested
                // getSerializedSize, which is why that nested size must match the nested writeTo.
                i += CodedOutputStream.computeMessageSize(5, (PostsOuterClass.Post) this.socketData_);
            }
            if (this.socketDataCase_ == 6) {
                i += CodedOutputStream.computeMessageSize(6, (IsTyping) this.socketData_);
            }
            if (this.socketDataCase_ == 7) {
                i += CodedOutputStream.computeMessageSize(7, (Error) this.socketData_);
            }
            memoizedSerializedSize = i;
            return i;
        }

        /**
         * Writes fields in number order 1 to 7, skipping the same defaults getSerializedSize
         * skips. A typing payload of false is still written, because the case decides presence,
         * not the value.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.ack_.isEmpty()) {
                output.writeString(1, getAck());
            }
            if (this.evt_ != Event.PING.getNumber()) {
                output.writeEnum(2, this.evt_);
            }
            if (!this.topic_.isEmpty()) {
                output.writeString(3, getTopic());
            }
            if (this.socketDataCase_ == 4) {
                output.writeBool(4, ((Boolean) this.socketData_).booleanValue());
            }
            if (this.socketDataCase_ == 5) {
                output.writeMessage(5, (PostsOuterClass.Post) this.socketData_);
            }
            if (this.socketDataCase_ == 6) {
                output.writeMessage(6, (IsTyping) this.socketData_);
            }
            if (this.socketDataCase_ == 7) {
                output.writeMessage(7, (Error) this.socketData_);
            }
        }

        static {
            // Freezes the shared empty SocketMessage before any use.
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    /**
     * Read interface shared by SocketMessage and its Builder, so code that only inspects a message
     * can accept either.
     */
    public interface SocketMessageOrBuilder extends MessageLiteOrBuilder {
        String getAck();

        ByteString getAckBytes();

        Error getErr();

        SocketMessage.Event getEvt();

        int getEvtValue();

        IsTyping getIstyping();

        PostsOuterClass.Post getPost();

        SocketMessage.SocketDataCase getSocketDataCase();

        String getTopic();

        ByteString getTopicBytes();

        boolean getTyping();
    }
}
