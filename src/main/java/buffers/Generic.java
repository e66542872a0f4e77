/*
 * Defines immutable protocol buffer lite messages for a nested user-filter request and two small
 * records. Each message can compute its wire size, write itself to a CodedOutputStream and rebuild
 * itself from bytes. UserFiltersOuter carries a query, a hierarchy string and a UserFilterInner.
 * That inner message holds optional LoginFilters and SurveyFilters blocks, three CourseFilters
 * slots and a UserFilters block, whose CustomUserFields list pairs a key with values. Every type
 * keeps one frozen DEFAULT_INSTANCE that builders and parsers start from, and routes creation,
 * merging, stream parsing and parser lookup through its dynamicMethod switch. Outside code changes
 * fields only through a Builder, because every message setter is private.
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
import java.util.Collections;
import java.util.List;

/**
 * Serves only as a namespace for the message classes and their read interfaces; the outer class
 * itself has no fields.
 */
public final class Generic {
    /**
     * Private and empty, so the holder is never instantiated; every member is static or a nested
     * type.
     */
    private Generic() {
    }

    /**
     * The body is empty, so the registry is left as it was; parse methods take a registry only to
     * pass it on to nested readMessage calls.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by UserFiltersOuter and its Builder, so code that only reads can
     * accept either one without building first.
     */
    public interface UserFiltersOuterOrBuilder extends MessageLiteOrBuilder {
        UserFilterInner getFilters();

        String getHierarchy();

        ByteString getHierarchyBytes();

        String getQuery();

        ByteString getQueryBytes();

        /**
         * Tells an unset filters field apart from one set to a default-valued message; getFilters
         * alone cannot show this because it never returns null.
         */
        boolean hasFilters();
    }

    /**
     * Read view for UserFilterInner and its Builder; course, module and assessment all return the
     * same CourseFilters type, so one reader routine can serve all three slots.
     */
    public interface UserFilterInnerOrBuilder extends MessageLiteOrBuilder {
        CourseFilters getAssessment();

        CourseFilters getCourse();

        LoginFilters getLogin();

        CourseFilters getModule();

        SurveyFilters getSurvey();

        UserFilters getUserFields();

        /**
         * Each has method reports whether one sub-message is present; the matching getter returns
         * a default instance, not null, when it is absent.
         */
        boolean hasAssessment();

        boolean hasCourse();

        boolean hasLogin();

        boolean hasModule();

        boolean hasSurvey();

        boolean hasUserFields();
    }

    /**
     * Read view of five independent flags; there are no has methods, so a false value and an unset
     * one cannot be told apart.
     */
    public interface LoginFiltersOrBuilder extends MessageLiteOrBuilder {
        boolean getAccessed();

        boolean getLogin();

        boolean getNotAccessed();

        boolean getNotAssigned();

        boolean getNotLogin();
    }

    /**
     * Read view of one survey string and four flags; the string getter returns the stored value,
     * which the setters never let become null.
     */
    public interface SurveyFiltersOrBuilder extends MessageLiteOrBuilder {
        boolean getAssigned();

        boolean getAttemded();

        boolean getNotAssigned();

        boolean getNotAttended();

        String getSurvey();

        ByteString getSurveyBytes();
    }

    /**
     * Read view for CourseFilters, including the repeated scored integers, which are exposed as a
     * count, an indexed getter and a whole-list view.
     */
    public interface CourseFiltersOrBuilder extends MessageLiteOrBuilder {
        boolean getAssigned();

        boolean getCompleted();

        String getCourse();

        ByteString getCourseBytes();

        String getNode();

        ByteString getNodeBytes();

        boolean getNotAssigned();

        boolean getNotCompleted();

        boolean getNotPassed();

        boolean getNotStarted();

        boolean getPassed();

        /**
         * The index must lie in 0..getScoredCount()-1; the backing list rejects any other index.
         */
        int getScored(int i);

        int getScoredCount();

        List<Integer> getScoredList();

        boolean getStarted();
    }

    /**
     * Read view for UserFilters: several repeated lists plus single strings, with each list
     * offered as an indexed getter, a count and a list form.
     */
    public interface UserFiltersOrBuilder extends MessageLiteOrBuilder {
        long getCreated(int i);

        int getCreatedCount();

        List<Long> getCreatedList();

        CustomUserFields getCustomUserFields(int i);

        int getCustomUserFieldsCount();

        List<CustomUserFields> getCustomUserFieldsList();

        long getDeleted(int i);

        int getDeletedCount();

        List<Long> getDeletedList();

        String getEmail();

        ByteString getEmailBytes();

        String getName();

        ByteString getNameBytes();

        String getPermission(int i);

        /**
         * The bytes form re-encodes the selected string as UTF-8 on every call instead of
         * returning stored bytes.
         */
        ByteString getPermissionBytes(int i);

        int getPermissionCount();

        List<String> getPermissionList();

        String getPhone();

        ByteString getPhoneBytes();

        String getTeam(int i);

        ByteString getTeamBytes(int i);

        int getTeamCount();

        List<String> getTeamList();

        long getUpdated(int i);

        int getUpdatedCount();

        List<Long> getUpdatedList();

        String getUserid();

        ByteString getUseridBytes();
    }

    /**
     * Read view of one key together with its ordered list of string values.
     */
    public interface CustomUserFieldsOrBuilder extends MessageLiteOrBuilder {
        String getKey();

        ByteString getKeyBytes();

        String getValues(int i);

        ByteString getValuesBytes(int i);

        int getValuesCount();

        List<String> getValuesList();
    }

    /**
     * Read view of a name, a user id and an admin flag.
     */
    public interface UserInfoOrBuilder extends MessageLiteOrBuilder {
        boolean getAdmin();

        String getName();

        ByteString getNameBytes();

        String getUserid();

        ByteString getUseridBytes();
    }

    /**
     * Read view of an id string and a 64-bit ts number.
     */
    public interface CreateUpdateResponseOrBuilder extends MessageLiteOrBuilder {
        String getId();

        ByteString getIdBytes();

        long getTs();
    }

    /**
     * Top-level filter request. Field 1 (query) and field 2 (hierarchy) are strings written only
     * when non-empty, and field 3 holds the nested UserFilterInner, written only when set.
     * Instances do not change once built: changes go through Builder, and parsing fills a fresh
     * mutable instance through MERGE_FROM_STREAM.
     */
    public static final class UserFiltersOuter extends GeneratedMessageLite<UserFiltersOuter, UserFiltersOuter.Builder> implements UserFiltersOuterOrBuilder {
        /**
         * Shared prototype. Builders start from it, parsers copy it and getFilters-style getters
         * of enclosing types return it for unset fields, so it must stay frozen; the static block
         * further down freezes it.
         */
        private static final UserFiltersOuter DEFAULT_INSTANCE = new UserFiltersOuter();
        /**
         * Each field number combines with its wire type into the stream tag as number*8+type;
         * filters gives 3*8+2 = 26, the value MERGE_FROM_STREAM matches.
         */
        public static final int FILTERS_FIELD_NUMBER = 3;
        public static final int HIERARCHY_FIELD_NUMBER = 2;
        /**
         * Created on the first GET_PARSER request under a class lock; volatile makes the published
         * parser visible to threads that read it without taking the lock.
         */
        private static volatile Parser<UserFiltersOuter> PARSER = null;
        public static final int QUERY_FIELD_NUMBER = 1;
        /**
         * Null means absent; hasFilters, getSerializedSize and writeTo all test this reference
         * rather than comparing it with a default.
         */
        private UserFilterInner filters_;
        /**
         * Starts empty and never becomes null, because both setters throw on null input and
         * parsing assigns decoded strings; an empty value is left out of the wire form.
         */
        private String query_ = "";
        private String hierarchy_ = "";

        /**
         * Private, so instances come only from DEFAULT_INSTANCE, the NEW_MUTABLE_INSTANCE step or
         * parsing.
         */
        private UserFiltersOuter() {
        }

        @Override
        public String getQuery() {
            return this.query_;
        }

        @Override
        public ByteString getQueryBytes() {
            // Encodes a new UTF-8 ByteString on each call; nothing is cached, so repeated calls
            // repeat the encoding.
            return ByteString.copyFromUtf8(this.query_);
        }

        /**
         * Private and reached only through Builder.setQuery, which has already made its own copy,
         * so a message returned by build() is not changed here.
         */
        private void setQuery(String value) {
            if (value == null) {
                // Throwing null raises a NullPointerException before query_ is touched, so the
                // field keeps its old value.
                throw null;
            }
            this.query_ = value;
        }

        private void clearQuery() {
            // Resets from the default instance's getter rather than a literal, so a cleared field
            // always equals the default.
            this.query_ = getDefaultInstance().getQuery();
        }

        private void setQueryBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            // Throws before the assignment when the bytes are not valid UTF-8, so query_ only ever
            // holds text that encodes back to the same bytes.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.query_ = value.toStringUtf8();
        }

        @Override
        public String getHierarchy() {
            return this.hierarchy_;
        }

        @Override
        public ByteString getHierarchyBytes() {
            return ByteString.copyFromUtf8(this.hierarchy_);
        }

        private void setHierarchy(String value) {
            if (value == null) {
                throw null;
            }
            this.hierarchy_ = value;
        }

        private void clearHierarchy() {
            this.hierarchy_ = getDefaultInstance().getHierarchy();
        }

