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
 * Groups both message types and their read-only interfaces under one holder class; the holder
 * itself carries no state.
 */
public final class PostsOuterClass {
  /**
   * The private constructor keeps the holder from being instantiated; only its nested types are
   * meant for use.
   */
  private PostsOuterClass() { }
  /**
   * Has an empty body, so the registry passed in is returned to the caller unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Immutable once built: every mutator is private, so changes go through Builder, which copies
   * the instance before editing it.
   */
  public static final class Post extends
      GeneratedMessageLite<
          Post, Post.Builder> implements
      // @@protoc_insertion_point(message_implements:buffers.Post)
      PostOrBuilder {
    /**
     * Starts every string field empty and the hash list as an empty list, so the getters and
     * writeTo can call isEmpty and size without null checks.
     */
    private Post() {
      id_ = "";
      body_ = "";
      kind_ = "";
      link_ = "";
      user_ = "";
      parent_ = "";
      // This empty list cannot be modified, so the first add goes through ensureHashIsMutable,
      // which swaps in a writable copy.
      hash_ = emptyProtobufList();
    }
    /**
     * Referenced only in the VISIT branch, where a merge ORs the other message's bits into it.
     */
    private int bitField0_;
    /**
     * Wire tag for field 1 is (1 << 3) | 2 = 10, because strings use the length-delimited wire
     * type 2; the parser's case labels use these tags.
     */
    public static final int ID_FIELD_NUMBER = 1;
    private String id_;
    /**
     * <code>string id = 1;</code>
     */
    @Override
    public String getId() {
      return id_;
    }
    /**
     * <code>string id = 1;</code>
     */
    @Override
    public ByteString
        getIdBytes() {
      // Encodes the string to UTF-8 afresh on every call, so repeated calls on a long id each
      // allocate a new ByteString.
      return ByteString.copyFromUtf8(id_);
    }
    /**
     * <code>string id = 1;</code>
     */
    private void setId(
        String value) {
      // Rejecting null here keeps id_ non-null, which writeTo and getSerializedSize depend on when
      // they call isEmpty.
      if (value == null) {
    throw new NullPointerException();
  }

      id_ = value;
    }
    /**
     * <code>string id = 1;</code>
     */
    private void setIdBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 before id_ is touched, so a failed call leaves the old
  // value in place.
  checkByteStringIsUtf8(value);

      id_ = value.toStringUtf8();
    }
    /**
     * <code>string id = 1;</code>
     */
    private void clearId() {

      // Restores the value held by the frozen default instance, which the constructor set to the
      // empty string, so the field is again skipped on write.
      id_ = getDefaultInstance().getId();
    }

    /**
     * Tag for field 2 is (2 << 3) | 2 = 18.
     */
    public static final int BODY_FIELD_NUMBER = 2;
    private String body_;
    /**
     * <code>string body = 2;</code>
     */
    @Override
    public String getBody() {
      return body_;
    }
    /**
     * <code>string body = 2;</code>
     */
    @Override
    public ByteString
        getBodyBytes() {
      return ByteString.copyFromUtf8(body_);
    }
    /**
     * <code>string body = 2;</code>
     */
    private void setBody(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      body_ = value;
    }
    /**
     * <code>string body = 2;</code>
     */
    private void setBodyBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      body_ = value.toStringUtf8();
    }
    /**
     * <code>string body = 2;</code>
     */
    private void clearBody() {

      body_ = getDefaultInstance().getBody();
    }

    /**
     * Tag for field 3 is (3 << 3) | 2 = 26.
     */
    public static final int KIND_FIELD_NUMBER = 3;
    private String kind_;
    /**
     * <code>string kind = 3;</code>
     */
    @Override
    public String getKind() {
      return kind_;
    }
    /**
     * <code>string kind = 3;</code>
     */
    @Override
    public ByteString
        getKindBytes() {
      return ByteString.copyFromUtf8(kind_);
    }
    /**
     * <code>string kind = 3;</code>
     */
    private void setKind(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      kind_ = value;
    }
    /**
     * <code>string kind = 3;</code>
     */
    private void setKindBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      kind_ = value.toStringUtf8();
    }
    /**
     * <code>string kind = 3;</code>
     */
    private void clearKind() {

      kind_ = getDefaultInstance().getKind();
    }

    /**
     * Tag for field 4 is (4 << 3) | 2 = 34.
     */
    public static final int LINK_FIELD_NUMBER = 4;
    private String link_;
    /**
     * <code>string link = 4;</code>
     */
    @Override
    public String getLink() {
      return link_;
    }
    /**
     * <code>string link = 4;</code>
     */
    @Override
    public ByteString
        getLinkBytes() {
      return ByteString.copyFromUtf8(link_);
    }
    /**
     * <code>string link = 4;</code>
     */
    private void setLink(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      link_ = value;
    }
    /**
     * <code>string link = 4;</code>
     */
    private void setLinkBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      link_ = value.toStringUtf8();
    }
    /**
     * <code>string link = 4;</code>
     */
    private void clearLink() {

      link_ = getDefaultInstance().getLink();
    }

    /**
     * Tag for field 5 is (5 << 3) | 2 = 42.
     */
    public static final int USER_FIELD_NUMBER = 5;
    private String user_;
    /**
     * <code>string user = 5;</code>
     */
    @Override
    public String getUser() {
      return user_;
    }
    /**
     * <code>string user = 5;</code>
     */
    @Override
    public ByteString
        getUserBytes() {
      return ByteString.copyFromUtf8(user_);
    }
    /**
     * <code>string user = 5;</code>
     */
    private void setUser(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      user_ = value;
    }
    /**
     * <code>string user = 5;</code>
     */
    private void setUserBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      user_ = value.toStringUtf8();
    }
    /**
     * <code>string user = 5;</code>
     */
    private void clearUser() {

      user_ = getDefaultInstance().getUser();
    }

    /**
     * Tag for field 6 is (6 << 3) | 0 = 48, because booleans use the varint wire type 0.
     */
    public static final int STAR_FIELD_NUMBER = 6;
    /**
     * False is the default, so a false flag is left out of the encoding entirely.
     */
    private boolean star_;
    /**
     * <code>bool star = 6;</code>
     */
    @Override
    public boolean getStar() {
      return star_;
    }
    /**
     * <code>bool star = 6;</code>
     */
    private void setStar(boolean value) {
      star_ = value;
    }
    /**
     * <code>bool star = 6;</code>
     */
    private void clearStar() {

      star_ = false;
    }

    /**
     * Tag for field 7 is (7 << 3) | 2 = 58.
     */
    public static final int PARENT_FIELD_NUMBER = 7;
    private String parent_;
    /**
     * <code>string parent = 7;</code>
     */
    @Override
    public String getParent() {
      return parent_;
    }
    /**
     * <code>string parent = 7;</code>
     */
    @Override
    public ByteString
        getParentBytes() {
      return ByteString.copyFromUtf8(parent_);
    }
    /**
     * <code>string parent = 7;</code>
     */
    private void setParent(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      parent_ = value;
    }
    /**
     * <code>string parent = 7;</code>
     */
    private void setParentBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      parent_ = value.toStringUtf8();
    }
    /**
     * <code>string parent = 7;</code>
     */
    private void clearParent() {

      parent_ = getDefaultInstance().getParent();
    }

    /**
     * Tag for field 8 is (8 << 3) | 2 = 66, which fits in one byte; getSerializedSize relies on
     * that.
     */
    public static final int HASH_FIELD_NUMBER = 8;
    /**
     * Holds the elements in insertion order; duplicates and empty strings are kept and each is
     * written as its own entry.
     */
    private Internal.ProtobufList<String> hash_;
    /**
     * <code>repeated string hash = 8;</code>
     */
    @Override
    public java.util.List<String>
        getHashList() {
      // Returns the backing list itself, not a copy; after MAKE_IMMUTABLE has frozen it, edits
      // through this reference fail.
      return hash_;
    }
    /**
     * <code>repeated string hash = 8;</code>
     */
    @Override
    public int getHashCount() {
      return hash_.size();
    }
    /**
     * <code>repeated string hash = 8;</code>
     */
    @Override
    public String getHash(int index) {
      // Delegates to the list, so an index outside 0 to size minus 1 throws
      // IndexOutOfBoundsException.
      return hash_.get(index);
    }
    /**
     * <code>repeated string hash = 8;</code>
     */
    @Override
    public ByteString
        getHashBytes(int index) {
      return ByteString.copyFromUtf8(hash_.get(index));
    }
    /**
     * A list that cannot be modified, such as the shared empty list or one frozen by
     * MAKE_IMMUTABLE, is replaced by a writable copy before any change.
     */
    private void ensureHashIsMutable() {
      if (!hash_.isModifiable()) {
        hash_ =
            GeneratedMessageLite.mutableCopy(hash_);
       }
    }
    /**
     * <code>repeated string hash = 8;</code>
     */
    private void setHash(
        int index, String value) {
      // The index must already exist; set replaces an element and does not grow the list.
      if (value == null) {
    throw new NullPointerException();
  }
  ensureHashIsMutable();
      hash_.set(index, value);
    }
    /**
     * <code>repeated string hash = 8;</code>
     */
    private void addHash(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureHashIsMutable();
      hash_.add(value);
    }
    /**
     * <code>repeated string hash = 8;</code>
     */
    private void addAllHash(
        Iterable<String> values) {
      // AbstractMessageLite.addAll throws NullPointerException on a null element, matching the
      // null checks in setHash and addHash.
      ensureHashIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, hash_);
    }
    /**
     * <code>repeated string hash = 8;</code>
     */
    private void clearHash() {
      // Assigns a new empty list instead of clearing the old one in place, so a list still held
      // elsewhere is not emptied.
      hash_ = emptyProtobufList();
    }
    /**
     * <code>repeated string hash = 8;</code>
     */
    private void addHashBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Validates UTF-8 before the mutable copy is made, so invalid bytes leave the list unchanged.
  AbstractMessageLite.checkByteStringIsUtf8(value);
  ensureHashIsMutable();
      hash_.add(value.toStringUtf8());
    }

    /**
     * Tag for field 9 is (9 << 3) | 2 = 74; embedded messages are also length-delimited.
     */
    public static final int USERINFO_FIELD_NUMBER = 9;
    /**
     * Null means the sub-message is absent; this is the only field whose presence is tracked apart
     * from its value.
     */
    private Generic.UserInfo userinfo_;
    /**
     * <code>.buffers.UserInfo userinfo = 9;</code>
     */
    @Override
    public boolean hasUserinfo() {
      // Presence is tested against null, so a field set to an empty UserInfo still reports true
      // and is still written.
      return userinfo_ != null;
    }
    /**
     * <code>.buffers.UserInfo userinfo = 9;</code>
     */
    @Override
    public Generic.UserInfo getUserinfo() {
      // Returns the shared default instance when the field is absent, so callers get an empty
      // UserInfo rather than null.
      return userinfo_ == null ? Generic.UserInfo.getDefaultInstance() : userinfo_;
    }
    /**
     * <code>.buffers.UserInfo userinfo = 9;</code>
     */
    private void setUserinfo(Generic.UserInfo value) {
      if (value == null) {
    throw new NullPointerException();
  }
  userinfo_ = value;

    }
    /**
     * <code>.buffers.UserInfo userinfo = 9;</code>
     */
    private void setUserinfo(
        Generic.UserInfo.Builder builderForValue) {
      // Builds the value once at call time; later changes to builderForValue do not reach this
      // message.
      userinfo_ = builderForValue.build();

    }
    /**
     * <code>.buffers.UserInfo userinfo = 9;</code>
     */
    private void mergeUserinfo(Generic.UserInfo value) {
      // Merges field by field only when a non-default value is already present; otherwise the
      // incoming message is stored as it is.
      if (userinfo_ != null &&
          userinfo_ != Generic.UserInfo.getDefaultInstance()) {
        // buildPartial skips the initialization check, so the merged result is stored even if a
        // check would fail.
        userinfo_ =
          Generic.UserInfo.newBuilder(userinfo_).mergeFrom(value).buildPartial();
      } else {
        userinfo_ = value;
      }

    }
    /**
     * <code>.buffers.UserInfo userinfo = 9;</code>
     */
    private void clearUserinfo() {  userinfo_ = null;

    }

    /**
     * Tag for field 10 is (10 << 3) | 0 = 80, the varint wire type.
     */
    public static final int TS_FIELD_NUMBER = 10;
    private long ts_;
    /**
     * <code>int64 ts = 10;</code>
     */
    @Override
    public long getTs() {
      return ts_;
    }
    /**
     * <code>int64 ts = 10;</code>
     */
    private void setTs(long value) {
      ts_ = value;
    }
    /**
     * <code>int64 ts = 10;</code>
     */
    private void clearTs() {

      ts_ = 0L;
    }

    /**
     * Tag for field 11 is (11 << 3) | 0 = 88.
     */
    public static final int DELETED_FIELD_NUMBER = 11;
    private long deleted_;
    /**
     * <code>int64 deleted = 11;</code>
     */
    @Override
    public long getDeleted() {
      return deleted_;
    }
    /**
     * <code>int64 deleted = 11;</code>
     */
    private void setDeleted(long value) {
      deleted_ = value;
    }
    /**
     * <code>int64 deleted = 11;</code>
     */
    private void clearDeleted() {

      deleted_ = 0L;
    }

    /**
     * Tag for field 12 is (12 << 3) | 0 = 96.
     */
    public static final int CURSOR_FIELD_NUMBER = 12;
    private long cursor_;
    /**
     * <code>int64 cursor = 12;</code>
     */
    @Override
    public long getCursor() {
      return cursor_;
    }
    /**
     * <code>int64 cursor = 12;</code>
     */
    private void setCursor(long value) {
      cursor_ = value;
    }
    /**
     * <code>int64 cursor = 12;</code>
     */
    private void clearCursor() {

      cursor_ = 0L;
    }

    /**
     * Writes fields in ascending field-number order and skips empty strings, false, zero and an
     * absent userinfo. The byte count must equal getSerializedSize, which callers use to size
     * buffers.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (!id_.isEmpty()) {
        output.writeString(1, getId());
      }
      if (!body_.isEmpty()) {
        output.writeString(2, getBody());
      }
      if (!kind_.isEmpty()) {
        output.writeString(3, getKind());
      }
      if (!link_.isEmpty()) {
        output.writeString(4, getLink());
      }
      if (!user_.isEmpty()) {
        output.writeString(5, getUser());
      }
      if (star_) {
        output.writeBool(6, star_);
      }
      if (!parent_.isEmpty()) {
        output.writeString(7, getParent());
      }
      // Every list element is written with its own tag 8, including empty strings, so an entry of
      // length zero still costs two bytes.
      for (int i = 0; i < hash_.size(); i++) {
        output.writeString(8, hash_.get(i));
      }
      // A present but empty UserInfo is still written, as tag 74 followed by length zero.
      if (userinfo_ != null) {
        output.writeMessage(9, getUserinfo());
      }
      // Zero is the default and is omitted. A negative value is sign-extended to ten varint bytes,
      // so -1 costs 11 bytes with its tag.
      if (ts_ != 0L) {
        output.writeInt64(10, ts_);
      }
      if (deleted_ != 0L) {
        output.writeInt64(11, deleted_);
      }
      if (cursor_ != 0L) {
        output.writeInt64(12, cursor_);
      }
    }

    /**
     * Must add up exactly the bytes writeTo emits, using the same conditions for each field.
     */
    @Override
    public int getSerializedSize() {
      // A value of -1 means no size has been computed yet; any other value is the cached result
      // and is returned at once.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (!id_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(1, getId());
      }
      if (!body_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(2, getBody());
      }
      if (!kind_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(3, getKind());
      }
      if (!link_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(4, getLink());
      }
      if (!user_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(5, getUser());
      }
      if (star_) {
        size += CodedOutputStream
          .computeBoolSize(6, star_);
      }
      if (!parent_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(7, getParent());
      }
      {
        // Sums length prefix plus UTF-8 bytes per element. For entries "a" and "bc" that gives 2
        // plus 3, so dataSize is 5; adding 2 tag bytes makes the field 7 bytes.
        int dataSize = 0;
        for (int i = 0; i < hash_.size(); i++) {
          dataSize += CodedOutputStream
            .computeStringSizeNoTag(hash_.get(i));
        }
        size += dataSize;
        // one tag byte per hash entry
        size += 1 * getHashList().size();
      }
      // Counts the tag, the length varint and the nested message's own size.
      if (userinfo_ != null) {
        size += CodedOutputStream
          .computeMessageSize(9, getUserinfo());
      }
      // For ts 300 the varint needs two bytes, since 300 exceeds 127, so with the one-byte tag
      // this adds 3.
      if (ts_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(10, ts_);
      }
      if (deleted_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(11, deleted_);
      }
      if (cursor_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(12, cursor_);
      }
      // Caching is valid because a built message no longer changes; Builder edits go to a copy.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload uses DEFAULT_INSTANCE as the template: a fresh mutable Post is
     * filled through MERGE_FROM_STREAM, and malformed input surfaces as
     * InvalidProtocolBufferException.
     */
    public static Post parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Post parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Post parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Post parseFrom(
        byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Post parseFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Post parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream; it returns null if the stream is already at its end.
     */
    public static Post parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Post parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from the current stream position up to the end of input or a zero tag.
     */
    public static Post parseFrom(
        CodedInputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Post parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * toBuilder on the default instance gives an empty builder through the NEW_BUILDER branch.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges the prototype into an empty builder; with nothing to combine, every field, list
     * element and sub-message of the prototype is carried over. For hash ["x", "y"] the builder
     * starts with ["x", "y"].
     */
    public static Builder newBuilder(Post prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code buffers.Post}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Post, Builder> implements
        // @@protoc_insertion_point(builder_implements:buffers.Post)
        PostOrBuilder {
      // Construct using Post.newBuilder()
      private Builder() {
        // The base constructor obtains the builder's private working instance through the
        // NEW_MUTABLE_INSTANCE branch.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string id = 1;</code>
       */
      @Override
      public String getId() {
        // Getters read the working instance directly; reads need no copy.
        return instance.getId();
      }
      /**
       * <code>string id = 1;</code>
       */
      @Override
      public ByteString
          getIdBytes() {
        return instance.getIdBytes();
      }
      /**
       * <code>string id = 1;</code>
       */
      public Builder setId(
          String value) {
        // copyOnWrite must come first: if build() already handed out the working instance, it
        // copies it so the built message stays unchanged.
        copyOnWrite();
        instance.setId(value);
        return this;
      }
      /**
       * <code>string id = 1;</code>
       */
      public Builder setIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setIdBytes(value);
        return this;
      }
      /**
       * <code>string id = 1;</code>
       */
      public Builder clearId() {
        copyOnWrite();
        instance.clearId();
        return this;
      }

      /**
       * <code>string body = 2;</code>
       */
      @Override
      public String getBody() {
        return instance.getBody();
      }
      /**
       * <code>string body = 2;</code>
       */
      @Override
      public ByteString
          getBodyBytes() {
        return instance.getBodyBytes();
      }
      /**
       * <code>string body = 2;</code>
       */
      public Builder setBody(
          String value) {
        copyOnWrite();
        instance.setBody(value);
        return this;
      }
      /**
       * <code>string body = 2;</code>
       */
      public Builder setBodyBytes(
          ByteString value) {
        copyOnWrite();
        instance.setBodyBytes(value);
        return this;
      }
      /**
       * <code>string body = 2;</code>
       */
      public Builder clearBody() {
        copyOnWrite();
        instance.clearBody();
        return this;
      }

      /**
       * <code>string kind = 3;</code>
       */
      @Override
      public String getKind() {
        return instance.getKind();
      }
      /**
       * <code>string kind = 3;</code>
       */
      @Override
      public ByteString
          getKindBytes() {
        return instance.getKindBytes();
      }
      /**
       * <code>string kind = 3;</code>
       */
      public Builder setKind(
          String value) {
        copyOnWrite();
        instance.setKind(value);
        return this;
      }
      /**
       * <code>string kind = 3;</code>
       */
      public Builder setKindBytes(
          ByteString value) {
        copyOnWrite();
        instance.setKindBytes(value);
        return this;
      }
      /**
       * <code>string kind = 3;</code>
       */
      public Builder clearKind() {
        copyOnWrite();
        instance.clearKind();
        return this;
      }

      /**
       * <code>string link = 4;</code>
       */
      @Override
      public String getLink() {
        return instance.getLink();
      }
      /**
       * <code>string link = 4;</code>
       */
      @Override
      public ByteString
          getLinkBytes() {
        return instance.getLinkBytes();
      }
      /**
       * <code>string link = 4;</code>
       */
      public Builder setLink(
          String value) {
        copyOnWrite();
        instance.setLink(value);
        return this;
      }
      /**
       * <code>string link = 4;</code>
       */
      public Builder setLinkBytes(
          ByteString value) {
        copyOnWrite();
        instance.setLinkBytes(value);
        return this;
      }
      /**
       * <code>string link = 4;</code>
       */
      public Builder clearLink() {
        copyOnWrite();
        instance.clearLink();
        return this;
      }

      /**
       * <code>string user = 5;</code>
       */
      @Override
      public String getUser() {
        return instance.getUser();
      }
      /**
       * <code>string user = 5;</code>
       */
      @Override
      public ByteString
          getUserBytes() {
        return instance.getUserBytes();
      }
      /**
       * <code>string user = 5;</code>
       */
      public Builder setUser(
          String value) {
        copyOnWrite();
        instance.setUser(value);
        return this;
      }
      /**
       * <code>string user = 5;</code>
       */
      public Builder setUserBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUserBytes(value);
        return this;
      }
      /**
       * <code>string user = 5;</code>
       */
      public Builder clearUser() {
        copyOnWrite();
        instance.clearUser();
        return this;
      }

      /**
       * <code>bool star = 6;</code>
       */
      @Override
      public boolean getStar() {
        return instance.getStar();
      }
      /**
       * <code>bool star = 6;</code>
       */
      public Builder setStar(boolean value) {
        copyOnWrite();
        instance.setStar(value);
        return this;
      }
      /**
       * <code>bool star = 6;</code>
       */
      public Builder clearStar() {
        copyOnWrite();
        instance.clearStar();
        return this;
      }

      /**
       * <code>string parent = 7;</code>
       */
      @Override
      public String getParent() {
        return instance.getParent();
      }
      /**
       * <code>string parent = 7;</code>
       */
      @Override
      public ByteString
          getParentBytes() {
        return instance.getParentBytes();
      }
      /**
       * <code>string parent = 7;</code>
       */
      public Builder setParent(
          String value) {
        copyOnWrite();
        instance.setParent(value);
        return this;
      }
      /**
       * <code>string parent = 7;</code>
       */
      public Builder setParentBytes(
          ByteString value) {
        copyOnWrite();
        instance.setParentBytes(value);
        return this;
      }
      /**
       * <code>string parent = 7;</code>
       */
      public Builder clearParent() {
        copyOnWrite();
        instance.clearParent();
        return this;
      }

      /**
       * <code>repeated string hash = 8;</code>
       */
      @Override
      public java.util.List<String>
          getHashList() {
        // Wraps the list so callers cannot edit it directly and bypass copyOnWrite.
        return java.util.Collections.unmodifiableList(
            instance.getHashList());
      }
      /**
       * <code>repeated string hash = 8;</code>
       */
      @Override
      public int getHashCount() {
        return instance.getHashCount();
      }
      /**
       * <code>repeated string hash = 8;</code>
       */
      @Override
      public String getHash(int index) {
        return instance.getHash(index);
      }
      /**
       * <code>repeated string hash = 8;</code>
       */
      @Override
      public ByteString
          getHashBytes(int index) {
        return instance.getHashBytes(index);
      }
      /**
       * <code>repeated string hash = 8;</code>
       */
      public Builder setHash(
          int index, String value) {
        // The index must already exist in the list, or the call throws after copyOnWrite has run.
        copyOnWrite();
        instance.setHash(index, value);
        return this;
      }
      /**
       * <code>repeated string hash = 8;</code>
       */
      public Builder addHash(
          String value) {
        copyOnWrite();
        instance.addHash(value);
        return this;
      }
      /**
       * <code>repeated string hash = 8;</code>
       */
      public Builder addAllHash(
          Iterable<String> values) {
        copyOnWrite();
        instance.addAllHash(values);
        return this;
      }
      /**
       * <code>repeated string hash = 8;</code>
       */
      public Builder clearHash() {
        copyOnWrite();
        instance.clearHash();
        return this;
      }
      /**
       * <code>repeated string hash = 8;</code>
       */
      public Builder addHashBytes(
          ByteString value) {
        copyOnWrite();
        instance.addHashBytes(value);
        return this;
      }

      /**
       * <code>.buffers.UserInfo userinfo = 9;</code>
       */
      @Override
      public boolean hasUserinfo() {
        return instance.hasUserinfo();
      }
      /**
       * <code>.buffers.UserInfo userinfo = 9;</code>
       */
      @Override
      public Generic.UserInfo getUserinfo() {
        return instance.getUserinfo();
      }
      /**
       * <code>.buffers.UserInfo userinfo = 9;</code>
       */
      public Builder setUserinfo(Generic.UserInfo value) {
        // A null value throws NullPointerException from the instance setter; copyOnWrite has
        // already run by then.
        copyOnWrite();
        instance.setUserinfo(value);
        return this;
        }
      /**
       * <code>.buffers.UserInfo userinfo = 9;</code>
       */
      public Builder setUserinfo(
          Generic.UserInfo.Builder builderForValue) {
        // Takes a snapshot of builderForValue through build(); later edits to that builder are not
        // seen.
        copyOnWrite();
        instance.setUserinfo(builderForValue);
        return this;
      }
      /**
       * <code>.buffers.UserInfo userinfo = 9;</code>
       */
      public Builder mergeUserinfo(Generic.UserInfo value) {
        // Combines value with any UserInfo already set, so fields not set in value keep their
        // current contents.
        copyOnWrite();
        instance.mergeUserinfo(value);
        return this;
      }
      /**
       * <code>.buffers.UserInfo userinfo = 9;</code>
       */
      public Builder clearUserinfo() {  copyOnWrite();
        instance.clearUserinfo();
        return this;
      }

      /**
       * <code>int64 ts = 10;</code>
       */
      @Override
      public long getTs() {
        return instance.getTs();
      }
      /**
       * <code>int64 ts = 10;</code>
       */
      public Builder setTs(long value) {
        copyOnWrite();
        instance.setTs(value);
        return this;
      }
      /**
       * <code>int64 ts = 10;</code>
       */
      public Builder clearTs() {
        copyOnWrite();
        instance.clearTs();
        return this;
      }

      /**
       * <code>int64 deleted = 11;</code>
       */
      @Override
      public long getDeleted() {
        return instance.getDeleted();
      }
      /**
       * <code>int64 deleted = 11;</code>
       */
      public Builder setDeleted(long value) {
        copyOnWrite();
        instance.setDeleted(value);
        return this;
      }
      /**
       * <code>int64 deleted = 11;</code>
       */
      public Builder clearDeleted() {
        copyOnWrite();
        instance.clearDeleted();
        return this;
      }

      /**
       * <code>int64 cursor = 12;</code>
       */
      @Override
      public long getCursor() {
        return instance.getCursor();
      }
      /**
       * <code>int64 cursor = 12;</code>
       */
      public Builder setCursor(long value) {
        copyOnWrite();
        instance.setCursor(value);
        return this;
      }
      /**
       * <code>int64 cursor = 12;</code>
       */
      public Builder clearCursor() {
        copyOnWrite();
        instance.clearCursor();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:buffers.Post)
    }
    /**
     * Single dispatch point through which the library base class reaches type-specific behaviour:
     * creating instances, freezing, merging, parsing and supplying the parser.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        // Returns a Post with all defaults; builders and parsing start from such an instance.
        case NEW_MUTABLE_INSTANCE: {
          return new Post();
        }
        // A non-null result reports the message as initialized, and this branch returns one
        // whatever the fields hold.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // hash_ is the only collection field, so freezing it is enough to make the remaining state
        // read-only.
        case MAKE_IMMUTABLE: {
          hash_.makeImmutable();
          return null;
        }
        // Reached through toBuilder; the new Builder gets its own working instance.
        case NEW_BUILDER: {
          return new Builder();
        }
        // The visitor decides what each pair of values becomes; with MergeFromVisitor.INSTANCE,
        // checked below, other is merged into this message.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          Post other = (Post) arg1;
          // Each side passes whether its string is non-empty. In a merge a non-empty value from
          // other replaces this one: id "a" merged with "" stays "a", merged with "b" becomes "b".
          id_ = visitor.visitString(
              !id_.isEmpty(), id_,
              !other.id_.isEmpty(), other.id_);
          body_ = visitor.visitString(
              !body_.isEmpty(), body_,
              !other.body_.isEmpty(), other.body_);
          kind_ = visitor.visitString(
              !kind_.isEmpty(), kind_,
              !other.kind_.isEmpty(), other.kind_);
          link_ = visitor.visitString(
              !link_.isEmpty(), link_,
              !other.link_.isEmpty(), other.link_);
          user_ = visitor.visitString(
              !user_.isEmpty(), user_,
              !other.user_.isEmpty(), other.user_);
          // The flag acts as its own presence marker, so in a merge true on either side gives
          // true; merging in a message whose star is false never clears it.
          star_ = visitor.visitBoolean(
              star_, star_,
              other.star_, other.star_);
          parent_ = visitor.visitString(
              !parent_.isEmpty(), parent_,
              !other.parent_.isEmpty(), other.parent_);
          // In a merge other's hash entries are appended after this message's own, keeping
          // duplicates.
          hash_= visitor.visitList(hash_, other.hash_);
          // A sub-message present on both sides is combined through the visitor instead of
          // replaced outright.
          userinfo_ = visitor.visitMessage(userinfo_, other.userinfo_);
          // Zero counts as absent, so in a merge a non-zero ts from other wins and a zero leaves
          // this value in place.
          ts_ = visitor.visitLong(
              ts_ != 0L, ts_,
              other.ts_ != 0L, other.ts_);
          deleted_ = visitor.visitLong(
              deleted_ != 0L, deleted_,
              other.deleted_ != 0L, other.deleted_);
          cursor_ = visitor.visitLong(
              cursor_ != 0L, cursor_,
              other.cursor_ != 0L, other.cursor_);
          // The bit mask is combined only for the merge visitor; other visitors leave it as it is.
          if (visitor == MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads tags until the input ends, merging each recognized field into this instance, so
        // parsing onto a message that already holds data adds to it.
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // Each tag is (field number << 3) | wire type, which is why the case labels below
              // are 10, 18, 26 and so on rather than field numbers.
              int tag = input.readTag();
              switch (tag) {
                // readTag returns 0 at the end of input, which ends the loop normally.
                case 0:
                  done = true;
                  break;
                default: {
                  // Unrecognized tags are skipped and not kept; skipField returns false on an
                  // end-group tag, which also ends the loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 10: {
                  // readStringRequireUtf8 rejects invalid UTF-8 with
                  // InvalidProtocolBufferException. If the field occurs twice, the later value
                  // overwrites the earlier one.
                  String s = input.readStringRequireUtf8();

                  id_ = s;
                  break;
                }
                case 18: {
                  String s = input.readStringRequireUtf8();

                  body_ = s;
                  break;
                }
                case 26: {
                  String s = input.readStringRequireUtf8();

                  kind_ = s;
                  break;
                }
                case 34: {
                  String s = input.readStringRequireUtf8();

                  link_ = s;
                  break;
                }
                case 42: {
                  String s = input.readStringRequireUtf8();

                  user_ = s;
                  break;
                }
                // Tag 48 is field 6 as a varint; any non-zero varint reads as true.
                case 48: {

                  star_ = input.readBool();
                  break;
                }
                case 58: {
                  String s = input.readStringRequireUtf8();

                  parent_ = s;
                  break;
                }
                // Each occurrence of tag 66 appends one element, copying the list first if it is
                // the shared immutable empty list.
                case 66: {
                  String s = input.readStringRequireUtf8();
                  if (!hash_.isModifiable()) {
                    hash_ =
                        GeneratedMessageLite.mutableCopy(hash_);
                  }
                  hash_.add(s);
                  break;
                }
                // If userinfo is already present, such as from an earlier occurrence of tag 74,
                // the new message is merged into it rather than replacing it.
                case 74: {
                  Generic.UserInfo.Builder subBuilder = null;
                  if (userinfo_ != null) {
                    subBuilder = userinfo_.toBuilder();
                  }
                  userinfo_ = input.readMessage(Generic.UserInfo.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(userinfo_);
                    userinfo_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tags 80, 88 and 96 are fields 10, 11 and 12 as varints; a later occurrence
                // overwrites the earlier one.
                case 80: {

                  ts_ = input.readInt64();
                  break;
                }
                case 88: {

                  deleted_ = input.readInt64();
                  break;
                }
                case 96: {

                  cursor_ = input.readInt64();
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so parse errors are wrapped in
            // RuntimeException; setUnfinishedMessage attaches this partly filled message so the
            // fields read before the error can still be reached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Other I/O errors are first turned into an InvalidProtocolBufferException with the
            // same message text, so both failure paths carry the same exception type.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Reached both on request and by falling through from MERGE_FROM_STREAM once its loop
        // ends, in which case DEFAULT_INSTANCE is returned, not this message.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // The unlocked check avoids synchronization once the parser exists; the second check
          // under the class lock keeps two threads from each creating one, and the volatile field
          // publishes it fully built.
          if (PARSER == null) {    synchronized (Post.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        // Any other kind of request throws UnsupportedOperationException.
        default: {
          throw new UnsupportedOperationException();
        }
      }
    }

    // @@protoc_insertion_point(class_scope:buffers.Post)
    private static final Post DEFAULT_INSTANCE;
    static {
      // Frozen as soon as it is created, so the instance shared by parsing, builders and
      // getDefaultInstance cannot be altered through its hash list.
      DEFAULT_INSTANCE = new Post();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static Post getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Created lazily in the GET_PARSER branch and then reused for every parse.
     */
    private static volatile Parser<Post> PARSER;

    /**
     * getParserForType goes through dynamicMethod's GET_PARSER branch, so the first call creates
     * the shared parser.
     */
    public static Parser<Post> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view implemented by both Post and its Builder, so code that only reads fields can
   * accept either.
   */
  public interface PostOrBuilder extends
      // @@protoc_insertion_point(interface_extends:buffers.Post)
      MessageLiteOrBuilder {

    /**
     * <code>string id = 1;</code>
     */
    String getId();
    /**
     * <code>string id = 1;</code>
     */
    ByteString
        getIdBytes();

    /**
     * <code>string body = 2;</code>
     */
    String getBody();
    /**
     * <code>string body = 2;</code>
     */
    ByteString
        getBodyBytes();

    /**
     * <code>string kind = 3;</code>
     */
    String getKind();
    /**
     * <code>string kind = 3;</code>
     */
    ByteString
        getKindBytes();

    /**
     * <code>string link = 4;</code>
     */
    String getLink();
    /**
     * <code>string link = 4;</code>
     */
    ByteString
        getLinkBytes();

    /**
     * <code>string user = 5;</code>
     */
    String getUser();
    /**
     * <code>string user = 5;</code>
     */
    ByteString
        getUserBytes();

    /**
     * <code>bool star = 6;</code>
     */
    boolean getStar();

    /**
     * <code>string parent = 7;</code>
     */
    String getParent();
    /**
     * <code>string parent = 7;</code>
     */
    ByteString
        getParentBytes();

    /**
     * <code>repeated string hash = 8;</code>
     */
    java.util.List<String>
        getHashList();
    /**
     * <code>repeated string hash = 8;</code>
     */
    int getHashCount();
    /**
     * <code>repeated string hash = 8;</code>
     */
    String getHash(int index);
    /**
     * <code>repeated string hash = 8;</code>
     */
    ByteString
        getHashBytes(int index);

    /**
     * <code>.buffers.UserInfo userinfo = 9;</code>
     */
    boolean hasUserinfo();
    /**
     * <code>.buffers.UserInfo userinfo = 9;</code>
     */
    Generic.UserInfo getUserinfo();

    /**
     * <code>int64 ts = 10;</code>
     */
    long getTs();

    /**
     * <code>int64 deleted = 11;</code>
     */
    long getDeleted();

    /**
     * <code>int64 cursor = 12;</code>
     */
    long getCursor();
  }

  /**
   * Protobuf type {@code buffers.Posts}
   */
  public static final class Posts extends
      GeneratedMessageLite<
          Posts, Posts.Builder> implements
      // @@protoc_insertion_point(message_implements:buffers.Posts)
      PostsOrBuilder {
    /**
     * Starts with the shared immutable empty list; the first insertion swaps in a writable copy.
     */
    private Posts() {
      posts_ = emptyProtobufList();
    }
    /**
     * Tag for field 1 as an embedded message is (1 << 3) | 2 = 10.
     */
    public static final int POSTS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<Post> posts_;
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    @Override
    public java.util.List<Post> getPostsList() {
      return posts_;
    }
    /**
     * Returns the same backing list as getPostsList, typed for readers that only need the
     * read-only interface.
     */
    public java.util.List<? extends PostOrBuilder>
        getPostsOrBuilderList() {
      return posts_;
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    @Override
    public int getPostsCount() {
      return posts_.size();
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    @Override
    public Post getPosts(int index) {
      return posts_.get(index);
    }
    /**
     * Returns the same element as getPosts; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public PostOrBuilder getPostsOrBuilder(
        int index) {
      return posts_.get(index);
    }
    /**
     * Replaces an unmodifiable list, whether the shared empty one or one frozen by MAKE_IMMUTABLE,
     * with a writable copy before any change.
     */
    private void ensurePostsIsMutable() {
      if (!posts_.isModifiable()) {
        posts_ =
            GeneratedMessageLite.mutableCopy(posts_);
       }
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    private void setPosts(
        int index, Post value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensurePostsIsMutable();
      posts_.set(index, value);
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    private void setPosts(
        int index, Post.Builder builderForValue) {
      // The builder is built at call time, so later edits to it do not reach the stored element.
      ensurePostsIsMutable();
      posts_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    private void addPosts(Post value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensurePostsIsMutable();
      posts_.add(value);
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    private void addPosts(
        int index, Post value) {
      // Inserts at index and shifts later elements right; index may range from 0 to the current
      // size.
      if (value == null) {
    throw new NullPointerException();
  }
  ensurePostsIsMutable();
      posts_.add(index, value);
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    private void addPosts(
        Post.Builder builderForValue) {
      ensurePostsIsMutable();
      posts_.add(builderForValue.build());
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    private void addPosts(
        int index, Post.Builder builderForValue) {
      ensurePostsIsMutable();
      posts_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    private void addAllPosts(
        Iterable<? extends Post> values) {
      ensurePostsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, posts_);
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    private void clearPosts() {
      // Assigns a new empty list rather than clearing in place, so a list still held elsewhere
      // stays intact.
      posts_ = emptyProtobufList();
    }
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    private void removePosts(int index) {
      // Removes the element and shifts later ones left; the index must exist.
      ensurePostsIsMutable();
      posts_.remove(index);
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Writes each post as tag 10, a length and the post's bytes; an empty list writes nothing,
      // giving a zero-byte message.
      for (int i = 0; i < posts_.size(); i++) {
        output.writeMessage(1, posts_.get(i));
      }
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Example: a single post holding only id "ab" is 4 bytes (tag, length 2, two bytes), so it
      // adds 1 tag byte, 1 length byte and 4, making 6.
      for (int i = 0; i < posts_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, posts_.get(i));
      }
      memoizedSerializedSize = size;
      return size;
    }

    public static Posts parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Posts parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Posts parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Posts parseFrom(
        byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Posts parseFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Posts parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Posts parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Posts parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Posts parseFrom(
        CodedInputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Posts parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The builder starts from the default instance, so its list begins empty.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(Posts prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code buffers.Posts}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Posts, Builder> implements
        // @@protoc_insertion_point(builder_implements:buffers.Posts)
        PostsOrBuilder {
      // Construct using Posts.newBuilder()
      private Builder() {
        // The base constructor fetches a fresh mutable Posts through NEW_MUTABLE_INSTANCE.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      @Override
      public java.util.List<Post> getPostsList() {
        // The read-only wrapper keeps callers from editing the list without copyOnWrite.
        return java.util.Collections.unmodifiableList(
            instance.getPostsList());
      }
      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      @Override
      public int getPostsCount() {
        return instance.getPostsCount();
      }/**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      @Override
      public Post getPosts(int index) {
        return instance.getPosts(index);
      }
      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      public Builder setPosts(
          int index, Post value) {
        copyOnWrite();
        instance.setPosts(index, value);
        return this;
      }
      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      public Builder setPosts(
          int index, Post.Builder builderForValue) {
        copyOnWrite();
        instance.setPosts(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      public Builder addPosts(Post value) {
        copyOnWrite();
        instance.addPosts(value);
        return this;
      }
      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      public Builder addPosts(
          int index, Post value) {
        copyOnWrite();
        instance.addPosts(index, value);
        return this;
      }
      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      public Builder addPosts(
          Post.Builder builderForValue) {
        copyOnWrite();
        instance.addPosts(builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      public Builder addPosts(
          int index, Post.Builder builderForValue) {
        copyOnWrite();
        instance.addPosts(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      public Builder addAllPosts(
          Iterable<? extends Post> values) {
        copyOnWrite();
        instance.addAllPosts(values);
        return this;
      }
      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      public Builder clearPosts() {
        copyOnWrite();
        instance.clearPosts();
        return this;
      }
      /**
       * <code>repeated .buffers.Post posts = 1;</code>
       */
      public Builder removePosts(int index) {
        // copyOnWrite runs before the removal, so a Posts already built keeps its full list.
        copyOnWrite();
        instance.removePosts(index);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:buffers.Posts)
    }
    /**
     * Same dispatch scheme as in Post, with the single repeated field as the only state.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Posts();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // posts_ is the only field, so freezing it makes the whole message read-only.
        case MAKE_IMMUTABLE: {
          posts_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          Posts other = (Posts) arg1;
          // In a merge other's posts are appended after this message's own; posts are not combined
          // with one another.
          posts_= visitor.visitList(posts_, other.posts_);
          if (visitor == MergeFromVisitor
              .INSTANCE) {
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Each occurrence parses one complete Post through Post.parser() and appends it,
                // so list order follows stream order.
                case 10: {
                  if (!posts_.isModifiable()) {
                    posts_ =
                        GeneratedMessageLite.mutableCopy(posts_);
                  }
                  posts_.add(
                      input.readMessage(Post.parser(), extensionRegistry));
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Wrapped because dynamicMethod declares no checked exceptions; the partly filled list
            // stays reachable through setUnfinishedMessage.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Also reached by falling through from MERGE_FROM_STREAM after its loop ends.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation under the class lock, so concurrent first calls share one
          // parser.
          if (PARSER == null) {    synchronized (Posts.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        default: {
          throw new UnsupportedOperationException();
        }
      }
    }

    // @@protoc_insertion_point(class_scope:buffers.Posts)
    private static final Posts DEFAULT_INSTANCE;
    static {
      // Frozen at class initialization, so the shared instance keeps an empty, unmodifiable list.
      DEFAULT_INSTANCE = new Posts();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static Posts getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Posts> PARSER;

    /**
     * The first call creates the shared parser through GET_PARSER; later calls reuse it.
     */
    public static Parser<Posts> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by Posts and its Builder, so read-only code can take either.
   */
  public interface PostsOrBuilder extends
      // @@protoc_insertion_point(interface_extends:buffers.Posts)
      MessageLiteOrBuilder {

    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    java.util.List<Post>
        getPostsList();
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    Post getPosts(int index);
    /**
     * <code>repeated .buffers.Post posts = 1;</code>
     */
    int getPostsCount();
  }

}