        private void setHierarchyBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.hierarchy_ = value.toStringUtf8();
        }

        @Override
        public boolean hasFilters() {
            // Presence depends only on the reference: a filters message equal to the default still
            // counts as set and is still written as field 3.
            return this.filters_ != null;
        }

        @Override
        public UserFilterInner getFilters() {
            UserFilterInner userFilterInner = this.filters_;
            // Substitutes the shared default when unset, so callers can chain getters without null
            // checks; use hasFilters to tell the two cases apart.
            return userFilterInner == null ? UserFilterInner.getDefaultInstance() : userFilterInner;
        }

        private void setFilters(UserFilterInner value) {
            if (value == null) {
                throw null;
            }
            // Stores the reference without copying; a built message is not changed afterwards,
            // because later edits through a builder work on a copy.
            this.filters_ = value;
        }

        private void setFilters(UserFilterInner.Builder builderForValue) {
            // Calls build() on the given builder right away, so later changes to that builder do
            // not reach this field; a null builder fails with a NullPointerException on the call.
            this.filters_ = builderForValue.build();
        }

        /**
         * Combines value with the stored filters. When nothing, or the shared default, is stored,
         * value is taken as is. Otherwise the fields set in value overlay the stored ones: stored
         * login plus a value with survey set yields a message holding both.
         */
        private void mergeFilters(UserFilterInner value) {
            UserFilterInner userFilterInner = this.filters_;
            // Identity comparison with the default instance is enough here, since the default is a
            // single shared object.
            if (userFilterInner == null || userFilterInner == UserFilterInner.getDefaultInstance()) {
                this.filters_ = value;
            } else {
                // Merges on a builder made from the stored message, so the stored object itself is
                // not modified; buildPartial skips the initialization check.
                this.filters_ = UserFilterInner.newBuilder(this.filters_).mergeFrom(value).buildPartial();
            }
        }

        private void clearFilters() {
            // Returns the field to absent: hasFilters turns false and field 3 is dropped from the
            // output.
            this.filters_ = null;
        }

        @Override
        public int getSerializedSize() {
            // -1 marks the size as not yet computed; any other value is the cached result of an
            // earlier call.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Empty strings are skipped, matching writeTo, so size and output agree field by
            // field.
            if (!this.query_.isEmpty()) {
                // Counts the tag byte, the length prefix and the UTF-8 bytes; a query of "abc"
                // gives 1 + 1 + 3 = 5 bytes.
                size += CodedOutputStream.computeStringSize(1, getQuery());
            }
            if (!this.hierarchy_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getHierarchy());
            }
            if (this.filters_ != null) {
                // Adds the tag, a length varint and the nested message's own getSerializedSize,
                // which that message caches for itself.
                size += CodedOutputStream.computeMessageSize(3, getFilters());
            }
            // Caching holds because a built message is not changed afterwards; mutation through a
            // builder happens on a new copy that has its own cache.
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Writes fields in number order under the same conditions as getSerializedSize; if one
            // method changes without the other, the length prefix an enclosing message writes no
            // longer matches these bytes.
            if (!this.query_.isEmpty()) {
                output.writeString(1, getQuery());
            }
            if (!this.hierarchy_.isEmpty()) {
                output.writeString(2, getHierarchy());
            }
            if (this.filters_ != null) {
                output.writeMessage(3, getFilters());
            }
        }

        /**
         * Parses a complete buffer into a new message; malformed input raises
         * InvalidProtocolBufferException instead of returning a partial result.
         */
        public static UserFiltersOuter parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (UserFiltersOuter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is passed on to the nested readMessage call made for field 3.
         */
        public static UserFiltersOuter parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFiltersOuter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Same as the ByteString form, but the whole byte array is read as one message.
         */
        public static UserFiltersOuter parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (UserFiltersOuter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserFiltersOuter parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFiltersOuter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end and treats everything read as one message.
         */
        public static UserFiltersOuter parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (UserFiltersOuter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UserFiltersOuter parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFiltersOuter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and parses only that many bytes, so several messages
         * can follow one another on one stream.
         */
        public static UserFiltersOuter parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (UserFiltersOuter) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static UserFiltersOuter parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFiltersOuter) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from a caller-owned CodedInputStream, which the caller can bound with pushLimit.
         */
        public static UserFiltersOuter parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (UserFiltersOuter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UserFiltersOuter parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFiltersOuter) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts a builder from the shared default; the first mutator makes a copy, so the default
         * itself is never changed.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies prototype by merging it into a builder that starts from the default; since every
         * field starts unset, the merge leaves exactly prototype's set fields.
         */
        public static Builder newBuilder(UserFiltersOuter prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Every mutator calls copyOnWrite() before delegating to the message in instance. Keep that
         * call first in any new mutator; the getters read straight through without it.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UserFiltersOuter, Builder> implements UserFiltersOuterOrBuilder {
            /**
             * The builder points at the shared default at first; copyOnWrite swaps in a mutable
             * copy before the first change.
             */
            private Builder() {
                super(UserFiltersOuter.DEFAULT_INSTANCE);
            }

            @Override
            public String getQuery() {
                // Reads the builder's current instance directly, so the result reflects every
                // change made through this builder so far.
                return ((UserFiltersOuter) this.instance).getQuery();
            }

            @Override
            public ByteString getQueryBytes() {
                return ((UserFiltersOuter) this.instance).getQueryBytes();
            }

            /**
             * The null check happens in the message setter, after copyOnWrite() has already run.
             */
            public Builder setQuery(String value) {
                copyOnWrite();
                ((UserFiltersOuter) this.instance).setQuery(value);
                return this;
            }

            public Builder clearQuery() {
                // Resets query on the builder's copy; messages already returned by build() keep
                // their old value.
                copyOnWrite();
                ((UserFiltersOuter) this.instance).clearQuery();
                return this;
            }

            public Builder setQueryBytes(ByteString value) {
                // If the bytes are not valid UTF-8, the exception comes after the copy has been
                // made, so the builder holds a fresh copy whose field is unchanged.
                copyOnWrite();
                ((UserFiltersOuter) this.instance).setQueryBytes(value);
                return this;
            }

            @Override
            public String getHierarchy() {
                return ((UserFiltersOuter) this.instance).getHierarchy();
            }

            @Override
            public ByteString getHierarchyBytes() {
                return ((UserFiltersOuter) this.instance).getHierarchyBytes();
            }

            public Builder setHierarchy(String value) {
                copyOnWrite();
                ((UserFiltersOuter) this.instance).setHierarchy(value);
                return this;
            }

            public Builder clearHierarchy() {
                copyOnWrite();
                ((UserFiltersOuter) this.instance).clearHierarchy();
                return this;
            }

            public Builder setHierarchyBytes(ByteString value) {
                copyOnWrite();
                ((UserFiltersOuter) this.instance).setHierarchyBytes(value);
                return this;
            }

            @Override
            public boolean hasFilters() {
                // Delegates to the instance, so the result turns true as soon as setFilters or
                // mergeFilters has run on this builder.
                return ((UserFiltersOuter) this.instance).hasFilters();
            }

            @Override
            public UserFilterInner getFilters() {
                // Returns the stored message or the shared default; it is not a live view, so
                // changing it needs its own builder followed by setFilters.
                return ((UserFiltersOuter) this.instance).getFilters();
            }

            public Builder setFilters(UserFilterInner value) {
                copyOnWrite();
                ((UserFiltersOuter) this.instance).setFilters(value);
                return this;
            }

            /**
             * The nested builder is built at once; edits made to it afterwards are not seen here.
             */
            public Builder setFilters(UserFilterInner.Builder builderForValue) {
                copyOnWrite();
                ((UserFiltersOuter) this.instance).setFilters(builderForValue);
                return this;
            }

            /**
             * Follows the message's mergeFilters rule: values set in the argument win, and unset
             * ones keep what is already stored.
             */
            public Builder mergeFilters(UserFilterInner value) {
                copyOnWrite();
                ((UserFiltersOuter) this.instance).mergeFilters(value);
                return this;
            }

            /**
             * Clearing is not the same as setting the default message: hasFilters becomes false
             * and field 3 is not written.
             */
            public Builder clearFilters() {
                copyOnWrite();
                ((UserFiltersOuter) this.instance).clearFilters();
                return this;
            }
        }

        /**
         * Single hook through which the base class creates instances, builders and parsers, merges
         * one message into another and reads from a stream; the MethodToInvoke value selects the
         * step.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                // Returns a fresh mutable message holding the field initializer values; parsing
                // and copyOnWrite fill this object in.
                case NEW_MUTABLE_INSTANCE:
                    return new UserFiltersOuter();
                // A non-null answer tells the library the message is initialized; no field here is
                // required, so every instance passes.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Holds only string and message fields and no lists, so there is nothing to
                // freeze.
                case MAKE_IMMUTABLE:
                    return null;
                // The new Builder points at DEFAULT_INSTANCE until its first mutation.
                case NEW_BUILDER:
                    return new Builder();
                // Visitor pass: under the merge visitor, fields set in other are combined into
                // this message; other visitors walk the same field pairs.
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    UserFiltersOuter other = (UserFiltersOuter) arg1;
                    // Presence is taken as non-emptiness, so under a merge an empty query in other
                    // keeps this value and a non-empty one replaces it.
                    this.query_ = visitor.visitString(!this.query_.isEmpty(), this.query_, !other.query_.isEmpty(), other.query_);
                    this.hierarchy_ = visitor.visitString(!this.hierarchy_.isEmpty(), this.hierarchy_, !other.hierarchy_.isEmpty(), other.hierarchy_);
                    // When both sides hold a nested message, the two are merged field by field;
                    // when only one side does, that side's message is kept.
                    this.filters_ = (UserFilterInner) visitor.visitMessage(this.filters_, other.filters_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                // Reads tag after tag, assigning each known field; this instance is mutable here
                // because it came from NEW_MUTABLE_INSTANCE.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag of 0 means the input is used up, which ends the loop normally.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1 with wire type 2 (1*8+2);
                                // readStringRequireUtf8 rejects invalid UTF-8 with
                                // InvalidProtocolBufferException.
                                this.query_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // Tag 18 is field 2 (2*8+2); a later occurrence of the same field
                                // overwrites an earlier one.
                                this.hierarchy_ = input.readStringRequireUtf8();
                            } else if (tag != 26) {
                                // Unknown tags are skipped and their content is not kept;
                                // skipField returns false on an end-group tag, which also ends
                                // this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                // Tag 26: when filters already holds a value, a builder over it is
                                // taken first, so a repeated field 3 merges into the earlier one,
                                // as the protobuf wire format requires for message fields.
                                UserFilterInner.Builder subBuilder = this.filters_ != null ? (UserFilterInner.Builder) this.filters_.toBuilder() : null;
                                // readMessage reads the length prefix and parses exactly that many
                                // bytes with the UserFilterInner parser.
                                this.filters_ = (UserFilterInner) input.readMessage(UserFilterInner.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    // The old value is the base and the new one overlays it; if
                                    // the first occurrence sets login and the second sets survey,
                                    // the result holds both.
                                    subBuilder.mergeFrom(this.filters_);
                                    this.filters_ = (UserFilterInner) subBuilder.buildPartial();
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so the parse error is
                            // wrapped; setUnfinishedMessage attaches this partly filled message
                            // for the caller.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Plain I/O failures become an InvalidProtocolBufferException with the
                            // same message before wrapping, so callers see one exception type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            // Any other throwable from the try body is rethrown unchanged.
                            throw th;
                        }
                    }
                    // Leaves the switch and goes to the shared return at the end.
                    break;
                // Handled by the shared return below, which yields DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking: the unlocked read is the fast path, and the second
                    // check under the class lock stops two threads from both creating a parser.
                    if (PARSER == null) {
                        synchronized (UserFiltersOuter.class) {
                            if (PARSER == null) {
                                // The parser creates new messages from DEFAULT_INSTANCE and runs
                                // the MERGE_FROM_STREAM step on them.
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Rejects any step that has no case here.
                    throw new UnsupportedOperationException();
            }
            // Shared return for the parse and default-instance steps; the parsed data lives in
            // this instance, not in the returned object.
            return DEFAULT_INSTANCE;
        }

        static {
            // Static initializers run in text order, so DEFAULT_INSTANCE is already built when
            // makeImmutable() is called on it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returns the same frozen object on every call, with all fields unset.
         */
        public static UserFiltersOuter getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Goes through getParserForType, which ends in the GET_PARSER step, so every caller shares
         * the one lazily made parser.
         */
        public static Parser<UserFiltersOuter> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Groups up to six optional filter blocks: login (field 1), survey (2), course (3), module
     * (4), assessment (5) and user fields (6). Course, module and assessment share the
     * CourseFilters type, so only the field number tells them apart on the wire.
     */
    public static final class UserFilterInner extends GeneratedMessageLite<UserFilterInner, UserFilterInner.Builder> implements UserFilterInnerOrBuilder {
        /**
         * Every field here is a length-delimited sub-message, so each tag is number*8+2;
         * assessment, field 5, becomes tag 42.
         */
        public static final int ASSESSMENT_FIELD_NUMBER = 5;
        public static final int COURSE_FIELD_NUMBER = 3;
        private static final UserFilterInner DEFAULT_INSTANCE = new UserFilterInner();
        public static final int LOGIN_FIELD_NUMBER = 1;
        public static final int MODULE_FIELD_NUMBER = 4;
        /**
         * Filled lazily by GET_PARSER; volatile so a read outside the lock sees a fully built
         * parser.
         */
        private static volatile Parser<UserFilterInner> PARSER = null;
        public static final int SURVEY_FIELD_NUMBER = 2;
        public static final int USER_FIELDS_FIELD_NUMBER = 6;
        /**
         * Each sub-message reference stays null while unset; the six has methods test exactly
         * that.
         */
        private CourseFilters assessment_;
        private CourseFilters course_;
        private LoginFilters login_;
        private CourseFilters module_;
        private SurveyFilters survey_;
        private UserFilters userFields_;

        private UserFilterInner() {
        }

        @Override
        public boolean hasLogin() {
            // Presence depends on the reference only; setting the default LoginFilters counts as
            // set and writes an empty field 1.
            return this.login_ != null;
        }

        @Override
        public LoginFilters getLogin() {
            LoginFilters loginFilters = this.login_;
            // Returns the shared default when unset, so reading flags from an absent login block
            // yields false for each one.
            return loginFilters == null ? LoginFilters.getDefaultInstance() : loginFilters;
        }

        /**
         * Reached only from Builder.setLogin after the copy; null is rejected with a
         * NullPointerException.
         */
        private void setLogin(LoginFilters value) {
            if (value == null) {
                throw null;
            }
            this.login_ = value;
        }

        private void setLogin(LoginFilters.Builder builderForValue) {
            // Builds the given builder now, so the stored value is a snapshot of its state at this
            // call.
            this.login_ = builderForValue.build();
        }

        /**
         * Takes value as is when nothing, or the default, is stored. Otherwise flags set in value
         * are added to the stored ones: a stored login of true merged with a value whose accessed
         * is true gives both true.
         */
        private void mergeLogin(LoginFilters value) {
            LoginFilters loginFilters = this.login_;
            if (loginFilters == null || loginFilters == LoginFilters.getDefaultInstance()) {
                this.login_ = value;
            } else {
                // A flag that is true on either side stays true after the merge, because false
                // values count as unset and are not copied over.
                this.login_ = LoginFilters.newBuilder(this.login_).mergeFrom(value).buildPartial();
            }
        }

        private void clearLogin() {
            // Drops the block: field 1 disappears from the output and hasLogin turns false.
            this.login_ = null;
        }

        @Override
        public boolean hasSurvey() {
            // Same presence rule as login: a reference test with no look at the content.
            return this.survey_ != null;
        }

        @Override
        public SurveyFilters getSurvey() {
            SurveyFilters surveyFilters = this.survey_;
            // The default SurveyFilters stands in when the block is absent, so its string and
            // flags read as defaults.
            return surveyFilters == null ? SurveyFilters.getDefaultInstance() : surveyFilters;
        }

        private void setSurvey(SurveyFilters value) {
            if (value == null) {
                throw null;
            }
            this.survey_ = value;
        }

        private void setSurvey(SurveyFilters.Builder builderForValue) {
            // Stores a snapshot of the builder's state at this call.
            this.survey_ = builderForValue.build();
        }

        /**
         * Combines the stored survey block with value: a non-empty survey string in value replaces
         * the stored one, and flags set on either side stay set.
         */
        private void mergeSurvey(SurveyFilters value) {
            SurveyFilters surveyFilters = this.survey_;
            if (surveyFilters == null || surveyFilters == SurveyFilters.getDefaultInstance()) {
                this.survey_ = value;
            } else {
                this.survey_ = SurveyFilters.newBuilder(this.survey_).mergeFrom(value).buildPartial();
            }
        }

        private void clearSurvey() {
            this.survey_ = null;
        }

        @Override
        public boolean hasCourse() {
            // Presence of the course slot; module and assessment have their own independent slots
            // of the same type.
            return this.course_ != null;
        }

        @Override
        public CourseFilters getCourse() {
            CourseFilters courseFilters = this.course_;
            // An absent course gives the shared CourseFilters default, whose scored list is empty.
            return courseFilters == null ? CourseFilters.getDefaultInstance() : courseFilters;
        }

        private void setCourse(CourseFilters value) {
            if (value == null) {
                throw null;
            }
            this.course_ = value;
        }

        private void setCourse(CourseFilters.Builder builderForValue) {
            this.course_ = builderForValue.build();
        }

        /**
         * When both sides hold scores, merging appends value's scored entries after the stored
         * ones: [1, 2] merged with [3] gives [1, 2, 3].
         */
        private void mergeCourse(CourseFilters value) {
            CourseFilters courseFilters = this.course_;
            if (courseFilters == null || courseFilters == CourseFilters.getDefaultInstance()) {
                this.course_ = value;
            } else {
                this.course_ = CourseFilters.newBuilder(this.course_).mergeFrom(value).buildPartial();
            }
        }

        private void clearCourse() {
            this.course_ = null;
        }

        @Override
        public boolean hasModule() {
            // Module slot, kept apart from course even though both hold CourseFilters.
            return this.module_ != null;
        }

        @Override
        public CourseFilters getModule() {
            CourseFilters courseFilters = this.module_;
            return courseFilters == null ? CourseFilters.getDefaultInstance() : courseFilters;
        }

        private void setModule(CourseFilters value) {
            if (value == null) {
                throw null;
            }
            this.module_ = value;
        }

        private void setModule(CourseFilters.Builder builderForValue) {
            this.module_ = builderForValue.build();
        }

        /**
         * Same overlay rule as mergeCourse, applied to the module slot only.
         */
        private void mergeModule(CourseFilters value) {
            CourseFilters courseFilters = this.module_;
            if (courseFilters == null || courseFilters == CourseFilters.getDefaultInstance()) {
                this.module_ = value;
            } else {
                this.module_ = CourseFilters.newBuilder(this.module_).mergeFrom(value).buildPartial();
            }
        }

        private void clearModule() {
            this.module_ = null;
        }

        @Override
        public boolean hasAssessment() {
            // Assessment slot, written as field 5.
            return this.assessment_ != null;
        }

        @Override
        public CourseFilters getAssessment() {
            CourseFilters courseFilters = this.assessment_;
            return courseFilters == null ? CourseFilters.getDefaultInstance() : courseFilters;
        }

        private void setAssessment(CourseFilters value) {
            if (value == null) {
                throw null;
            }
            this.assessment_ = value;
        }

        private void setAssessment(CourseFilters.Builder builderForValue) {
            this.assessment_ = builderForValue.build();
        }

        /**
         * Overlays the assessment slot: non-empty strings in value replace stored ones and the
         * scored lists are joined.
         */
        private void mergeAssessment(CourseFilters value) {
            CourseFilters courseFilters = this.assessment_;
            if (courseFilters == null || courseFilters == CourseFilters.getDefaultInstance()) {
                this.assessment_ = value;
            } else {
                this.assessment_ = CourseFilters.newBuilder(this.assessment_).mergeFrom(value).buildPartial();
            }
        }

        private void clearAssessment() {
            this.assessment_ = null;
        }

        @Override
        public boolean hasUserFields() {
            // User-field filters count as present only while a UserFilters reference is stored.
            return this.userFields_ != null;
        }

        @Override
        public UserFilters getUserFields() {
            UserFilters userFilters = this.userFields_;
            // Returns the shared default UserFilters when absent, so every one of its lists reads
            // as empty.
            return userFilters == null ? UserFilters.getDefaultInstance() : userFilters;
        }

        private void setUserFields(UserFilters value) {
            if (value == null) {
                throw null;
            }
            this.userFields_ = value;
        }

        private void setUserFields(UserFilters.Builder builderForValue) {
            this.userFields_ = builderForValue.build();
        }

        /**
         * Merging appends each repeated list of value (permission, team, created, updated, deleted
         * and custom fields) to the stored one, while non-empty strings in value replace the
         * stored strings.
         */
        private void mergeUserFields(UserFilters value) {
            UserFilters userFilters = this.userFields_;
            if (userFilters == null || userFilters == UserFilters.getDefaultInstance()) {
                this.userFields_ = value;
            } else {
                this.userFields_ = UserFilters.newBuilder(this.userFields_).mergeFrom(value).buildPartial();
            }
        }

        private void clearUserFields() {
            this.userFields_ = null;
        }

        @Override
        public int getSerializedSize() {
            // -1 means the size has not been computed; otherwise the cached value is returned.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Each present block costs its tag byte plus a length varint plus its own size, so an
            // empty but present block still costs 2 bytes.
            if (this.login_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getLogin());
            }
            if (this.survey_ != null) {
                size += CodedOutputStream.computeMessageSize(2, getSurvey());
            }
            if (this.course_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getCourse());
            }
            if (this.module_ != null) {
                size += CodedOutputStream.computeMessageSize(4, getModule());
            }
            if (this.assessment_ != null) {
                size += CodedOutputStream.computeMessageSize(5, getAssessment());
            }
            if (this.userFields_ != null) {
                size += CodedOutputStream.computeMessageSize(6, getUserFields());
            }
            // Caches the total for this message; each nested message caches its own size
            // separately.
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Same order and conditions as getSerializedSize, so the length prefix an enclosing
            // message writes matches these bytes.
            if (this.login_ != null) {
                output.writeMessage(1, getLogin());
            }
            if (this.survey_ != null) {
                output.writeMessage(2, getSurvey());
            }
            if (this.course_ != null) {
                output.writeMessage(3, getCourse());
            }
            if (this.module_ != null) {
                output.writeMessage(4, getModule());
            }
            if (this.assessment_ != null) {
                output.writeMessage(5, getAssessment());
            }
            if (this.userFields_ != null) {
                output.writeMessage(6, getUserFields());
            }
        }

        /**
         * Parses a complete UserFilterInner from a buffer; blocks missing from the input stay
         * null.
         */
        public static UserFilterInner parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (UserFilterInner) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserFilterInner parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFilterInner) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the whole array as one message.
         */
        public static UserFilterInner parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (UserFilterInner) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserFilterInner parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFilterInner) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserFilterInner parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (UserFilterInner) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UserFilterInner parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFilterInner) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix, then exactly that many bytes.
         */
        public static UserFilterInner parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (UserFilterInner) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static UserFilterInner parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFilterInner) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UserFilterInner parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (UserFilterInner) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UserFilterInner parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFilterInner) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the shared default; the first mutator makes the copy.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the set blocks of prototype by merging them into a builder that starts from the
         * default.
         */
        public static Builder newBuilder(UserFilterInner prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder over UserFilterInner; each mutator first calls copyOnWrite, so a message already
         * returned by build() is not altered, and then calls the private setter on the copy.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UserFilterInner, Builder> implements UserFilterInnerOrBuilder {
            private Builder() {
                super(UserFilterInner.DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasLogin() {
                // Reflects the builder's current instance, including earlier changes made on this
                // builder.
                return ((UserFilterInner) this.instance).hasLogin();
            }

            @Override
            public LoginFilters getLogin() {
                return ((UserFilterInner) this.instance).getLogin();
            }

            /**
             * Throws a NullPointerException for null, but only after the copy has been made.
             */
            public Builder setLogin(LoginFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setLogin(value);
                return this;
            }

            /**
             * Builds the nested builder immediately; edits made to it later are not seen here.
             */
            public Builder setLogin(LoginFilters.Builder builderForValue) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setLogin(builderForValue);
                return this;
            }

            /**
             * Delegates to the message's mergeLogin, which keeps flags that are already true.
             */
            public Builder mergeLogin(LoginFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).mergeLogin(value);
                return this;
            }

            /**
             * Clearing differs from setting the default: hasLogin becomes false and nothing is
             * written for field 1.
             */
            public Builder clearLogin() {
                copyOnWrite();
                ((UserFilterInner) this.instance).clearLogin();
                return this;
            }

            @Override
            public boolean hasSurvey() {
                return ((UserFilterInner) this.instance).hasSurvey();
            }

            @Override
            public SurveyFilters getSurvey() {
                return ((UserFilterInner) this.instance).getSurvey();
            }

            /**
             * Replaces any stored survey block outright, unlike mergeSurvey.
             */
            public Builder setSurvey(SurveyFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setSurvey(value);
                return this;
            }

            public Builder setSurvey(SurveyFilters.Builder builderForValue) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setSurvey(builderForValue);
                return this;
            }

            /**
             * Combines with the stored survey block instead of replacing it.
             */
            public Builder mergeSurvey(SurveyFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).mergeSurvey(value);
                return this;
            }

            public Builder clearSurvey() {
                copyOnWrite();
                ((UserFilterInner) this.instance).clearSurvey();
                return this;
            }

            @Override
            public boolean hasCourse() {
                return ((UserFilterInner) this.instance).hasCourse();
            }

            @Override
            public CourseFilters getCourse() {
                return ((UserFilterInner) this.instance).getCourse();
            }

            /**
             * The course, module and assessment setters each touch only their own slot.
             */
            public Builder setCourse(CourseFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setCourse(value);
                return this;
            }

            public Builder setCourse(CourseFilters.Builder builderForValue) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setCourse(builderForValue);
                return this;
            }

            /**
             * Scores in value are appended after the stored scores.
             */
            public Builder mergeCourse(CourseFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).mergeCourse(value);
                return this;
            }

            public Builder clearCourse() {
                copyOnWrite();
                ((UserFilterInner) this.instance).clearCourse();
                return this;
            }

            @Override
            public boolean hasModule() {
                return ((UserFilterInner) this.instance).hasModule();
            }

            @Override
            public CourseFilters getModule() {
                return ((UserFilterInner) this.instance).getModule();
            }

            /**
             * Replaces the module block as a whole.
             */
            public Builder setModule(CourseFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setModule(value);
                return this;
            }

            public Builder setModule(CourseFilters.Builder builderForValue) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setModule(builderForValue);
                return this;
            }

            /**
             * Module merge follows the CourseFilters rules: strings are replaced when non-empty
             * and scores are appended.
             */
            public Builder mergeModule(CourseFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).mergeModule(value);
                return this;
            }

            public Builder clearModule() {
                copyOnWrite();
                ((UserFilterInner) this.instance).clearModule();
                return this;
            }

            @Override
            public boolean hasAssessment() {
                return ((UserFilterInner) this.instance).hasAssessment();
            }

            @Override
            public CourseFilters getAssessment() {
                return ((UserFilterInner) this.instance).getAssessment();
            }

            /**
             * Replaces the assessment block as a whole.
             */
            public Builder setAssessment(CourseFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setAssessment(value);
                return this;
            }

            public Builder setAssessment(CourseFilters.Builder builderForValue) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setAssessment(builderForValue);
                return this;
            }

            /**
             * Merges into the assessment slot only; course and module are untouched.
             */
            public Builder mergeAssessment(CourseFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).mergeAssessment(value);
                return this;
            }

            public Builder clearAssessment() {
                copyOnWrite();
                ((UserFilterInner) this.instance).clearAssessment();
                return this;
            }

            @Override
            public boolean hasUserFields() {
                return ((UserFilterInner) this.instance).hasUserFields();
            }

            @Override
            public UserFilters getUserFields() {
                return ((UserFilterInner) this.instance).getUserFields();
            }

            /**
             * Replaces the whole UserFilters block, including all of its lists.
             */
            public Builder setUserFields(UserFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setUserFields(value);
                return this;
            }

            public Builder setUserFields(UserFilters.Builder builderForValue) {
                copyOnWrite();
                ((UserFilterInner) this.instance).setUserFields(builderForValue);
                return this;
            }

            /**
             * Appends the lists of value to the stored ones instead of replacing them.
             */
            public Builder mergeUserFields(UserFilters value) {
                copyOnWrite();
                ((UserFilterInner) this.instance).mergeUserFields(value);
                return this;
            }

            public Builder clearUserFields() {
                copyOnWrite();
                ((UserFilterInner) this.instance).clearUserFields();
                return this;
            }
        }

        /**
         * Same lifecycle dispatch as the other messages; only the field handling in VISIT and
         * MERGE_FROM_STREAM is specific to the six sub-messages.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UserFilterInner();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Holds only message references and no lists, so there is nothing to freeze here.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    UserFilterInner other = (UserFilterInner) arg1;
                    // visitMessage merges both sides when both are set, and otherwise keeps
                    // whichever side holds a message.
                    this.login_ = (LoginFilters) visitor.visitMessage(this.login_, other.login_);
                    this.survey_ = (SurveyFilters) visitor.visitMessage(this.survey_, other.survey_);
                    this.course_ = (CourseFilters) visitor.visitMessage(this.course_, other.course_);
                    this.module_ = (CourseFilters) visitor.visitMessage(this.module_, other.module_);
                    this.assessment_ = (CourseFilters) visitor.visitMessage(this.assessment_, other.assessment_);
                    this.userFields_ = (UserFilters) visitor.visitMessage(this.userFields_, other.userFields_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Tags here are number*8+2: 10, 18, 26, 34, 42 and 50 for fields 1 to
                            // 6.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // If login was already read, a builder over it is kept, so a
                                // repeated field 1 merges instead of overwriting.
                                LoginFilters.Builder subBuilder = this.login_ != null ? (LoginFilters.Builder) this.login_.toBuilder() : null;
                                this.login_ = (LoginFilters) input.readMessage(LoginFilters.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.login_);
                                    // buildPartial turns the merged builder back into the stored
                                    // value without an initialization check.
                                    this.login_ = (LoginFilters) subBuilder.buildPartial();
                                }
                            } else if (tag == 18) {
                                // Same merge-on-repeat handling for survey, tag 18.
                                SurveyFilters.Builder subBuilder2 = this.survey_ != null ? (SurveyFilters.Builder) this.survey_.toBuilder() : null;
                                this.survey_ = (SurveyFilters) input.readMessage(SurveyFilters.parser(), extensionRegistry);
                                if (subBuilder2 != null) {
                                    subBuilder2.mergeFrom(this.survey_);
                                    this.survey_ = (SurveyFilters) subBuilder2.buildPartial();
                                }
                            } else if (tag == 26) {
                                // Course, tag 26; module (34) and assessment (42) follow with the
                                // same CourseFilters parser.
                                CourseFilters.Builder subBuilder3 = this.course_ != null ? (CourseFilters.Builder) this.course_.toBuilder() : null;
                                this.course_ = (CourseFilters) input.readMessage(CourseFilters.parser(), extensionRegistry);
                                if (subBuilder3 != null) {
                                    subBuilder3.mergeFrom(this.course_);
                                    this.course_ = (CourseFilters) subBuilder3.buildPartial();
                                }
                            } else if (tag == 34) {
                                // Module, tag 34, is merged the same way into its own slot.
                                CourseFilters.Builder subBuilder4 = this.module_ != null ? (CourseFilters.Builder) this.module_.toBuilder() : null;
                                this.module_ = (CourseFilters) input.readMessage(CourseFilters.parser(), extensionRegistry);
                                if (subBuilder4 != null) {
                                    subBuilder4.mergeFrom(this.module_);
                                    this.module_ = (CourseFilters) subBuilder4.buildPartial();
                                }
                            } else if (tag == 42) {
                                // Assessment, tag 42, is merged the same way into its own slot.
                                CourseFilters.Builder subBuilder5 = this.assessment_ != null ? (CourseFilters.Builder) this.assessment_.toBuilder() : null;
                                this.assessment_ = (CourseFilters) input.readMessage(CourseFilters.parser(), extensionRegistry);
                                if (subBuilder5 != null) {
                                    subBuilder5.mergeFrom(this.assessment_);
                                    this.assessment_ = (CourseFilters) subBuilder5.buildPartial();
                                }
                            } else if (tag != 50) {
                                // Unrecognized tags are skipped and their content is dropped; an
                                // end-group tag stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                // Only tag 50 reaches this branch, because the earlier branches
                                // took every other handled tag: user fields, field 6.
                                UserFilters.Builder subBuilder6 = this.userFields_ != null ? (UserFilters.Builder) this.userFields_.toBuilder() : null;
                                this.userFields_ = (UserFilters) input.readMessage(UserFilters.parser(), extensionRegistry);
                                if (subBuilder6 != null) {
                                    subBuilder6.mergeFrom(this.userFields_);
                                    this.userFields_ = (UserFilters) subBuilder6.buildPartial();
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the error with this partly filled message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // I/O failures are converted to InvalidProtocolBufferException before
                            // wrapping.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (UserFilterInner.class) {
                            if (PARSER == null) {
                                // The lock plus the second null check ensure that only one parser
                                // is ever published.
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Rejects any step that has no case here.
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            // Freezes the shared default before any caller can reach it through
            // getDefaultInstance.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returns the same frozen object each time, with all six blocks absent.
         */
        public static UserFilterInner getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<UserFilterInner> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Five independent yes/no flags, numbered 1 (notLogin) through 5 (notAssigned); each is
     * written only when true, so an all-false message serializes to zero bytes.
     */
    public static final class LoginFilters extends GeneratedMessageLite<LoginFilters, LoginFilters.Builder> implements LoginFiltersOrBuilder {
        /**
         * The flags are varints, so each tag is number*8+0: accessed, field 3, becomes 24.
         */
        public static final int ACCESSED_FIELD_NUMBER = 3;
        private static final LoginFilters DEFAULT_INSTANCE = new LoginFilters();
        public static final int LOGIN_FIELD_NUMBER = 2;
        public static final int NOT_ACCESSED_FIELD_NUMBER = 4;
        public static final int NOT_ASSIGNED_FIELD_NUMBER = 5;
        public static final int NOT_LOGIN_FIELD_NUMBER = 1;
        private static volatile Parser<LoginFilters> PARSER = null;
        /**
         * Plain booleans with no presence tracking; false and unset are the same state.
         */
        private boolean accessed_;
        private boolean login_;
        private boolean notAccessed_;
        private boolean notAssigned_;
        private boolean notLogin_;

        private LoginFilters() {
        }

        @Override
        public boolean getNotLogin() {
            return this.notLogin_;
        }

        /**
         * Reached from Builder.setNotLogin after the copy; there is no null case, because the
         * argument is primitive.
         */
        private void setNotLogin(boolean value) {
            this.notLogin_ = value;
        }

        private void clearNotLogin() {
            // Setting false is all clearing needs, since false flags are never written.
            this.notLogin_ = false;
        }

        @Override
        public boolean getLogin() {
            return this.login_;
        }

        private void setLogin(boolean value) {
            this.login_ = value;
        }

        private void clearLogin() {
            this.login_ = false;
        }

        @Override
        public boolean getAccessed() {
            return this.accessed_;
        }

        private void setAccessed(boolean value) {
            this.accessed_ = value;
        }

        private void clearAccessed() {
            this.accessed_ = false;
        }

        @Override
        public boolean getNotAccessed() {
            return this.notAccessed_;
        }

        private void setNotAccessed(boolean value) {
            this.notAccessed_ = value;
        }

        private void clearNotAccessed() {
            this.notAccessed_ = false;
        }

        @Override
        public boolean getNotAssigned() {
            return this.notAssigned_;
        }

        private void setNotAssigned(boolean value) {
            this.notAssigned_ = value;
        }

        private void clearNotAssigned() {
            this.notAssigned_ = false;
        }

        @Override
        public int getSerializedSize() {
            // -1 means not yet computed; any other value is returned straight from the cache.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Only true flags cost space, 2 bytes each (one tag byte, one value byte); notLogin
            // and accessed both true give 4 bytes.
            if (this.notLogin_) {
                size += CodedOutputStream.computeBoolSize(1, this.notLogin_);
            }
            if (this.login_) {
                size += CodedOutputStream.computeBoolSize(2, this.login_);
            }
            if (this.accessed_) {
                size += CodedOutputStream.computeBoolSize(3, this.accessed_);
            }
            if (this.notAccessed_) {
                size += CodedOutputStream.computeBoolSize(4, this.notAccessed_);
            }
            if (this.notAssigned_) {
                size += CodedOutputStream.computeBoolSize(5, this.notAssigned_);
            }
            // Caches the total for later calls on this unchanging message.
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Writes the flags in field-number order, each guarded exactly as in
            // getSerializedSize.
            if (this.notLogin_) {
                output.writeBool(1, this.notLogin_);
            }
            if (this.login_) {
                output.writeBool(2, this.login_);
            }
            if (this.accessed_) {
                output.writeBool(3, this.accessed_);
            }
            if (this.notAccessed_) {
                output.writeBool(4, this.notAccessed_);
            }
            if (this.notAssigned_) {
                output.writeBool(5, this.notAssigned_);
            }
        }

        /**
         * Parses a complete LoginFilters; flags missing from the input stay false.
         */
        public static LoginFilters parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (LoginFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LoginFilters parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (LoginFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LoginFilters parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (LoginFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LoginFilters parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (LoginFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LoginFilters parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (LoginFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LoginFilters parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (LoginFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a length prefix, then exactly that many bytes.
         */
        public static LoginFilters parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (LoginFilters) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LoginFilters parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (LoginFilters) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LoginFilters parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (LoginFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LoginFilters parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (LoginFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the shared all-false default.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the true flags of prototype into a fresh builder.
         */
        public static Builder newBuilder(LoginFilters prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for LoginFilters; every setter takes a primitive, so none of them can fail on
         * null.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<LoginFilters, Builder> implements LoginFiltersOrBuilder {
            private Builder() {
                super(LoginFilters.DEFAULT_INSTANCE);
            }

            @Override
            public boolean getNotLogin() {
                return ((LoginFilters) this.instance).getNotLogin();
            }

            /**
             * Copies first, then sets, so a message returned earlier by build() keeps its flag.
             */
            public Builder setNotLogin(boolean value) {
                copyOnWrite();
                ((LoginFilters) this.instance).setNotLogin(value);
                return this;
            }

            /**
             * Resets the flag to false, which drops field 1 from the output.
             */
            public Builder clearNotLogin() {
                copyOnWrite();
                ((LoginFilters) this.instance).clearNotLogin();
                return this;
            }

            @Override
            public boolean getLogin() {
                return ((LoginFilters) this.instance).getLogin();
            }

            /**
             * Sets the login flag on the builder's copy.
             */
            public Builder setLogin(boolean value) {
                copyOnWrite();
                ((LoginFilters) this.instance).setLogin(value);
                return this;
            }

            public Builder clearLogin() {
                copyOnWrite();
                ((LoginFilters) this.instance).clearLogin();
                return this;
            }

            @Override
            public boolean getAccessed() {
                return ((LoginFilters) this.instance).getAccessed();
            }

            /**
             * Sets the accessed flag on the builder's copy.
             */
            public Builder setAccessed(boolean value) {
                copyOnWrite();
                ((LoginFilters) this.instance).setAccessed(value);
                return this;
            }

            public Builder clearAccessed() {
                copyOnWrite();
                ((LoginFilters) this.instance).clearAccessed();
                return this;
            }

            @Override
            public boolean getNotAccessed() {
                return ((LoginFilters) this.instance).getNotAccessed();
            }

            /**
             * Sets the notAccessed flag on the builder's copy.
             */
            public Builder setNotAccessed(boolean value) {
                copyOnWrite();
                ((LoginFilters) this.instance).setNotAccessed(value);
                return this;
            }

            public Builder clearNotAccessed() {
                copyOnWrite();
                ((LoginFilters) this.instance).clearNotAccessed();
                return this;
            }

            @Override
            public boolean getNotAssigned() {
                return ((LoginFilters) this.instance).getNotAssigned();
            }

            /**
             * Sets the notAssigned flag on the builder's copy.
             */
            public Builder setNotAssigned(boolean value) {
                copyOnWrite();
                ((LoginFilters) this.instance).setNotAssigned(value);
                return this;
            }

            public Builder clearNotAssigned() {
                copyOnWrite();
                ((LoginFilters) this.instance).clearNotAssigned();
                return this;
            }
        }

        /**
         * Lifecycle dispatch for LoginFilters; only VISIT and MERGE_FROM_STREAM deal with the five
         * flags.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new LoginFilters();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Only scalar booleans, so there is nothing to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    LoginFilters other = (LoginFilters) arg1;
                    // The presence arguments are the flag values themselves, so under a merge a
                    // true in other sets this flag and a false in other leaves it alone: this
                    // false with other true gives true, while this true with other false stays
                    // true.
                    this.notLogin_ = ((Visitor) arg0).visitBoolean(this.notLogin_, this.notLogin_, other.notLogin_, other.notLogin_);
                    this.login_ = ((Visitor) arg0).visitBoolean(this.login_, this.login_, other.login_, other.login_);
                    this.accessed_ = ((Visitor) arg0).visitBoolean(this.accessed_, this.accessed_, other.accessed_, other.accessed_);
                    this.notAccessed_ = ((Visitor) arg0).visitBoolean(this.notAccessed_, this.notAccessed_, other.notAccessed_, other.notAccessed_);
                    this.notAssigned_ = ((Visitor) arg0).visitBoolean(this.notAssigned_, this.notAssigned_, other.notAssigned_, other.notAssigned_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // 0 means end of input; any other value is a field tag.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is field 1 with the varint wire type (1*8+0); the last
                                // occurrence wins.
                                this.notLogin_ = input.readBool();
                            } else if (tag == 16) {
                                // Tag 16 is field 2, login.
                                this.login_ = input.readBool();
                            } else if (tag == 24) {
                                // Tag 24 is field 3, accessed.
                                this.accessed_ = input.readBool();
                            } else if (tag == 32) {
                                // Tag 32 is field 4, notAccessed.
                                this.notAccessed_ = input.readBool();
                            } else if (tag != 40) {
                                // Any tag other than 40 is skipped here; an end-group tag ends
                                // reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                // Tag 40 (field 5) reaches this branch because every other handled
                                // tag was matched earlier.
                                this.notAssigned_ = input.readBool();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error with the partly read flags attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Turns an I/O failure into the same exception type before wrapping.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (LoginFilters.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    // Returns the single shared parser for this type.
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            // Freezes the shared all-false default when the class is initialized.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static LoginFilters getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LoginFilters> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * One survey string (field 1) with four flags (fields 2 to 5); the string is written only when
     * non-empty and each flag only when true.
     */
    public static final class SurveyFilters extends GeneratedMessageLite<SurveyFilters, SurveyFilters.Builder> implements SurveyFiltersOrBuilder {
        public static final int ASSIGNED_FIELD_NUMBER = 2;
        public static final int ATTEMDED_FIELD_NUMBER = 3;
        private static final SurveyFilters DEFAULT_INSTANCE = new SurveyFilters();
        public static final int NOT_ASSIGNED_FIELD_NUMBER = 4;
        public static final int NOT_ATTENDED_FIELD_NUMBER = 5;
        private static volatile Parser<SurveyFilters> PARSER = null;
        public static final int SURVEY_FIELD_NUMBER = 1;
        /**
         * The flags are plain booleans without presence; false equals unset.
         */
        private boolean assigned_;
        private boolean attemded_;
        private boolean notAssigned_;
        private boolean notAttended_;
        /**
         * Never null: the setters reject null and parsing assigns decoded strings.
         */
        private String survey_ = "";

        private SurveyFilters() {
        }

        @Override
        public String getSurvey() {
            return this.survey_;
        }

        @Override
        public ByteString getSurveyBytes() {
            // Encodes a new ByteString on every call.
            return ByteString.copyFromUtf8(this.survey_);
        }

        /**
         * Reached only through the builder after the copy; null is rejected before the field
         * changes.
         */
        private void setSurvey(String value) {
            if (value == null) {
                throw null;
            }
            this.survey_ = value;
        }

        private void clearSurvey() {
            // Resets from the default instance, so a cleared survey equals the default.
            this.survey_ = getDefaultInstance().getSurvey();
        }

        private void setSurveyBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            // Invalid UTF-8 throws before the assignment, leaving survey_ unchanged.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.survey_ = value.toStringUtf8();
        }

        @Override
        public boolean getAssigned() {
            return this.assigned_;
        }

        private void setAssigned(boolean value) {
            // Called only through the builder, after copyOnWrite.
            this.assigned_ = value;
        }

        private void clearAssigned() {
            // Clearing sets false, which removes field 2 from the output.
            this.assigned_ = false;
        }

        @Override
        public boolean getAttemded() {
            return this.attemded_;
        }

        private void setAttemded(boolean value) {
            this.attemded_ = value;
        }

        private void clearAttemded() {
            this.attemded_ = false;
        }

        @Override
        public boolean getNotAssigned() {
            return this.notAssigned_;
        }

        private void setNotAssigned(boolean value) {
            this.notAssigned_ = value;
        }

        private void clearNotAssigned() {
            this.notAssigned_ = false;
        }

        @Override
        public boolean getNotAttended() {
            return this.notAttended_;
        }

        private void setNotAttended(boolean value) {
            this.notAttended_ = value;
        }

        private void clearNotAttended() {
            this.notAttended_ = false;
        }

        @Override
        public int getSerializedSize() {
            // Returns the cached size unless it is still -1.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // The survey string costs tag + length + UTF-8 bytes, so "q1" gives 1 + 1 + 2 = 4;
            // each true flag adds 2 more.
            if (!this.survey_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getSurvey());
            }
            if (this.assigned_) {
                size += CodedOutputStream.computeBoolSize(2, this.assigned_);
            }
            if (this.attemded_) {
                size += CodedOutputStream.computeBoolSize(3, this.attemded_);
            }
            if (this.notAssigned_) {
                size += CodedOutputStream.computeBoolSize(4, this.notAssigned_);
            }
            if (this.notAttended_) {
                size += CodedOutputStream.computeBoolSize(5, this.notAttended_);
            }
            // Stores the total so later calls skip the computation.
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Same field order and guards as getSerializedSize.
            if (!this.survey_.isEmpty()) {
                output.writeString(1, getSurvey());
            }
            if (this.assigned_) {
                output.writeBool(2, this.assigned_);
            }
            if (this.attemded_) {
                output.writeBool(3, this.attemded_);
            }
            if (this.notAssigned_) {
                output.writeBool(4, this.notAssigned_);
            }
            if (this.notAttended_) {
                output.writeBool(5, this.notAttended_);
            }
        }

        /**
         * Parses a complete SurveyFilters from a buffer.
         */
        public static SurveyFilters parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (SurveyFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SurveyFilters parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SurveyFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SurveyFilters parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (SurveyFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SurveyFilters parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SurveyFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SurveyFilters parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (SurveyFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SurveyFilters parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SurveyFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a length prefix, then that many bytes.
         */
        public static SurveyFilters parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (SurveyFilters) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SurveyFilters parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SurveyFilters) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SurveyFilters parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (SurveyFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SurveyFilters parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SurveyFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the set fields of prototype into a fresh builder.
         */
        public static Builder newBuilder(SurveyFilters prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for SurveyFilters; the string setters throw for null or invalid UTF-8 only after
         * the copy has been made.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SurveyFilters, Builder> implements SurveyFiltersOrBuilder {
            private Builder() {
                super(SurveyFilters.DEFAULT_INSTANCE);
            }

            @Override
            public String getSurvey() {
                return ((SurveyFilters) this.instance).getSurvey();
            }

            @Override
            public ByteString getSurveyBytes() {
                return ((SurveyFilters) this.instance).getSurveyBytes();
            }

            /**
             * Replaces the survey string on the copy; null throws NullPointerException.
             */
            public Builder setSurvey(String value) {
                copyOnWrite();
                ((SurveyFilters) this.instance).setSurvey(value);
                return this;
            }

            public Builder clearSurvey() {
                copyOnWrite();
                ((SurveyFilters) this.instance).clearSurvey();
                return this;
            }

            /**
             * Decodes the bytes as UTF-8, rejecting invalid input.
             */
            public Builder setSurveyBytes(ByteString value) {
                copyOnWrite();
                ((SurveyFilters) this.instance).setSurveyBytes(value);
                return this;
            }

            @Override
            public boolean getAssigned() {
                return ((SurveyFilters) this.instance).getAssigned();
            }

            /**
             * Sets the assigned flag on the builder's copy.
             */
            public Builder setAssigned(boolean value) {
                copyOnWrite();
                ((SurveyFilters) this.instance).setAssigned(value);
                return this;
            }

            public Builder clearAssigned() {
                copyOnWrite();
                ((SurveyFilters) this.instance).clearAssigned();
                return this;
            }

            @Override
            public boolean getAttemded() {
                return ((SurveyFilters) this.instance).getAttemded();
            }

            public Builder setAttemded(boolean value) {
                copyOnWrite();
                ((SurveyFilters) this.instance).setAttemded(value);
                return this;
            }

            public Builder clearAttemded() {
                copyOnWrite();
                ((SurveyFilters) this.instance).clearAttemded();
                return this;
            }

            @Override
            public boolean getNotAssigned() {
                return ((SurveyFilters) this.instance).getNotAssigned();
            }

            /**
             * Sets the notAssigned flag on the builder's copy.
             */
            public Builder setNotAssigned(boolean value) {
                copyOnWrite();
                ((SurveyFilters) this.instance).setNotAssigned(value);
                return this;
            }

            public Builder clearNotAssigned() {
                copyOnWrite();
                ((SurveyFilters) this.instance).clearNotAssigned();
                return this;
            }

            @Override
            public boolean getNotAttended() {
                return ((SurveyFilters) this.instance).getNotAttended();
            }

            /**
             * Sets the notAttended flag on the builder's copy.
             */
            public Builder setNotAttended(boolean value) {
                copyOnWrite();
                ((SurveyFilters) this.instance).setNotAttended(value);
                return this;
            }

            public Builder clearNotAttended() {
                copyOnWrite();
                ((SurveyFilters) this.instance).clearNotAttended();
                return this;
            }
        }

        /**
         * Lifecycle dispatch for SurveyFilters; only VISIT and MERGE_FROM_STREAM deal with its
         * five fields.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SurveyFilters();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Has no list fields, so there is nothing to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    SurveyFilters other = (SurveyFilters) arg1;
                    // Under a merge, a non-empty survey in other replaces this one, and an empty
                    // one leaves it.
                    this.survey_ = ((Visitor) arg0).visitString(!this.survey_.isEmpty(), this.survey_, !other.survey_.isEmpty(), other.survey_);
                    // The flags use their values as presence, so a merge can turn a flag on but
                    // never off.
                    this.assigned_ = ((Visitor) arg0).visitBoolean(this.assigned_, this.assigned_, other.assigned_, other.assigned_);
                    this.attemded_ = ((Visitor) arg0).visitBoolean(this.attemded_, this.attemded_, other.attemded_, other.attemded_);
                    this.notAssigned_ = ((Visitor) arg0).visitBoolean(this.notAssigned_, this.notAssigned_, other.notAssigned_, other.notAssigned_);
                    this.notAttended_ = ((Visitor) arg0).visitBoolean(this.notAttended_, this.notAttended_, other.notAttended_, other.notAttended_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1, length-delimited, and must be valid UTF-8.
                                this.survey_ = input.readStringRequireUtf8();
                            } else if (tag == 16) {
                                // Tags 16, 24 and 32 are the varint fields 2, 3 and 4.
                                this.assigned_ = input.readBool();
                            } else if (tag == 24) {
                                this.attemded_ = input.readBool();
                            } else if (tag == 32) {
                                this.notAssigned_ = input.readBool();
                            } else if (tag != 40) {
                                // Unknown tags are skipped; an end-group tag stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                // Tag 40, field 5, is the only tag that falls through to here.
                                this.notAttended_ = input.readBool();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the error with the partly read message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SurveyFilters.class) {
                            if (PARSER == null) {
                                // Built once under the class lock.
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            // Freezes the shared default when the class is initialized.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SurveyFilters getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SurveyFilters> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Filter for one course or node: two strings (course, field 1; node, field 11), eight flags
     * (fields 2, 3 and 5 to 10) and a repeated int32 scored list (field 4). The list is the only
     * field that needs freezing and copying; strings and flags follow the same
     * write-when-non-default rule as the other messages.
     */
    public static final class CourseFilters extends GeneratedMessageLite<CourseFilters, CourseFilters.Builder> implements CourseFiltersOrBuilder {
        public static final int ASSIGNED_FIELD_NUMBER = 6;
        public static final int COMPLETED_FIELD_NUMBER = 3;
        public static final int COURSE_FIELD_NUMBER = 1;
        private static final CourseFilters DEFAULT_INSTANCE = new CourseFilters();
        /**
         * Field 11 still fits a one-byte tag: 11*8+2 = 90, which is below 128.
         */
        public static final int NODE_FIELD_NUMBER = 11;
        public static final int NOT_ASSIGNED_FIELD_NUMBER = 10;
        public static final int NOT_COMPLETED_FIELD_NUMBER = 8;
        public static final int NOT_PASSED_FIELD_NUMBER = 9;
        public static final int NOT_STARTED_FIELD_NUMBER = 7;
        private static volatile Parser<CourseFilters> PARSER = null;
        public static final int PASSED_FIELD_NUMBER = 5;
        /**
         * Scored tags are 4*8+0 = 32 for single values and 4*8+2 = 34 for a packed run; parsing
         * accepts both.
         */
        public static final int SCORED_FIELD_NUMBER = 4;
        public static final int STARTED_FIELD_NUMBER = 2;
        private boolean assigned_;
        private int bitField0_;
        private boolean completed_;
        private boolean notAssigned_;
        private boolean notCompleted_;
        private boolean notPassed_;
        private boolean notStarted_;
        private boolean passed_;
        private boolean started_;
        private String course_ = "";
        /**
         * Starts as the shared empty list, which cannot be modified; every mutation path first
         * swaps in a mutable copy.
         */
        private Internal.IntList scored_ = GeneratedMessageLite.emptyIntList();
        private String node_ = "";

        private CourseFilters() {
        }

        @Override
        public String getCourse() {
            return this.course_;
        }

        @Override
        public ByteString getCourseBytes() {
            // Encodes a new ByteString on every call.
            return ByteString.copyFromUtf8(this.course_);
        }

        /**
         * Null is rejected before course_ changes.
         */
        private void setCourse(String value) {
            if (value == null) {
                throw null;
            }
            this.course_ = value;
        }

        private void clearCourse() {
            // Resets from the default instance's value.
            this.course_ = getDefaultInstance().getCourse();
        }

        private void setCourseBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            // Invalid UTF-8 throws before the assignment.
            this.course_ = value.toStringUtf8();
        }

        @Override
        public boolean getStarted() {
            return this.started_;
        }

        private void setStarted(boolean value) {
            this.started_ = value;
        }

        private void clearStarted() {
            this.started_ = false;
        }

        @Override
        public boolean getCompleted() {
            return this.completed_;
        }

        private void setCompleted(boolean value) {
            this.completed_ = value;
        }

        private void clearCompleted() {
            this.completed_ = false;
        }

        @Override
        public List<Integer> getScoredList() {
            // Returns the backing list itself; on a built message MAKE_IMMUTABLE has frozen it, so
            // it cannot be changed through this view.
            return this.scored_;
        }

        @Override
        public int getScoredCount() {
            return this.scored_.size();
        }

        @Override
        public int getScored(int index) {
            // The index must lie in 0..size-1; the IntList rejects any other index.
            return this.scored_.getInt(index);
        }

        /**
         * Copies the list only while it is frozen or the shared empty list; once it is mutable,
         * later calls do nothing, so several adds on one builder copy only once.
         */
        private void ensureScoredIsMutable() {
            if (!this.scored_.isModifiable()) {
                this.scored_ = GeneratedMessageLite.mutableCopy(this.scored_);
            }
        }

        /**
         * Replaces the value at an existing index; it does not grow the list.
         */
        private void setScored(int index, int value) {
            ensureScoredIsMutable();
            this.scored_.setInt(index, value);
        }

        /**
         * Appends at the end after making the list mutable.
         */
        private void addScored(int value) {
            ensureScoredIsMutable();
            this.scored_.addInt(value);
        }

        /**
         * Appends every value of the iterable in iteration order.
         */
        private void addAllScored(Iterable<? extends Integer> values) {
            ensureScoredIsMutable();
            AbstractMessageLite.addAll(values, this.scored_);
        }

        private void clearScored() {
            // Swaps in the shared empty list instead of clearing in place, so a list that a built
            // message may still hold is never emptied.
            this.scored_ = GeneratedMessageLite.emptyIntList();
        }

        @Override
        public boolean getPassed() {
            return this.passed_;
        }

        /**
         * Sets the passed flag; called only after the builder's copy.
         */
        private void setPassed(boolean value) {
            this.passed_ = value;
        }

        private void clearPassed() {
            this.passed_ = false;
        }

        @Override
        public boolean getAssigned() {
            return this.assigned_;
        }

        private void setAssigned(boolean value) {
            this.assigned_ = value;
        }

        private void clearAssigned() {
            this.assigned_ = false;
        }

        @Override
        public boolean getNotStarted() {
            return this.notStarted_;
        }

        private void setNotStarted(boolean value) {
            this.notStarted_ = value;
        }

        private void clearNotStarted() {
            this.notStarted_ = false;
        }

        @Override
        public boolean getNotCompleted() {
            return this.notCompleted_;
        }

        private void setNotCompleted(boolean value) {
            this.notCompleted_ = value;
        }

        private void clearNotCompleted() {
            this.notCompleted_ = false;
        }

        @Override
        public boolean getNotPassed() {
            return this.notPassed_;
        }

        private void setNotPassed(boolean value) {
            this.notPassed_ = value;
        }

        private void clearNotPassed() {
            this.notPassed_ = false;
        }

        @Override
        public boolean getNotAssigned() {
            return this.notAssigned_;
        }

        private void setNotAssigned(boolean value) {
            this.notAssigned_ = value;
        }

        private void clearNotAssigned() {
            this.notAssigned_ = false;
        }

        @Override
        public String getNode() {
            return this.node_;
        }

        @Override
        public ByteString getNodeBytes() {
            // Encodes a new ByteString on every call.
            return ByteString.copyFromUtf8(this.node_);
        }

        private void setNode(String value) {
            // A null node throws NullPointerException before any change.
            if (value == null) {
                throw null;
            }
            this.node_ = value;
        }

        private void clearNode() {
            // Resets node from the default instance.
            this.node_ = getDefaultInstance().getNode();
        }

        private void setNodeBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            // Invalid UTF-8 throws before node_ changes.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.node_ = value.toStringUtf8();
        }

        @Override
        public int getSerializedSize() {
            // -1 means not yet computed; otherwise the cache is returned.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // The course string costs tag + length + bytes and is left out when empty.
            if (!this.course_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getCourse());
            }
            // Each true flag costs 2 bytes: a tag byte and a value byte.
            if (this.started_) {
                size += CodedOutputStream.computeBoolSize(2, this.started_);
            }
            if (this.completed_) {
                size += CodedOutputStream.computeBoolSize(3, this.completed_);
            }
            // Scored values are first sized without tags; computeInt32SizeNoTag gives 1 byte for
            // 0..127, 2 for 128..16383 and 10 for any negative value.
            int dataSize = 0;
            for (int i = 0; i < this.scored_.size(); i++) {
                // For scored [5, 300] this gives 1 + 2 = 3 data bytes; the line below adds one tag
                // byte per element, 2 more, for 5 bytes in all.
                dataSize += CodedOutputStream.computeInt32SizeNoTag(this.scored_.getInt(i));
            }
            // one tag byte per element
            size += dataSize + getScoredList().size() * 1;
            if (this.passed_) {
                size += CodedOutputStream.computeBoolSize(5, this.passed_);
            }
            if (this.assigned_) {
                size += CodedOutputStream.computeBoolSize(6, this.assigned_);
            }
            if (this.notStarted_) {
                size += CodedOutputStream.computeBoolSize(7, this.notStarted_);
            }
            if (this.notCompleted_) {
                size += CodedOutputStream.computeBoolSize(8, this.notCompleted_);
            }
            if (this.notPassed_) {
                size += CodedOutputStream.computeBoolSize(9, this.notPassed_);
            }
            if (this.notAssigned_) {
                size += CodedOutputStream.computeBoolSize(10, this.notAssigned_);
            }
            if (!this.node_.isEmpty()) {
                // Node is field 11, and its tag 90 still takes one byte.
                size += CodedOutputStream.computeStringSize(11, getNode());
            }
            // Caches the total for later calls.
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Computes and caches the size before writing; the returned value is not used in this
            // method.
            getSerializedSize();
            if (!this.course_.isEmpty()) {
                output.writeString(1, getCourse());
            }
            if (this.started_) {
                output.writeBool(2, this.started_);
            }
            if (this.completed_) {
                output.writeBool(3, this.completed_);
            }
            for (int i = 0; i < this.scored_.size(); i++) {
                // Each score is written with its own tag 32 (unpacked), which is why the size loop
                // counts one tag byte per element.
                output.writeInt32(4, this.scored_.getInt(i));
            }
            if (this.passed_) {
                output.writeBool(5, this.passed_);
            }
            if (this.assigned_) {
                output.writeBool(6, this.assigned_);
            }
            if (this.notStarted_) {
                output.writeBool(7, this.notStarted_);
            }
            if (this.notCompleted_) {
                output.writeBool(8, this.notCompleted_);
            }
            if (this.notPassed_) {
                output.writeBool(9, this.notPassed_);
            }
            if (this.notAssigned_) {
                output.writeBool(10, this.notAssigned_);
            }
            if (!this.node_.isEmpty()) {
                // Node is written last because it has the highest field number, 11.
                output.writeString(11, getNode());
            }
        }

        /**
         * Parses a complete CourseFilters; its scored list is frozen on return.
         */
        public static CourseFilters parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (CourseFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CourseFilters parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CourseFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CourseFilters parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (CourseFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CourseFilters parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CourseFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CourseFilters parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (CourseFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CourseFilters parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CourseFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a length prefix, then that many bytes.
         */
        public static CourseFilters parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (CourseFilters) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static CourseFilters parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CourseFilters) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CourseFilters parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (CourseFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CourseFilters parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CourseFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the shared default with an empty scored list.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CourseFilters prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for CourseFilters; its list getter returns an unmodifiable view, so the list
         * changes only through the add, set and clear methods here.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<CourseFilters, Builder> implements CourseFiltersOrBuilder {
            private Builder() {
                super(CourseFilters.DEFAULT_INSTANCE);
            }

            @Override
            public String getCourse() {
                return ((CourseFilters) this.instance).getCourse();
            }

            @Override
            public ByteString getCourseBytes() {
                return ((CourseFilters) this.instance).getCourseBytes();
            }

            public Builder setCourse(String value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setCourse(value);
                return this;
            }

            public Builder clearCourse() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearCourse();
                return this;
            }

            public Builder setCourseBytes(ByteString value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setCourseBytes(value);
                return this;
            }

            @Override
            public boolean getStarted() {
                return ((CourseFilters) this.instance).getStarted();
            }

            public Builder setStarted(boolean value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setStarted(value);
                return this;
            }

            public Builder clearStarted() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearStarted();
                return this;
            }

            @Override
            public boolean getCompleted() {
                return ((CourseFilters) this.instance).getCompleted();
            }

            public Builder setCompleted(boolean value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setCompleted(value);
                return this;
            }

            public Builder clearCompleted() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearCompleted();
                return this;
            }

            @Override
            public List<Integer> getScoredList() {
                // Wraps the list in an unmodifiable view so callers cannot bypass copyOnWrite by
                // editing it directly.
                return Collections.unmodifiableList(((CourseFilters) this.instance).getScoredList());
            }

            @Override
            public int getScoredCount() {
                return ((CourseFilters) this.instance).getScoredCount();
            }

            @Override
            public int getScored(int index) {
                return ((CourseFilters) this.instance).getScored(index);
            }

            /**
             * The index must already exist; set does not append.
             */
            public Builder setScored(int index, int value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setScored(index, value);
                return this;
            }

            /**
             * Copies first, then appends; the copy's list is made mutable on the first add.
             */
            public Builder addScored(int value) {
                copyOnWrite();
                ((CourseFilters) this.instance).addScored(value);
                return this;
            }

            /**
             * Appends all values to the copy in iteration order.
             */
            public Builder addAllScored(Iterable<? extends Integer> values) {
                copyOnWrite();
                ((CourseFilters) this.instance).addAllScored(values);
                return this;
            }

            /**
             * Resets the copy's list to the shared empty list.
             */
            public Builder clearScored() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearScored();
                return this;
            }

            @Override
            public boolean getPassed() {
                return ((CourseFilters) this.instance).getPassed();
            }

            public Builder setPassed(boolean value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setPassed(value);
                return this;
            }

            public Builder clearPassed() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearPassed();
                return this;
            }

            @Override
            public boolean getAssigned() {
                return ((CourseFilters) this.instance).getAssigned();
            }

            public Builder setAssigned(boolean value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setAssigned(value);
                return this;
            }

            public Builder clearAssigned() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearAssigned();
                return this;
            }

            @Override
            public boolean getNotStarted() {
                return ((CourseFilters) this.instance).getNotStarted();
            }

            public Builder setNotStarted(boolean value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setNotStarted(value);
                return this;
            }

            public Builder clearNotStarted() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearNotStarted();
                return this;
            }

            @Override
            public boolean getNotCompleted() {
                return ((CourseFilters) this.instance).getNotCompleted();
            }

            public Builder setNotCompleted(boolean value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setNotCompleted(value);
                return this;
            }

            public Builder clearNotCompleted() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearNotCompleted();
                return this;
            }

            @Override
            public boolean getNotPassed() {
                return ((CourseFilters) this.instance).getNotPassed();
            }

            public Builder setNotPassed(boolean value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setNotPassed(value);
                return this;
            }

            public Builder clearNotPassed() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearNotPassed();
                return this;
            }

            @Override
            public boolean getNotAssigned() {
                return ((CourseFilters) this.instance).getNotAssigned();
            }

            public Builder setNotAssigned(boolean value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setNotAssigned(value);
                return this;
            }

            public Builder clearNotAssigned() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearNotAssigned();
                return this;
            }

            @Override
            public String getNode() {
                return ((CourseFilters) this.instance).getNode();
            }

            @Override
            public ByteString getNodeBytes() {
                return ((CourseFilters) this.instance).getNodeBytes();
            }

            /**
             * Replaces node on the copy; null throws NullPointerException.
             */
            public Builder setNode(String value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setNode(value);
                return this;
            }

            public Builder clearNode() {
                copyOnWrite();
                ((CourseFilters) this.instance).clearNode();
                return this;
            }

            /**
             * Decodes bytes into node, rejecting invalid UTF-8.
             */
            public Builder setNodeBytes(ByteString value) {
                copyOnWrite();
                ((CourseFilters) this.instance).setNodeBytes(value);
                return this;
            }
        }

        /**
         * Lifecycle dispatch for CourseFilters; unlike the scalar-only messages, MAKE_IMMUTABLE
         * has a list to freeze here.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CourseFilters();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the scored list, so a built message does not hold a list that still
                    // accepts changes.
                    this.scored_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    CourseFilters other = (CourseFilters) arg1;
                    // Under a merge, a non-empty course in other replaces this one.
                    this.course_ = ((Visitor) arg0).visitString(!this.course_.isEmpty(), this.course_, !other.course_.isEmpty(), other.course_);
                    // The flags use their values as presence, so a merge only turns them on.
                    this.started_ = ((Visitor) arg0).visitBoolean(this.started_, this.started_, other.started_, other.started_);
                    this.completed_ = ((Visitor) arg0).visitBoolean(this.completed_, this.completed_, other.completed_, other.completed_);
                    // Under a merge, other's scores are appended to this list and duplicates are
                    // kept: [1] merged with [1] gives [1, 1].
                    this.scored_ = ((Visitor) arg0).visitIntList(this.scored_, other.scored_);
                    this.passed_ = ((Visitor) arg0).visitBoolean(this.passed_, this.passed_, other.passed_, other.passed_);
                    this.assigned_ = ((Visitor) arg0).visitBoolean(this.assigned_, this.assigned_, other.assigned_, other.assigned_);
                    this.notStarted_ = ((Visitor) arg0).visitBoolean(this.notStarted_, this.notStarted_, other.notStarted_, other.notStarted_);
                    this.notCompleted_ = ((Visitor) arg0).visitBoolean(this.notCompleted_, this.notCompleted_, other.notCompleted_, other.notCompleted_);
                    this.notPassed_ = ((Visitor) arg0).visitBoolean(this.notPassed_, this.notPassed_, other.notPassed_, other.notPassed_);
                    this.notAssigned_ = ((Visitor) arg0).visitBoolean(this.notAssigned_, this.notAssigned_, other.notAssigned_, other.notAssigned_);
                    // Under a merge, a non-empty node in other replaces this one.
                    this.node_ = ((Visitor) arg0).visitString(!this.node_.isEmpty(), this.node_, !other.node_.isEmpty(), other.node_);
                    if (((Visitor) arg0) == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // 0 means end of input.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is the course string, field 1.
                                this.course_ = input.readStringRequireUtf8();
                            } else if (tag == 16) {
                                // Tags 16 and 24 are the started and completed flags.
                                this.started_ = input.readBool();
                            } else if (tag == 24) {
                                this.completed_ = input.readBool();
                            } else if (tag == 32) {
                                // Unpacked score (tag 32): the list is copied once if it is
                                // frozen, then the single value is appended.
                                if (!this.scored_.isModifiable()) {
                                    this.scored_ = GeneratedMessageLite.mutableCopy(this.scored_);
                                }
                                // Each tag-32 entry adds one element, so repeated entries build
                                // the list in stream order.
                                this.scored_.addInt(input.readInt32());
                            } else if (tag != 34) {
                                // The remaining handled tags are looked up here: 40 to 80 are the
                                // flag fields 5 to 10, and 90 is node.
                                switch (tag) {
                                    case 40:
                                        this.passed_ = input.readBool();
                                        break;
                                    case 48:
                                        this.assigned_ = input.readBool();
                                        break;
                                    case 56:
                                        this.notStarted_ = input.readBool();
                                        break;
                                    case 64:
                                        this.notCompleted_ = input.readBool();
                                        break;
                                    case 72:
                                        this.notPassed_ = input.readBool();
                                        break;
                                    case 80:
                                        this.notAssigned_ = input.readBool();
                                        break;
                                    case 90:
                                        this.node_ = input.readStringRequireUtf8();
                                        break;
                                    default:
                                        // Unknown tags are skipped; false from skipField means an
                                        // end-group tag and stops the loop.
                                        if (!input.skipField(tag)) {
                                            done = true;
                                            break;
                                        }
                                        break;
                                }
                            } else {
                                // Packed scores (tag 34): the byte length is read, then the stream
                                // is limited to it so the loop below stops exactly at the end of
                                // the run.
                                int length = input.readRawVarint32();
                                int limit = input.pushLimit(length);
                                // Copies only when there are bytes to read, so an empty packed run
                                // leaves the shared empty list alone.
                                if (!this.scored_.isModifiable() && input.getBytesUntilLimit() > 0) {
                                    this.scored_ = GeneratedMessageLite.mutableCopy(this.scored_);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    // A length of 3 with bytes 05 AC 02 reads 5, then 300, and
                                    // leaves no bytes before the limit.
                                    this.scored_.addInt(input.readInt32());
                                }
                                // Restores the outer limit so reading continues with the next
                                // field of this message.
                                input.popLimit(limit);
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the error with the partly read message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (CourseFilters.class) {
                            if (PARSER == null) {
                                // Created once under the class lock.
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            // Freezes the shared default, including its empty scored list.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CourseFilters getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<CourseFilters> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * User-attribute filter: strings phone (2), email (3), userid (4) and name (10); repeated
     * strings permission (1) and team (8); repeated int64 created (5), updated (6) and deleted
     * (9); and repeated CustomUserFields messages (7). Each list starts as a shared empty list and
     * is replaced by a mutable copy on its first change, and MAKE_IMMUTABLE freezes all six lists
     * when a message is built.
     */
    public static final class UserFilters extends GeneratedMessageLite<UserFilters, UserFilters.Builder> implements UserFiltersOrBuilder {
        /**
         * The number lists, fields 5, 6 and 9, have varint tags 40, 48 and 72 and packed tags 42,
         * 50 and 74; parsing accepts both forms.
         */
        public static final int CREATED_FIELD_NUMBER = 5;
        public static final int CUSTOM_USER_FIELDS_FIELD_NUMBER = 7;
        private static final UserFilters DEFAULT_INSTANCE = new UserFilters();
        public static final int DELETED_FIELD_NUMBER = 9;
        public static final int EMAIL_FIELD_NUMBER = 3;
        public static final int NAME_FIELD_NUMBER = 10;
        private static volatile Parser<UserFilters> PARSER = null;
        public static final int PERMISSION_FIELD_NUMBER = 1;
        public static final int PHONE_FIELD_NUMBER = 2;
        public static final int TEAM_FIELD_NUMBER = 8;
        public static final int UPDATED_FIELD_NUMBER = 6;
        public static final int USERID_FIELD_NUMBER = 4;
        private int bitField0_;
        /**
         * The lists stay shared, frozen empty lists until their first add.
         */
        private Internal.LongList created_ = GeneratedMessageLite.emptyLongList();
        private Internal.ProtobufList<CustomUserFields> customUserFields_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.LongList deleted_ = GeneratedMessageLite.emptyLongList();
        private String email_ = "";
        private String name_ = "";
        private Internal.ProtobufList<String> permission_ = GeneratedMessageLite.emptyProtobufList();
        private String phone_ = "";
        private Internal.ProtobufList<String> team_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.LongList updated_ = GeneratedMessageLite.emptyLongList();
        private String userid_ = "";

        private UserFilters() {
        }

        @Override
        public List<String> getPermissionList() {
            // Returns the backing list as is; on a built message it is frozen.
            return this.permission_;
        }

        @Override
        public int getPermissionCount() {
            return this.permission_.size();
        }

        @Override
        public String getPermission(int index) {
            // The index must lie in 0..count-1.
            return this.permission_.get(index);
        }

        @Override
        public ByteString getPermissionBytes(int index) {
            // Re-encodes the selected entry on every call.
            return ByteString.copyFromUtf8(this.permission_.get(index));
        }

        /**
         * Copies only once; after that the list is mutable and later calls skip the copy.
         */
        private void ensurePermissionIsMutable() {
            if (!this.permission_.isModifiable()) {
                this.permission_ = GeneratedMessageLite.mutableCopy(this.permission_);
            }
        }

        /**
         * Null is rejected before the list is touched, so a failed call leaves the list unchanged.
         */
        private void setPermission(int index, String value) {
            if (value == null) {
                throw null;
            }
            ensurePermissionIsMutable();
            // Replaces an existing index; an index outside the list is rejected by the list.
            this.permission_.set(index, value);
        }

        /**
         * Appends one permission at the end.
         */
        private void addPermission(String value) {
            if (value == null) {
                throw null;
            }
            ensurePermissionIsMutable();
            this.permission_.add(value);
        }

        /**
         * Appends each value in iteration order.
         */
        private void addAllPermission(Iterable<String> values) {
            ensurePermissionIsMutable();
            AbstractMessageLite.addAll(values, this.permission_);
        }

        private void clearPermission() {
            // Swaps in the shared empty list rather than emptying the current one in place.
            this.permission_ = GeneratedMessageLite.emptyProtobufList();
        }

        /**
         * Checks for null, then for valid UTF-8, before making the list mutable, so invalid input
         * leaves the list as it was.
         */
        private void addPermissionBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            ensurePermissionIsMutable();
            this.permission_.add(value.toStringUtf8());
        }

        @Override
        public String getName() {
            return this.name_;
        }

        @Override
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        /**
         * Null is rejected before name_ changes.
         */
        private void setName(String value) {
            if (value == null) {
                throw null;
            }
            this.name_ = value;
        }

        private void clearName() {
            // Resets name from the default instance.
            this.name_ = getDefaultInstance().getName();
        }

        private void setNameBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            // Invalid UTF-8 throws before the assignment.
            this.name_ = value.toStringUtf8();
        }

        @Override
        public String getPhone() {
            return this.phone_;
        }

        @Override
        public ByteString getPhoneBytes() {
            return ByteString.copyFromUtf8(this.phone_);
        }

        private void setPhone(String value) {
            if (value == null) {
                throw null;
            }
            this.phone_ = value;
        }

        private void clearPhone() {
            // Resets phone from the default instance.
            this.phone_ = getDefaultInstance().getPhone();
        }

        private void setPhoneBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            // Invalid UTF-8 throws before phone_ changes.
            this.phone_ = value.toStringUtf8();
        }

        @Override
        public String getEmail() {
            return this.email_;
        }

        @Override
        public ByteString getEmailBytes() {
            return ByteString.copyFromUtf8(this.email_);
        }

        private void setEmail(String value) {
            if (value == null) {
                throw null;
            }
            this.email_ = value;
        }

        private void clearEmail() {
            // Resets email from the default instance.
            this.email_ = getDefaultInstance().getEmail();
        }

        private void setEmailBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            // Invalid UTF-8 throws before email_ changes.
            this.email_ = value.toStringUtf8();
        }

        @Override
        public String getUserid() {
            return this.userid_;
        }

        @Override
        public ByteString getUseridBytes() {
            return ByteString.copyFromUtf8(this.userid_);
        }

        private void setUserid(String value) {
            if (value == null) {
                throw null;
            }
            this.userid_ = value;
        }

        private void clearUserid() {
            // Resets userid from the default instance.
            this.userid_ = getDefaultInstance().getUserid();
        }

        private void setUseridBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            // Invalid UTF-8 throws before userid_ changes.
            this.userid_ = value.toStringUtf8();
        }

        @Override
        public List<String> getTeamList() {
            return this.team_;
        }

        @Override
        public int getTeamCount() {
            return this.team_.size();
        }

        @Override
        public String getTeam(int index) {
            return this.team_.get(index);
        }

        @Override
        public ByteString getTeamBytes(int index) {
            return ByteString.copyFromUtf8(this.team_.get(index));
        }

        /**
         * Copies the team list only while it is frozen.
         */
        private void ensureTeamIsMutable() {
            if (!this.team_.isModifiable()) {
                this.team_ = GeneratedMessageLite.mutableCopy(this.team_);
            }
        }

        /**
         * Null is rejected first, then the list is made mutable and the index replaced.
         */
        private void setTeam(int index, String value) {
            if (value == null) {
                throw null;
            }
            ensureTeamIsMutable();
            this.team_.set(index, value);
        }

        private void addTeam(String value) {
            if (value == null) {
                throw null;
            }
            ensureTeamIsMutable();
            this.team_.add(value);
        }

        private void addAllTeam(Iterable<String> values) {
            ensureTeamIsMutable();
            AbstractMessageLite.addAll(values, this.team_);
        }

        /**
         * Swaps in the shared empty list.
         */
        private void clearTeam() {
            this.team_ = GeneratedMessageLite.emptyProtobufList();
        }

        /**
         * Validates null and UTF-8 before touching the team list.
         */
        private void addTeamBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            ensureTeamIsMutable();
            this.team_.add(value.toStringUtf8());
        }

        @Override
        public List<Long> getCreatedList() {
            return this.created_;
        }

        @Override
        public int getCreatedCount() {
            return this.created_.size();
        }

        @Override
        public long getCreated(int index) {
            // getLong reads the stored primitive at index; the index must be in range.
            return this.created_.getLong(index);
        }

        /**
         * Copies the created list only while it is frozen.
         */
        private void ensureCreatedIsMutable() {
            if (!this.created_.isModifiable()) {
                this.created_ = GeneratedMessageLite.mutableCopy(this.created_);
            }
        }

        /**
         * Replaces an existing entry and does not append.
         */
        private void setCreated(int index, long value) {
            ensureCreatedIsMutable();
            this.created_.setLong(index, value);
        }

        /**
         * Appends one value after making the list mutable.
         */
        private void addCreated(long value) {
            ensureCreatedIsMutable();
            this.created_.addLong(value);
        }

        private void addAllCreated(Iterable<? extends Long> values) {
            ensureCreatedIsMutable();
            AbstractMessageLite.addAll(values, this.created_);
        }

        /**
         * Swaps in the shared empty long list.
         */
        private void clearCreated() {
            this.created_ = GeneratedMessageLite.emptyLongList();
        }

        @Override
        public List<Long> getUpdatedList() {
            return this.updated_;
        }

        @Override
        public int getUpdatedCount() {
            return this.updated_.size();
        }

        @Override
        public long getUpdated(int index) {
            return this.updated_.getLong(index);
        }

        /**
         * Copies the updated list only while it is frozen.
         */
        private void ensureUpdatedIsMutable() {
            if (!this.updated_.isModifiable()) {
                this.updated_ = GeneratedMessageLite.mutableCopy(this.updated_);
            }
        }

        private void setUpdated(int index, long value) {
            ensureUpdatedIsMutable();
            this.updated_.setLong(index, value);
        }

        private void addUpdated(long value) {
            ensureUpdatedIsMutable();
            this.updated_.addLong(value);
        }

        private void addAllUpdated(Iterable<? extends Long> values) {
            ensureUpdatedIsMutable();
            AbstractMessageLite.addAll(values, this.updated_);
        }

        /**
         * Swaps in the shared empty long list.
         */
        private void clearUpdated() {
            this.updated_ = GeneratedMessageLite.emptyLongList();
        }

        @Override
        public List<CustomUserFields> getCustomUserFieldsList() {
            // Returns the backing list; on a built message it is frozen.
            return this.customUserFields_;
        }

        /**
         * Returns the same list typed as the read interface, for callers that accept messages and
         * builders alike.
         */
        public List<? extends CustomUserFieldsOrBuilder> getCustomUserFieldsOrBuilderList() {
            return this.customUserFields_;
        }

        @Override
        public int getCustomUserFieldsCount() {
            return this.customUserFields_.size();
        }

        @Override
        public CustomUserFields getCustomUserFields(int index) {
            return this.customUserFields_.get(index);
        }

        public CustomUserFieldsOrBuilder getCustomUserFieldsOrBuilder(int index) {
            return this.customUserFields_.get(index);
        }

        /**
         * Copies the custom field list only while it is frozen.
         */
        private void ensureCustomUserFieldsIsMutable() {
            if (!this.customUserFields_.isModifiable()) {
                this.customUserFields_ = GeneratedMessageLite.mutableCopy(this.customUserFields_);
            }
        }

        /**
         * Null is rejected before the list is touched.
         */
        private void setCustomUserFields(int index, CustomUserFields value) {
            if (value == null) {
                throw null;
            }
            ensureCustomUserFieldsIsMutable();
            this.customUserFields_.set(index, value);
        }

        /**
         * Builds the nested builder now and stores the snapshot at index.
         */
        private void setCustomUserFields(int index, CustomUserFields.Builder builderForValue) {
            ensureCustomUserFieldsIsMutable();
            this.customUserFields_.set(index, builderForValue.build());
        }

        private void addCustomUserFields(CustomUserFields value) {
            if (value == null) {
                throw null;
            }
            ensureCustomUserFieldsIsMutable();
            this.customUserFields_.add(value);
        }

        /**
         * Inserts at index and shifts later entries right; under the List contract an index equal
         * to the size appends.
         */
        private void addCustomUserFields(int index, CustomUserFields value) {
            if (value == null) {
                throw null;
            }
            ensureCustomUserFieldsIsMutable();
            this.customUserFields_.add(index, value);
        }

        private void addCustomUserFields(CustomUserFields.Builder builderForValue) {
            ensureCustomUserFieldsIsMutable();
            this.customUserFields_.add(builderForValue.build());
        }

        private void addCustomUserFields(int index, CustomUserFields.Builder builderForValue) {
            ensureCustomUserFieldsIsMutable();
            this.customUserFields_.add(index, builderForValue.build());
        }

        /**
         * Removes the entry at index and shifts later entries left.
         */
        private void removeCustomUserFields(int index) {
            ensureCustomUserFieldsIsMutable();
            this.customUserFields_.remove(index);
        }

        @Override
        public List<Long> getDeletedList() {
            return this.deleted_;
        }

        @Override
        public int getDeletedCount() {
            return this.deleted_.size();
        }

        @Override
        public long getDeleted(int index) {
            return this.deleted_.getLong(index);
        }

        /**
         * Copies the deleted list only while it is frozen.
         */
        private void ensureDeletedIsMutable() {
            if (!this.deleted_.isModifiable()) {
                this.deleted_ = GeneratedMessageLite.mutableCopy(this.deleted_);
            }
        }

        private void setDeleted(int index, long value) {
            ensureDeletedIsMutable();
            this.deleted_.setLong(index, value);
        }

        private void addDeleted(long value) {
            ensureDeletedIsMutable();
            this.deleted_.addLong(value);
        }

        private void addAllDeleted(Iterable<? extends Long> values) {
            ensureDeletedIsMutable();
            AbstractMessageLite.addAll(values, this.deleted_);
        }

        /**
         * Swaps in the shared empty long list.
         */
        private void clearDeleted() {
            this.deleted_ = GeneratedMessageLite.emptyLongList();
        }

        @Override
        public int getSerializedSize() {
            // -1 means not yet computed; otherwise the cached value is returned.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Permission strings are sized here without tags; each costs its length varint plus
            // its UTF-8 bytes.
            int dataSize = 0;
            for (int i = 0; i < this.permission_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.permission_.get(i));
            }
            // repeated fields: one tag byte per element
            size += dataSize + getPermissionList().size() * 1;
            // Phone, email and userid each cost tag + length + bytes and are skipped when empty.
            if (!this.phone_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getPhone());
            }
            if (!this.email_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getEmail());
            }
            if (!this.userid_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getUserid());
            }
            // Reset before each list so the totals do not carry over from the previous one.
            dataSize = 0;
            for (int i = 0; i < this.created_.size(); i++) {
                // Int64 values take 1 byte for 0..127 and up to 10 for large or negative values;
                // created [1000] gives 2 data bytes plus 1 tag byte, 3 in total.
                dataSize += CodedOutputStream.computeInt64SizeNoTag(this.created_.getLong(i));
            }
            size += dataSize + getCreatedList().size() * 1;
            dataSize = 0;
            for (int i = 0; i < this.updated_.size(); i++) {
                dataSize += CodedOutputStream.computeInt64SizeNoTag(this.updated_.getLong(i));
            }
            size += dataSize + getUpdatedList().size() * 1;
            // Each custom field entry adds one byte for tag 58, a length varint and its own size.
            for (int i = 0; i < this.customUserFields_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(7, this.customUserFields_.get(i));
            }
            dataSize = 0;
            for (int i = 0; i < this.team_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.team_.get(i));
            }
            size += dataSize + getTeamList().size() * 1;
            dataSize = 0;
            for (int i = 0; i < this.deleted_.size(); i++) {
                dataSize += CodedOutputStream.computeInt64SizeNoTag(this.deleted_.getLong(i));
            }
            size += dataSize + getDeletedList().size() * 1;
            // Name is field 10, and its tag 82 still takes one byte.
            if (!this.name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(10, getName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Computes and caches the size before writing; the returned value is not used in this
            // method.
            getSerializedSize();
            // Each permission is written with its own tag, in list order.
            for (int i = 0; i < this.permission_.size(); i++) {
                output.writeString(1, this.permission_.get(i));
            }
            if (!this.phone_.isEmpty()) {
                output.writeString(2, getPhone());
            }
            if (!this.email_.isEmpty()) {
                output.writeString(3, getEmail());
            }
            if (!this.userid_.isEmpty()) {
                output.writeString(4, getUserid());
            }
            // Numbers are written unpacked, one tag per value, which matches the one tag byte per
            // element counted in getSerializedSize.
            for (int i = 0; i < this.created_.size(); i++) {
                output.writeInt64(5, this.created_.getLong(i));
            }
            for (int i = 0; i < this.updated_.size(); i++) {
                output.writeInt64(6, this.updated_.getLong(i));
            }
            // Each custom field entry is written as a length-delimited field 7.
            for (int i = 0; i < this.customUserFields_.size(); i++) {
                output.writeMessage(7, this.customUserFields_.get(i));
            }
            for (int i = 0; i < this.team_.size(); i++) {
                output.writeString(8, this.team_.get(i));
            }
            for (int i = 0; i < this.deleted_.size(); i++) {
                output.writeInt64(9, this.deleted_.getLong(i));
            }
            if (!this.name_.isEmpty()) {
                output.writeString(10, getName());
            }
        }

        /**
         * Parses a complete UserFilters; its lists are frozen on return.
         */
        public static UserFilters parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (UserFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserFilters parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserFilters parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (UserFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserFilters parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserFilters parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (UserFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UserFilters parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a length prefix, then that many bytes.
         */
        public static UserFilters parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (UserFilters) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static UserFilters parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFilters) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UserFilters parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (UserFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UserFilters parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserFilters) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(UserFilters prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for UserFilters; every list getter hands out an unmodifiable view over the
         * current instance.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UserFilters, Builder> implements UserFiltersOrBuilder {
            private Builder() {
                super(UserFilters.DEFAULT_INSTANCE);
            }

            @Override
            public List<String> getPermissionList() {
                // The view stops callers from editing the list without going through copyOnWrite.
                return Collections.unmodifiableList(((UserFilters) this.instance).getPermissionList());
            }

            @Override
            public int getPermissionCount() {
                return ((UserFilters) this.instance).getPermissionCount();
            }

            @Override
            public String getPermission(int index) {
                return ((UserFilters) this.instance).getPermission(index);
            }

            @Override
            public ByteString getPermissionBytes(int index) {
                return ((UserFilters) this.instance).getPermissionBytes(index);
            }

            /**
             * Replaces an existing permission; null throws only after the copy has been made.
             */
            public Builder setPermission(int index, String value) {
                copyOnWrite();
                ((UserFilters) this.instance).setPermission(index, value);
                return this;
            }

            /**
             * Appends one permission on the copy.
             */
            public Builder addPermission(String value) {
                copyOnWrite();
                ((UserFilters) this.instance).addPermission(value);
                return this;
            }

            /**
             * Appends all values on the copy.
             */
            public Builder addAllPermission(Iterable<String> values) {
                copyOnWrite();
                ((UserFilters) this.instance).addAllPermission(values);
                return this;
            }

            public Builder clearPermission() {
                copyOnWrite();
                ((UserFilters) this.instance).clearPermission();
                return this;
            }

            /**
             * The null and UTF-8 checks run after the copy, and a failed call leaves the copy's
             * list unchanged.
             */
            public Builder addPermissionBytes(ByteString value) {
                copyOnWrite();
                ((UserFilters) this.instance).addPermissionBytes(value);
                return this;
            }

            @Override
            public String getName() {
                return ((UserFilters) this.instance).getName();
            }

            @Override
            public ByteString getNameBytes() {
                return ((UserFilters) this.instance).getNameBytes();
            }

            /**
             * Replaces name on the copy.
             */
            public Builder setName(String value) {
                copyOnWrite();
                ((UserFilters) this.instance).setName(value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                ((UserFilters) this.instance).clearName();
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                ((UserFilters) this.instance).setNameBytes(value);
                return this;
            }

            @Override
            public String getPhone() {
                return ((UserFilters) this.instance).getPhone();
            }

            @Override
            public ByteString getPhoneBytes() {
                return ((UserFilters) this.instance).getPhoneBytes();
            }

            public Builder setPhone(String value) {
                copyOnWrite();
                ((UserFilters) this.instance).setPhone(value);
                return this;
            }

            public Builder clearPhone() {
                copyOnWrite();
                ((UserFilters) this.instance).clearPhone();
                return this;
            }

            public Builder setPhoneBytes(ByteString value) {
                copyOnWrite();
                ((UserFilters) this.instance).setPhoneBytes(value);
                return this;
            }

            @Override
            public String getEmail() {
                return ((UserFilters) this.instance).getEmail();
            }

            @Override
            public ByteString getEmailBytes() {
                return ((UserFilters) this.instance).getEmailBytes();
            }

            public Builder setEmail(String value) {
                copyOnWrite();
                ((UserFilters) this.instance).setEmail(value);
                return this;
            }

            public Builder clearEmail() {
                copyOnWrite();
                ((UserFilters) this.instance).clearEmail();
                return this;
            }

            public Builder setEmailBytes(ByteString value) {
                copyOnWrite();
                ((UserFilters) this.instance).setEmailBytes(value);
                return this;
            }

            @Override
            public String getUserid() {
                return ((UserFilters) this.instance).getUserid();
            }

            @Override
            public ByteString getUseridBytes() {
                return ((UserFilters) this.instance).getUseridBytes();
            }

            public Builder setUserid(String value) {
                copyOnWrite();
                ((UserFilters) this.instance).setUserid(value);
                return this;
            }

            public Builder clearUserid() {
                copyOnWrite();
                ((UserFilters) this.instance).clearUserid();
                return this;
            }

            public Builder setUseridBytes(ByteString value) {
                copyOnWrite();
                ((UserFilters) this.instance).setUseridBytes(value);
                return this;
            }

            @Override
            public List<String> getTeamList() {
                return Collections.unmodifiableList(((UserFilters) this.instance).getTeamList());
            }

            @Override
            public int getTeamCount() {
                return ((UserFilters) this.instance).getTeamCount();
            }

            @Override
            public String getTeam(int index) {
                return ((UserFilters) this.instance).getTeam(index);
            }

            @Override
            public ByteString getTeamBytes(int index) {
                return ((UserFilters) this.instance).getTeamBytes(index);
            }

            /**
             * Replaces an existing team entry on the copy.
             */
            public Builder setTeam(int index, String value) {
                copyOnWrite();
                ((UserFilters) this.instance).setTeam(index, value);
                return this;
            }

            /**
             * Appends one team entry on the copy.
             */
            public Builder addTeam(String value) {
                copyOnWrite();
                ((UserFilters) this.instance).addTeam(value);
                return this;
            }

            public Builder addAllTeam(Iterable<String> values) {
                copyOnWrite();
                ((UserFilters) this.instance).addAllTeam(values);
                return this;
            }

            public Builder clearTeam() {
                copyOnWrite();
                ((UserFilters) this.instance).clearTeam();
                return this;
            }

            public Builder addTeamBytes(ByteString value) {
                copyOnWrite();
                ((UserFilters) this.instance).addTeamBytes(value);
                return this;
            }

            @Override
            public List<Long> getCreatedList() {
                return Collections.unmodifiableList(((UserFilters) this.instance).getCreatedList());
            }

            @Override
            public int getCreatedCount() {
                return ((UserFilters) this.instance).getCreatedCount();
            }

            @Override
            public long getCreated(int index) {
                return ((UserFilters) this.instance).getCreated(index);
            }

            /**
             * Replaces an existing created value on the copy.
             */
            public Builder setCreated(int index, long value) {
                copyOnWrite();
                ((UserFilters) this.instance).setCreated(index, value);
                return this;
            }

            /**
             * Appends one created value on the copy.
             */
            public Builder addCreated(long value) {
                copyOnWrite();
                ((UserFilters) this.instance).addCreated(value);
                return this;
            }

            public Builder addAllCreated(Iterable<? extends Long> values) {
                copyOnWrite();
                ((UserFilters) this.instance).addAllCreated(values);
                return this;
            }

            public Builder clearCreated() {
                copyOnWrite();
                ((UserFilters) this.instance).clearCreated();
                return this;
            }

            @Override
            public List<Long> getUpdatedList() {
                return Collections.unmodifiableList(((UserFilters) this.instance).getUpdatedList());
            }

            @Override
            public int getUpdatedCount() {
                return ((UserFilters) this.instance).getUpdatedCount();
            }

            @Override
            public long getUpdated(int index) {
                return ((UserFilters) this.instance).getUpdated(index);
            }

            public Builder setUpdated(int index, long value) {
                copyOnWrite();
                ((UserFilters) this.instance).setUpdated(index, value);
                return this;
            }

            public Builder addUpdated(long value) {
                copyOnWrite();
                ((UserFilters) this.instance).addUpdated(value);
                return this;
            }

            public Builder addAllUpdated(Iterable<? extends Long> values) {
                copyOnWrite();
                ((UserFilters) this.instance).addAllUpdated(values);
                return this;
            }

            public Builder clearUpdated() {
                copyOnWrite();
                ((UserFilters) this.instance).clearUpdated();
                return this;
            }

            @Override
            public List<CustomUserFields> getCustomUserFieldsList() {
                return Collections.unmodifiableList(((UserFilters) this.instance).getCustomUserFieldsList());
            }

            @Override
            public int getCustomUserFieldsCount() {
                return ((UserFilters) this.instance).getCustomUserFieldsCount();
            }

            @Override
            public CustomUserFields getCustomUserFields(int index) {
                return ((UserFilters) this.instance).getCustomUserFields(index);
            }

            /**
             * Replaces an existing custom field entry; null is rejected.
             */
            public Builder setCustomUserFields(int index, CustomUserFields value) {
                copyOnWrite();
                ((UserFilters) this.instance).setCustomUserFields(index, value);
                return this;
            }

            public Builder setCustomUserFields(int index, CustomUserFields.Builder builderForValue) {
                copyOnWrite();
                ((UserFilters) this.instance).setCustomUserFields(index, builderForValue);
                return this;
            }

            /**
             * Appends one custom field entry.
             */
            public Builder addCustomUserFields(CustomUserFields value) {
                copyOnWrite();
                ((UserFilters) this.instance).addCustomUserFields(value);
                return this;
            }

            /**
             * Inserts a custom field entry at index on the copy.
             */
            public Builder addCustomUserFields(int index, CustomUserFields value) {
                copyOnWrite();
                ((UserFilters) this.instance).addCustomUserFields(index, value);
                return this;
            }

            public Builder addCustomUserFields(CustomUserFields.Builder builderForValue) {
                copyOnWrite();
                ((UserFilters) this.instance).addCustomUserFields(builderForValue);
                return this;
            }

            public Builder addCustomUserFields(int index, CustomUserFields.Builder builderForValue) {
                copyOnWrite();
                ((UserFilters) this.instance).addCustomUserFields(index, builderForValue);
                return this;
            }

            /**
             * Removes an entry from the copy's list; the built messages keep theirs.
             */
            public Builder removeCustomUserFields(int index) {
                copyOnWrite();
                ((UserFilters) this.instance).removeCustomUserFields(index);
                return this;
            }

            @Override
            public List<Long> getDeletedList() {
                return Collections.unmodifiableList(((UserFilters) this.instance).getDeletedList());
            }

            @Override
            public int getDeletedCount() {
                return ((UserFilters) this.instance).getDeletedCount();
            }

            @Override
            public long getDeleted(int index) {
                return ((UserFilters) this.instance).getDeleted(index);
            }

            public Builder setDeleted(int index, long value) {
                copyOnWrite();
                ((UserFilters) this.instance).setDeleted(index, value);
                return this;
            }

            /**
             * Appends one deleted value on the copy.
             */
            public Builder addDeleted(long value) {
                copyOnWrite();
                ((UserFilters) this.instance).addDeleted(value);
                return this;
            }

            public Builder addAllDeleted(Iterable<? extends Long> values) {
                copyOnWrite();
                ((UserFilters) this.instance).addAllDeleted(values);
                return this;
            }

            public Builder clearDeleted() {
                copyOnWrite();
                ((UserFilters) this.instance).clearDeleted();
                return this;
            }
        }

        /**
         * Lifecycle dispatch for UserFilters; MAKE_IMMUTABLE and VISIT have to cover all six
         * lists.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UserFilters();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Freezes every list so a built message cannot be changed through any list view.
                case MAKE_IMMUTABLE:
                    this.permission_.makeImmutable();
                    this.team_.makeImmutable();
                    this.created_.makeImmutable();
                    this.updated_.makeImmutable();
                    this.deleted_.makeImmutable();
                    this.customUserFields_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    UserFilters other = (UserFilters) arg1;
                    // Under a merge, other's permissions are appended: [a] merged with [b] gives
                    // [a, b].
                    this.permission_ = visitor.visitList(this.permission_, other.permission_);
                    // Non-empty strings in other replace this message's strings.
                    this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                    this.phone_ = visitor.visitString(!this.phone_.isEmpty(), this.phone_, !other.phone_.isEmpty(), other.phone_);
                    this.email_ = visitor.visitString(!this.email_.isEmpty(), this.email_, !other.email_.isEmpty(), other.email_);
                    this.userid_ = visitor.visitString(!this.userid_.isEmpty(), this.userid_, !other.userid_.isEmpty(), other.userid_);
                    this.team_ = visitor.visitList(this.team_, other.team_);
                    // The number lists are appended the same way as the string lists.
                    this.created_ = visitor.visitLongList(this.created_, other.created_);
                    this.updated_ = visitor.visitLongList(this.updated_, other.updated_);
                    this.deleted_ = visitor.visitLongList(this.deleted_, other.deleted_);
                    // Custom field entries are appended, not combined by key, so two entries with
                    // the same key both stay.
                    this.customUserFields_ = visitor.visitList(this.customUserFields_, other.customUserFields_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else {
                                // Flag reset for each tag: true means the target list is frozen
                                // and must be copied before the first append; the numeric branches
                                // clear it when the list is already mutable or a packed run is
                                // empty.
                                boolean notImmutable = true;
                                if (tag == 10) {
                                    // The string is read before the list is touched, so a read
                                    // failure leaves the list unchanged.
                                    String s = input.readStringRequireUtf8();
                                    if (!this.permission_.isModifiable()) {
                                        this.permission_ = GeneratedMessageLite.mutableCopy(this.permission_);
                                    }
                                    this.permission_.add(s);
                                } else if (tag == 18) {
                                    // Tags 18, 26 and 34 set phone, email and userid; the last
                                    // occurrence wins.
                                    this.phone_ = input.readStringRequireUtf8();
                                } else if (tag == 26) {
                                    this.email_ = input.readStringRequireUtf8();
                                } else if (tag == 34) {
                                    this.userid_ = input.readStringRequireUtf8();
                                } else {
                                    if (tag != 40) {
                                        if (tag == 42) {
                                            // Packed created values (tag 42): the length is read,
                                            // then a limit bounds the loop.
                                            int length = input.readRawVarint32();
                                            int limit2 = input.pushLimit(length);
                                            // No copy is made when the list is already mutable or
                                            // the run is empty.
                                            if (this.created_.isModifiable() || input.getBytesUntilLimit() <= 0) {
                                                notImmutable = false;
                                            }
                                            if (notImmutable) {
                                                this.created_ = GeneratedMessageLite.mutableCopy(this.created_);
                                            }
                                            while (input.getBytesUntilLimit() > 0) {
                                                this.created_.addLong(input.readInt64());
                                            }
                                            // Restores the outer limit for the next field.
                                            input.popLimit(limit2);
                                        } else if (tag == 48) {
                                            // Unpacked updated value (tag 48).
                                            if (!this.updated_.isModifiable()) {
                                                this.updated_ = GeneratedMessageLite.mutableCopy(this.updated_);
                                            }
                                            this.updated_.addLong(input.readInt64());
                                        } else if (tag != 50) {
                                            if (tag == 58) {
                                                if (!this.customUserFields_.isModifiable()) {
                                                    this.customUserFields_ = GeneratedMessageLite.mutableCopy(this.customUserFields_);
                                                }
                                                // Each tag-58 entry is parsed as its own
                                                // CustomUserFields and appended; entries are never
                                                // merged with one another.
                                                this.customUserFields_.add((CustomUserFields) input.readMessage(CustomUserFields.parser(), extensionRegistry));
                                            } else if (tag == 66) {
                                                // Team string (tag 66) is read before the list is
                                                // made mutable.
                                                String s2 = input.readStringRequireUtf8();
                                                if (!this.team_.isModifiable()) {
                                                    this.team_ = GeneratedMessageLite.mutableCopy(this.team_);
                                                }
                                                this.team_.add(s2);
                                            } else if (tag == 72) {
                                                // Unpacked deleted value (tag 72).
                                                if (!this.deleted_.isModifiable()) {
                                                    this.deleted_ = GeneratedMessageLite.mutableCopy(this.deleted_);
                                                }
                                                this.deleted_.addLong(input.readInt64());
                                            } else if (tag != 74) {
                                                // Tag 82 is name (field 10); any other tag is
                                                // skipped.
                                                if (tag != 82) {
                                                    if (!input.skipField(tag)) {
                                                        done = true;
                                                    }
                                                } else {
                                                    this.name_ = input.readStringRequireUtf8();
                                                }
                                            } else {
                                                // Packed deleted values (tag 74) are read up to the
                                                // pushed limit.
                                                int length2 = input.readRawVarint32();
                                                int limit3 = input.pushLimit(length2);
                                                if (this.deleted_.isModifiable() || input.getBytesUntilLimit() <= 0) {
                                                    notImmutable = false;
                                                }
                                                if (notImmutable) {
                                                    this.deleted_ = GeneratedMessageLite.mutableCopy(this.deleted_);
                                                }
                                                while (input.getBytesUntilLimit() > 0) {
                                                    this.deleted_.addLong(input.readInt64());
                                                }
                                                input.popLimit(limit3);
                                            }
                                        } else {
                                            // Packed updated values (tag 50) are read up to the
                                            // pushed limit.
                                            int length3 = input.readRawVarint32();
                                            int limit4 = input.pushLimit(length3);
                                            if (this.updated_.isModifiable() || input.getBytesUntilLimit() <= 0) {
                                                notImmutable = false;
                                            }
                                            if (notImmutable) {
                                                this.updated_ = GeneratedMessageLite.mutableCopy(this.updated_);
                                            }
                                            while (input.getBytesUntilLimit() > 0) {
                                                this.updated_.addLong(input.readInt64());
                                            }
                                            input.popLimit(limit4);
                                        }
                                    } else {
                                        // Unpacked created value (tag 40): the flag drops to false
                                        // when the list is already mutable.
                                        if (this.created_.isModifiable()) {
                                            notImmutable = false;
                                        }
                                        if (notImmutable) {
                                            this.created_ = GeneratedMessageLite.mutableCopy(this.created_);
                                        }
                                        this.created_.addLong(input.readInt64());
                                    }
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the error with the partly read message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (UserFilters.class) {
                            if (PARSER == null) {
                                // Created once under the class lock.
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            // Freezes the shared default and its empty lists.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UserFilters getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<UserFilters> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * One key (field 1) with an ordered list of string values (field 2); duplicates in values are
     * kept as given.
     */
    public static final class CustomUserFields extends GeneratedMessageLite<CustomUserFields, CustomUserFields.Builder> implements CustomUserFieldsOrBuilder {
        private static final CustomUserFields DEFAULT_INSTANCE = new CustomUserFields();
        public static final int KEY_FIELD_NUMBER = 1;
        private static volatile Parser<CustomUserFields> PARSER = null;
        public static final int VALUES_FIELD_NUMBER = 2;
        private int bitField0_;
        private String key_ = "";
        /**
         * Shared frozen empty list until the first add.
         */
        private Internal.ProtobufList<String> values_ = GeneratedMessageLite.emptyProtobufList();

        private CustomUserFields() {
        }

        @Override
        public String getKey() {
            return this.key_;
        }

        @Override
        public ByteString getKeyBytes() {
            // Encodes a new ByteString on every call.
            return ByteString.copyFromUtf8(this.key_);
        }

        /**
         * Null is rejected before key_ changes.
         */
        private void setKey(String value) {
            if (value == null) {
                throw null;
            }
            this.key_ = value;
        }

        private void clearKey() {
            // Resets key from the default instance.
            this.key_ = getDefaultInstance().getKey();
        }

        private void setKeyBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            // Invalid UTF-8 throws before key_ changes.
            this.key_ = value.toStringUtf8();
        }

        @Override
        public List<String> getValuesList() {
            // Returns the backing list; frozen on a built message.
            return this.values_;
        }

        @Override
        public int getValuesCount() {
            return this.values_.size();
        }

        @Override
        public String getValues(int index) {
            return this.values_.get(index);
        }

        @Override
        public ByteString getValuesBytes(int index) {
            return ByteString.copyFromUtf8(this.values_.get(index));
        }

        /**
         * Copies the values list only while it is frozen.
         */
        private void ensureValuesIsMutable() {
            if (!this.values_.isModifiable()) {
                this.values_ = GeneratedMessageLite.mutableCopy(this.values_);
            }
        }

        /**
         * Null is rejected, then the existing index is replaced.
         */
        private void setValues(int index, String value) {
            if (value == null) {
                throw null;
            }
            ensureValuesIsMutable();
            this.values_.set(index, value);
        }

        private void addValues(String value) {
            if (value == null) {
                throw null;
            }
            ensureValuesIsMutable();
            this.values_.add(value);
        }

        /**
         * Appends each value in iteration order.
         */
        private void addAllValues(Iterable<String> values) {
            ensureValuesIsMutable();
            AbstractMessageLite.addAll(values, this.values_);
        }

        /**
         * Swaps in the shared empty list.
         */
        private void clearValues() {
            this.values_ = GeneratedMessageLite.emptyProtobufList();
        }

        /**
         * Validates null and UTF-8 before touching the list.
         */
        private void addValuesBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            ensureValuesIsMutable();
            this.values_.add(value.toStringUtf8());
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // The key is left out when empty.
            if (!this.key_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getKey());
            }
            // For values ["x", "yz"] the data is (1+1) + (1+2) = 5 bytes, plus 2 tag bytes, 7 in
            // total.
            int dataSize = 0;
            for (int i = 0; i < this.values_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.values_.get(i));
            }
            // one tag byte per element
            size += dataSize + getValuesList().size() * 1;
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Key first, then each value with its own tag 18, in list order.
            if (!this.key_.isEmpty()) {
                output.writeString(1, getKey());
            }
            for (int i = 0; i < this.values_.size(); i++) {
                output.writeString(2, this.values_.get(i));
            }
        }

        public static CustomUserFields parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (CustomUserFields) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CustomUserFields parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CustomUserFields) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CustomUserFields parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (CustomUserFields) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CustomUserFields parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CustomUserFields) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CustomUserFields parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (CustomUserFields) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CustomUserFields parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CustomUserFields) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CustomUserFields parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (CustomUserFields) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static CustomUserFields parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CustomUserFields) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CustomUserFields parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (CustomUserFields) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CustomUserFields parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CustomUserFields) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CustomUserFields prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for CustomUserFields; its list getter returns an unmodifiable view.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<CustomUserFields, Builder> implements CustomUserFieldsOrBuilder {
            private Builder() {
                super(CustomUserFields.DEFAULT_INSTANCE);
            }

            @Override
            public String getKey() {
                return ((CustomUserFields) this.instance).getKey();
            }

            @Override
            public ByteString getKeyBytes() {
                return ((CustomUserFields) this.instance).getKeyBytes();
            }

            public Builder setKey(String value) {
                copyOnWrite();
                ((CustomUserFields) this.instance).setKey(value);
                return this;
            }

            public Builder clearKey() {
                copyOnWrite();
                ((CustomUserFields) this.instance).clearKey();
                return this;
            }

            public Builder setKeyBytes(ByteString value) {
                copyOnWrite();
                ((CustomUserFields) this.instance).setKeyBytes(value);
                return this;
            }

            @Override
            public List<String> getValuesList() {
                // The view stops edits that would bypass copyOnWrite.
                return Collections.unmodifiableList(((CustomUserFields) this.instance).getValuesList());
            }

            @Override
            public int getValuesCount() {
                return ((CustomUserFields) this.instance).getValuesCount();
            }

            @Override
            public String getValues(int index) {
                return ((CustomUserFields) this.instance).getValues(index);
            }

            @Override
            public ByteString getValuesBytes(int index) {
                return ((CustomUserFields) this.instance).getValuesBytes(index);
            }

            public Builder setValues(int index, String value) {
                copyOnWrite();
                ((CustomUserFields) this.instance).setValues(index, value);
                return this;
            }

            /**
             * Appends one value on the copy.
             */
            public Builder addValues(String value) {
                copyOnWrite();
                ((CustomUserFields) this.instance).addValues(value);
                return this;
            }

            public Builder addAllValues(Iterable<String> values) {
                copyOnWrite();
                ((CustomUserFields) this.instance).addAllValues(values);
                return this;
            }

            public Builder clearValues() {
                copyOnWrite();
                ((CustomUserFields) this.instance).clearValues();
                return this;
            }

            public Builder addValuesBytes(ByteString value) {
                copyOnWrite();
                ((CustomUserFields) this.instance).addValuesBytes(value);
                return this;
            }
        }

        /**
         * Lifecycle dispatch for CustomUserFields.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CustomUserFields();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // The values list is the only thing to freeze.
                    this.values_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    CustomUserFields other = (CustomUserFields) arg1;
                    this.key_ = ((Visitor) arg0).visitString(!this.key_.isEmpty(), this.key_, !other.key_.isEmpty(), other.key_);
                    // Under a merge, the values of other are appended after these.
                    this.values_ = ((Visitor) arg0).visitList(this.values_, other.values_);
                    if (((Visitor) arg0) == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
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
                                // Tag 10 is the key; the last occurrence wins.
                                this.key_ = input.readStringRequireUtf8();
                            } else if (tag != 18) {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                // Each tag-18 entry appends one value, in stream order.
                                String s = input.readStringRequireUtf8();
                                if (!this.values_.isModifiable()) {
                                    this.values_ = GeneratedMessageLite.mutableCopy(this.values_);
                                }
                                this.values_.add(s);
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (CustomUserFields.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            // Freezes the shared default and its empty list.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CustomUserFields getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<CustomUserFields> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Minimal user record: name (field 1), admin flag (field 2) and userid (field 3), each written
     * only when it is not the default.
     */
    public static final class UserInfo extends GeneratedMessageLite<UserInfo, UserInfo.Builder> implements UserInfoOrBuilder {
        public static final int ADMIN_FIELD_NUMBER = 2;
        private static final UserInfo DEFAULT_INSTANCE = new UserInfo();
        public static final int NAME_FIELD_NUMBER = 1;
        private static volatile Parser<UserInfo> PARSER = null;
        public static final int USERID_FIELD_NUMBER = 3;
        private boolean admin_;
        /**
         * Never null: the setters reject null.
         */
        private String name_ = "";
        private String userid_ = "";

        private UserInfo() {
        }

        @Override
        public String getName() {
            return this.name_;
        }

        @Override
        public ByteString getNameBytes() {
            // Encodes a new ByteString on every call.
            return ByteString.copyFromUtf8(this.name_);
        }

        /**
         * Null is rejected before name_ changes.
         */
        private void setName(String value) {
            if (value == null) {
                throw null;
            }
            this.name_ = value;
        }

        private void clearName() {
            // Resets name from the default instance.
            this.name_ = getDefaultInstance().getName();
        }

        private void setNameBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            // Invalid UTF-8 throws before name_ changes.
            this.name_ = value.toStringUtf8();
        }

        @Override
        public boolean getAdmin() {
            return this.admin_;
        }

        private void setAdmin(boolean value) {
            this.admin_ = value;
        }

        private void clearAdmin() {
            // Clearing sets false, which omits field 2.
            this.admin_ = false;
        }

        @Override
        public String getUserid() {
            return this.userid_;
        }

        @Override
        public ByteString getUseridBytes() {
            return ByteString.copyFromUtf8(this.userid_);
        }

        /**
         * Null is rejected before userid_ changes.
         */
        private void setUserid(String value) {
            if (value == null) {
                throw null;
            }
            this.userid_ = value;
        }

        private void clearUserid() {
            this.userid_ = getDefaultInstance().getUserid();
        }

        private void setUseridBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            // Invalid UTF-8 throws before userid_ changes.
            this.userid_ = value.toStringUtf8();
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Name "ab", admin true and an empty userid give (1+1+2) + 2 = 6 bytes.
            if (!this.name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getName());
            }
            if (this.admin_) {
                size += CodedOutputStream.computeBoolSize(2, this.admin_);
            }
            if (!this.userid_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getUserid());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Same order and guards as getSerializedSize.
            if (!this.name_.isEmpty()) {
                output.writeString(1, getName());
            }
            if (this.admin_) {
                output.writeBool(2, this.admin_);
            }
            if (!this.userid_.isEmpty()) {
                output.writeString(3, getUserid());
            }
        }

        public static UserInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserInfo parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UserInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UserInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (UserInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static UserInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UserInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UserInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (UserInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(UserInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for UserInfo; its mutators copy the instance before changing it.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UserInfo, Builder> implements UserInfoOrBuilder {
            private Builder() {
                super(UserInfo.DEFAULT_INSTANCE);
            }

            @Override
            public String getName() {
                return ((UserInfo) this.instance).getName();
            }

            @Override
            public ByteString getNameBytes() {
                return ((UserInfo) this.instance).getNameBytes();
            }

            /**
             * Replaces name on the copy; null throws NullPointerException.
             */
            public Builder setName(String value) {
                copyOnWrite();
                ((UserInfo) this.instance).setName(value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                ((UserInfo) this.instance).clearName();
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                ((UserInfo) this.instance).setNameBytes(value);
                return this;
            }

            @Override
            public boolean getAdmin() {
                return ((UserInfo) this.instance).getAdmin();
            }

            /**
             * Sets the admin flag on the copy.
             */
            public Builder setAdmin(boolean value) {
                copyOnWrite();
                ((UserInfo) this.instance).setAdmin(value);
                return this;
            }

            public Builder clearAdmin() {
                copyOnWrite();
                ((UserInfo) this.instance).clearAdmin();
                return this;
            }

            @Override
            public String getUserid() {
                return ((UserInfo) this.instance).getUserid();
            }

            @Override
            public ByteString getUseridBytes() {
                return ((UserInfo) this.instance).getUseridBytes();
            }

            /**
             * Replaces userid on the copy.
             */
            public Builder setUserid(String value) {
                copyOnWrite();
                ((UserInfo) this.instance).setUserid(value);
                return this;
            }

            public Builder clearUserid() {
                copyOnWrite();
                ((UserInfo) this.instance).clearUserid();
                return this;
            }

            public Builder setUseridBytes(ByteString value) {
                copyOnWrite();
                ((UserInfo) this.instance).setUseridBytes(value);
                return this;
            }
        }

        /**
         * Lifecycle dispatch for UserInfo.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UserInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    UserInfo other = (UserInfo) arg1;
                    this.name_ = ((Visitor) arg0).visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                    // A merge can turn admin on but never off, since false counts as unset.
                    this.admin_ = ((Visitor) arg0).visitBoolean(this.admin_, this.admin_, other.admin_, other.admin_);
                    this.userid_ = ((Visitor) arg0).visitString(!this.userid_.isEmpty(), this.userid_, !other.userid_.isEmpty(), other.userid_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is name, field 1.
                                this.name_ = input.readStringRequireUtf8();
                            } else if (tag == 16) {
                                // Tag 16 is admin, field 2, a varint.
                                this.admin_ = input.readBool();
                            } else if (tag != 26) {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                // Tag 26, field 3, is the only tag that reaches this branch:
                                // userid.
                                this.userid_ = input.readStringRequireUtf8();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (UserInfo.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UserInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<UserInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Reply record holding an id string (field 1) and a 64-bit ts number (field 2), which is
     * written as an unsigned varint.
     */
    public static final class CreateUpdateResponse extends GeneratedMessageLite<CreateUpdateResponse, CreateUpdateResponse.Builder> implements CreateUpdateResponseOrBuilder {
        private static final CreateUpdateResponse DEFAULT_INSTANCE = new CreateUpdateResponse();
        public static final int ID_FIELD_NUMBER = 1;
        private static volatile Parser<CreateUpdateResponse> PARSER = null;
        public static final int TS_FIELD_NUMBER = 2;
        private String id_ = "";
        /**
         * Zero counts as unset, so it is neither sized nor written.
         */
        private long ts_;

        private CreateUpdateResponse() {
        }

        @Override
        public String getId() {
            return this.id_;
        }

        @Override
        public ByteString getIdBytes() {
            // Encodes a new ByteString on every call.
            return ByteString.copyFromUtf8(this.id_);
        }

        /**
         * Null is rejected before id_ changes.
         */
        private void setId(String value) {
            if (value == null) {
                throw null;
            }
            this.id_ = value;
        }

        private void clearId() {
            // Resets id from the default instance.
            this.id_ = getDefaultInstance().getId();
        }

        private void setIdBytes(ByteString value) {
            if (value == null) {
                throw null;
            }
            // Invalid UTF-8 throws before id_ changes.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.id_ = value.toStringUtf8();
        }

        @Override
        public long getTs() {
            return this.ts_;
        }

        /**
         * Accepts any long; negative values go out as their unsigned bit pattern.
         */
        private void setTs(long value) {
            this.ts_ = value;
        }

        private void clearTs() {
            // Zero is the unset value, so clearing also drops field 2 from the output.
            this.ts_ = 0;
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.id_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getId());
            }
            // computeUInt64Size treats the long as unsigned: ts 1 costs 1 + 1 = 2 bytes, while any
            // negative ts needs 10 value bytes.
            if (this.ts_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(2, this.ts_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.id_.isEmpty()) {
                output.writeString(1, getId());
            }
            if (this.ts_ != 0L) {
                // Written with writeUInt64 to match the size computed above.
                output.writeUInt64(2, this.ts_);
            }
        }

        public static CreateUpdateResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (CreateUpdateResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CreateUpdateResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CreateUpdateResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CreateUpdateResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (CreateUpdateResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CreateUpdateResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CreateUpdateResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CreateUpdateResponse parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (CreateUpdateResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CreateUpdateResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CreateUpdateResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CreateUpdateResponse parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (CreateUpdateResponse) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static CreateUpdateResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CreateUpdateResponse) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CreateUpdateResponse parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (CreateUpdateResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CreateUpdateResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CreateUpdateResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CreateUpdateResponse prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for CreateUpdateResponse; its mutators copy the instance before changing it.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<CreateUpdateResponse, Builder> implements CreateUpdateResponseOrBuilder {
            private Builder() {
                super(CreateUpdateResponse.DEFAULT_INSTANCE);
            }

            @Override
            public String getId() {
                return ((CreateUpdateResponse) this.instance).getId();
            }

            @Override
            public ByteString getIdBytes() {
                return ((CreateUpdateResponse) this.instance).getIdBytes();
            }

            /**
             * Replaces id on the copy; null throws NullPointerException.
             */
            public Builder setId(String value) {
                copyOnWrite();
                ((CreateUpdateResponse) this.instance).setId(value);
                return this;
            }

            public Builder clearId() {
                copyOnWrite();
                ((CreateUpdateResponse) this.instance).clearId();
                return this;
            }

            public Builder setIdBytes(ByteString value) {
                copyOnWrite();
                ((CreateUpdateResponse) this.instance).setIdBytes(value);
                return this;
            }

            @Override
            public long getTs() {
                return ((CreateUpdateResponse) this.instance).getTs();
            }

            /**
             * Sets ts on the copy; 0 is the same as clearing it.
             */
            public Builder setTs(long value) {
                copyOnWrite();
                ((CreateUpdateResponse) this.instance).setTs(value);
                return this;
            }

            public Builder clearTs() {
                copyOnWrite();
                ((CreateUpdateResponse) this.instance).clearTs();
                return this;
            }
        }

        /**
         * Lifecycle dispatch for CreateUpdateResponse.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CreateUpdateResponse();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    CreateUpdateResponse other = (CreateUpdateResponse) arg1;
                    this.id_ = ((Visitor) arg0).visitString(!this.id_.isEmpty(), this.id_, !other.id_.isEmpty(), other.id_);
                    // Zero means unset, so merging a zero ts keeps this one, and a non-zero ts in
                    // other replaces it.
                    this.ts_ = ((Visitor) arg0).visitLong(this.ts_ != 0, this.ts_, other.ts_ != 0, other.ts_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is id, field 1.
                                this.id_ = input.readStringRequireUtf8();
                            } else if (tag != 16) {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                // readUInt64 returns the raw 64 bits, so values above
                                // Long.MAX_VALUE come back negative.
                                this.ts_ = input.readUInt64();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (CreateUpdateResponse.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            // Freezes the shared default when the class is initialized.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CreateUpdateResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<CreateUpdateResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
