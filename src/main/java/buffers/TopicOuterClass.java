/*
 * Holds the protobuf-lite message classes for topic records, a list of topics, a new-topic
 * request, topic members and a list of them, topic rules with key/values entries, and a request
 * that adds users with optional filters. Each message keeps its fields in private members. Outside
 * of parsing and merging, only the message's nested Builder changes them, and each Builder mutator
 * calls copyOnWrite before touching its instance. writeTo and getSerializedSize walk the fields in
 * field-number order and skip default values. The MERGE_FROM_STREAM branch of dynamicMethod reads
 * those tags back into the same members. Each class keeps one frozen DEFAULT_INSTANCE that seeds
 * its builders and a lazily created PARSER.
 */
package buffers;

/**
 * Container for the nested message and view types. The private constructor stops it from being
 * instantiated, so callers reach everything as TopicOuterClass.Topic, TopicOuterClass.Topics and
 * so on.
 */
public final class TopicOuterClass {
  private TopicOuterClass() {}
  /**
   * The body is empty because no type here declares extensions, so the registry passed in comes
   * back untouched.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf type {@code buffers.Topic}
   */
  public  static final class Topic extends
      com.google.protobuf.GeneratedMessageLite<
          Topic, Topic.Builder>
      implements TopicOrBuilder {
    /**
     * Strings start as "" rather than null so that writeTo, getSerializedSize and the VISIT case
     * can call isEmpty() on them without null checks. The counters, longs and flag keep Java's
     * defaults of 0, 0L and false, which are also the values writeTo treats as absent.
     */
    private Topic() {
      id_ = "";
      last_ = "";
      name_ = "";
      purpose_ = "";
      status_ = "";
    }
    /**
     * A field number becomes part of every wire tag as (number << 3) | wireType. For id, number 1
     * with length-delimited type 2 gives tag 10, which is the case MERGE_FROM_STREAM switches on
     * for this field.
     */
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Never null: the constructor, both setters and the parser store only non-null strings. An
     * empty string means the field is absent and is not written.
     */
    private java.lang.String id_;
    /**
     * <code>string id = 1;</code>
     */
    public  java.lang.String getId() {
      // Returns the stored reference directly. Java strings are immutable, so a caller cannot
      // alter the message through it.
      return id_;
    }
    /**
     * <code>string id = 1;</code>
     */
    public  com.google.protobuf.ByteString
        getIdBytes() {
      // Encodes the string to UTF-8 on every call and returns a new ByteString each time. A string
      // of one accented letter such as é yields two bytes, so the byte length can exceed length().
      return com.google.protobuf.ByteString.copyFromUtf8(id_);
    }
    /**
     * <code>string id = 1;</code>
     */
    private void setId(
        java.lang.String value) {
      // Refuses null with NullPointerException before anything is assigned, which keeps the later
      // isEmpty() calls in writeTo and getSerializedSize from failing.
      if (value == null) {
        throw new NullPointerException();
      }
      id_ = value;
    }
    /**
     * <code>string id = 1;</code>
     */
    private void clearId() {
      // The default instance holds "" for this field, so clearing makes id absent on the wire
      // again rather than writing an empty value.
      id_ = getDefaultInstance().getId();
    }
    /**
     * <code>string id = 1;</code>
     */
    private void setIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Throws IllegalArgumentException for bytes that are not valid UTF-8 before id_ is touched,
      // so a rejected value leaves the old id in place.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      // Decodes the already-checked bytes into a Java string; the field always stores text, never
      // raw bytes.
      id_ = value.toStringUtf8();
    }

    /**
     * Field 2 is length-delimited, giving tag (2 << 3) | 2 = 18 on the wire.
     */
    public static final int LAST_FIELD_NUMBER = 2;
    /**
     * Same rules as id_: never null, and empty means absent when serialized.
     */
    private java.lang.String last_;
    /**
     * <code>string last = 2;</code>
     */
    public  java.lang.String getLast() {
      return last_;
    }
    /**
     * <code>string last = 2;</code>
     */
    public  com.google.protobuf.ByteString
        getLastBytes() {
      // Builds a fresh UTF-8 ByteString per call, so a caller that needs the bytes repeatedly
      // should keep the result.
      return com.google.protobuf.ByteString.copyFromUtf8(last_);
    }
    /**
     * <code>string last = 2;</code>
     */
    private void setLast(
        java.lang.String value) {
      // A null value fails fast here; an empty string is accepted and simply makes the field
      // absent on the wire.
      if (value == null) {
        throw new NullPointerException();
      }
      last_ = value;
    }
    /**
     * <code>string last = 2;</code>
     */
    private void clearLast() {
      // Resets to "" from the default instance, which writeTo then omits.
      last_ = getDefaultInstance().getLast();
    }
    /**
     * <code>string last = 2;</code>
     */
    private void setLastBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Validation runs before assignment, so a bad byte sequence throws and last_ keeps its
      // previous value.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      last_ = value.toStringUtf8();
    }

    /**
     * Field 3 is length-delimited: tag (3 << 3) | 2 = 26.
     */
    public static final int NAME_FIELD_NUMBER = 3;
    /**
     * Holds "" until set; writeTo and getSerializedSize both skip it while empty.
     */
    private java.lang.String name_;
    /**
     * <code>string name = 3;</code>
     */
    public  java.lang.String getName() {
      return name_;
    }
    /**
     * <code>string name = 3;</code>
     */
    public  com.google.protobuf.ByteString
        getNameBytes() {
      // Encoding happens on each call; for "topic" the result is 5 bytes.
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>string name = 3;</code>
     */
    private void setName(
        java.lang.String value) {
      // Null is rejected so every later isEmpty() check on name_ is safe.
      if (value == null) {
        throw new NullPointerException();
      }
      name_ = value;
    }
    /**
     * <code>string name = 3;</code>
     */
    private void clearName() {
      // Clearing restores "" and removes the field from the serialized form.
      name_ = getDefaultInstance().getName();
    }
    /**
     * <code>string name = 3;</code>
     */
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Throws on malformed UTF-8 before name_ changes.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();
    }

    /**
     * Field 4 is length-delimited: tag (4 << 3) | 2 = 34.
     */
    public static final int PURPOSE_FIELD_NUMBER = 4;
    /**
     * Never null. An empty purpose is indistinguishable on the wire from one that was never set.
     */
    private java.lang.String purpose_;
    /**
     * <code>string purpose = 4;</code>
     */
    public  java.lang.String getPurpose() {
      return purpose_;
    }
    /**
     * <code>string purpose = 4;</code>
     */
    public  com.google.protobuf.ByteString
        getPurposeBytes() {
      // Returns a new UTF-8 encoding of purpose_ on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(purpose_);
    }
    /**
     * <code>string purpose = 4;</code>
     */
    private void setPurpose(
        java.lang.String value) {
      // Null is refused up front, keeping purpose_ safe for isEmpty().
      if (value == null) {
        throw new NullPointerException();
      }
      purpose_ = value;
    }
    /**
     * <code>string purpose = 4;</code>
     */
    private void clearPurpose() {
      // Back to "" so the field drops out of the encoding.
      purpose_ = getDefaultInstance().getPurpose();
    }
    /**
     * <code>string purpose = 4;</code>
     */
    private void setPurposeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Only valid UTF-8 reaches purpose_.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      purpose_ = value.toStringUtf8();
    }

    /**
     * Field 5 is a varint: tag (5 << 3) | 0 = 40.
     */
    public static final int CREATED_FIELD_NUMBER = 5;
    /**
     * A Java long carries the unsigned 64-bit wire value bit for bit. Values of 2^63 and above
     * therefore read back as negative numbers here.
     */
    private long created_;
    /**
     * <code>uint64 created = 5;</code>
     */
    public  long getCreated() {
      // Returns the raw bits; callers that need the unsigned value can use Long.toUnsignedString
      // or similar.
      return created_;
    }
    /**
     * <code>uint64 created = 5;</code>
     */
    private void setCreated(long value) {
      // Accepts any long, including negatives, which writeUInt64 emits as ten-byte varints.
      created_ = value;
    }
    /**
     * <code>uint64 created = 5;</code>
     */
    private void clearCreated() {
      // 0L is the absent value, so after clearing, writeTo skips field 5 entirely.
      created_ = 0L;
    }

    /**
     * Field 6 is a varint with tag (6 << 3) | 0 = 48, stored in a long under the same unsigned
     * reading as created_.
     */
    public static final int UPDATED_FIELD_NUMBER = 6;
    /**
     * Zero means absent when serialized.
     */
    private long updated_;
    /**
     * <code>uint64 updated = 6;</code>
     */
    public  long getUpdated() {
      return updated_;
    }
    /**
     * <code>uint64 updated = 6;</code>
     */
    private void setUpdated(long value) {
      // No range check; the value is written as an unsigned varint exactly as given.
      updated_ = value;
    }
    /**
     * <code>uint64 updated = 6;</code>
     */
    private void clearUpdated() {
      // Resets to the absent value 0L.
      updated_ = 0L;
    }

    /**
     * Field 7 is a varint with tag (7 << 3) | 0 = 56.
     */
    public static final int DELETED_FIELD_NUMBER = 7;
    /**
     * Zero is both the Java default and the value writeTo treats as not set.
     */
    private long deleted_;
    /**
     * <code>uint64 deleted = 7;</code>
     */
    public  long getDeleted() {
      return deleted_;
    }
    /**
     * <code>uint64 deleted = 7;</code>
     */
    private void setDeleted(long value) {
      // Stored as-is; a negative long round-trips unchanged through writeUInt64 and readUInt64.
      deleted_ = value;
    }
    /**
     * <code>uint64 deleted = 7;</code>
     */
    private void clearDeleted() {
      // After clearing, field 7 is omitted from the output.
      deleted_ = 0L;
    }

    /**
     * Field 8 is an unsigned 32-bit varint with tag (8 << 3) | 0 = 64. Values above 2^31 - 1 show
     * up as negative Java ints.
     */
    public static final int USERCOUNT_FIELD_NUMBER = 8;
    /**
     * Zero means absent on the wire.
     */
    private int usercount_;
    /**
     * <code>uint32 usercount = 8;</code>
     */
    public  int getUsercount() {
      // Returns the raw int; use Integer.toUnsignedLong to see values over 2^31 - 1 as positive.
      return usercount_;
    }
    /**
     * <code>uint32 usercount = 8;</code>
     */
    private void setUsercount(int value) {
      // A negative int is sent as its unsigned 32-bit value, taking five bytes.
      usercount_ = value;
    }
    /**
     * <code>uint32 usercount = 8;</code>
     */
    private void clearUsercount() {
      // Resets to 0, which writeTo leaves out.
      usercount_ = 0;
    }

    /**
     * Field 9 is a varint with tag (9 << 3) | 0 = 72.
     */
    public static final int POSTCOUNT_FIELD_NUMBER = 9;
    /**
     * Same unsigned-in-int storage as usercount_.
     */
    private int postcount_;
    /**
     * <code>uint32 postcount = 9;</code>
     */
    public  int getPostcount() {
      return postcount_;
    }
    /**
     * <code>uint32 postcount = 9;</code>
     */
    private void setPostcount(int value) {
      // No validation; any int is accepted.
      postcount_ = value;
    }
    /**
     * <code>uint32 postcount = 9;</code>
     */
    private void clearPostcount() {
      // Zero again means the field is not serialized.
      postcount_ = 0;
    }

    /**
     * Field 10 is a varint with tag (10 << 3) | 0 = 80.
     */
    public static final int STARCOUNT_FIELD_NUMBER = 10;
    /**
     * Holds an unsigned 32-bit count in a signed int.
     */
    private int starcount_;
    /**
     * <code>uint32 starcount = 10;</code>
     */
    public  int getStarcount() {
      return starcount_;
    }
    /**
     * <code>uint32 starcount = 10;</code>
     */
    private void setStarcount(int value) {
      // Stores the value directly.
      starcount_ = value;
    }
    /**
     * <code>uint32 starcount = 10;</code>
     */
    private void clearStarcount() {
      // Clearing removes field 10 from the output.
      starcount_ = 0;
    }

    /**
     * Field 11 is a varint with tag (11 << 3) | 0 = 88.
     */
    public static final int UNREAD_FIELD_NUMBER = 11;
    /**
     * Zero is treated as not set.
     */
    private int unread_;
    /**
     * <code>uint32 unread = 11;</code>
     */
    public  int getUnread() {
      return unread_;
    }
    /**
     * <code>uint32 unread = 11;</code>
     */
    private void setUnread(int value) {
      // Accepts any int without checks.
      unread_ = value;
    }
    /**
     * <code>uint32 unread = 11;</code>
     */
    private void clearUnread() {
      // Resets to the absent value.
      unread_ = 0;
    }

    /**
     * Field 12 is a varint bool with tag (12 << 3) | 0 = 96. Only true is ever written.
     */
    public static final int ISADMIN_FIELD_NUMBER = 12;
    /**
     * false doubles as "not set", so a reader cannot tell an explicit false from an absent field.
     */
    private boolean isadmin_;
    /**
     * <code>bool isadmin = 12;</code>
     */
    public  boolean getIsadmin() {
      return isadmin_;
    }
    /**
     * <code>bool isadmin = 12;</code>
     */
    private void setIsadmin(boolean value) {
      // Setting false has the same wire effect as clearing.
      isadmin_ = value;
    }
    /**
     * <code>bool isadmin = 12;</code>
     */
    private void clearIsadmin() {
      // Resets to false, which writeTo omits.
      isadmin_ = false;
    }

    /**
     * Field 13 is a varint with tag (13 << 3) | 0 = 104.
     */
    public static final int LASTVIEWED_FIELD_NUMBER = 13;
    /**
     * Unsigned 64-bit value held in a long; zero is absent.
     */
    private long lastviewed_;
    /**
     * <code>uint64 lastviewed = 13;</code>
     */
    public  long getLastviewed() {
      return lastviewed_;
    }
    /**
     * <code>uint64 lastviewed = 13;</code>
     */
    private void setLastviewed(long value) {
      // Stored without checks.
      lastviewed_ = value;
    }
    /**
     * <code>uint64 lastviewed = 13;</code>
     */
    private void clearLastviewed() {
      // After clearing, field 13 is not emitted.
      lastviewed_ = 0L;
    }

    /**
     * Field 14 is a varint with tag (14 << 3) | 0 = 112.
     */
    public static final int MYPOSTCOUNT_FIELD_NUMBER = 14;
    /**
     * Unsigned 32-bit value in an int; zero is absent.
     */
    private int mypostcount_;
    /**
     * <code>uint32 mypostcount = 14;</code>
     */
    public  int getMypostcount() {
      return mypostcount_;
    }
    /**
     * <code>uint32 mypostcount = 14;</code>
     */
    private void setMypostcount(int value) {
      // Accepts any int.
      mypostcount_ = value;
    }
    /**
     * <code>uint32 mypostcount = 14;</code>
     */
    private void clearMypostcount() {
      // Resets to 0 so field 14 drops out.
      mypostcount_ = 0;
    }

    /**
     * Field 15 is length-delimited: tag (15 << 3) | 2 = 122. This is the largest tag that still
     * fits in one byte.
     */
    public static final int STATUS_FIELD_NUMBER = 15;
    /**
     * Never null; empty means absent when serialized.
     */
    private java.lang.String status_;
    /**
     * <code>string status = 15;</code>
     */
    public  java.lang.String getStatus() {
      return status_;
    }
    /**
     * <code>string status = 15;</code>
     */
    public  com.google.protobuf.ByteString
        getStatusBytes() {
      // Encodes status_ afresh on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(status_);
    }
    /**
     * <code>string status = 15;</code>
     */
    private void setStatus(
        java.lang.String value) {
      // Null rejected before assignment.
      if (value == null) {
        throw new NullPointerException();
      }
      status_ = value;
    }
    /**
     * <code>string status = 15;</code>
     */
    private void clearStatus() {
      // Back to "", so status is no longer written.
      status_ = getDefaultInstance().getStatus();
    }
    /**
     * <code>string status = 15;</code>
     */
    private void setStatusBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Malformed UTF-8 throws before status_ is changed.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      status_ = value.toStringUtf8();
    }

    /**
     * Field 16 is a varint with tag (16 << 3) | 0 = 128. A tag over 127 needs a two-byte varint,
     * so this field costs one more tag byte than fields 1 to 15.
     */
    public static final int ADMINCOUNT_FIELD_NUMBER = 16;
    /**
     * Zero means absent; the value is an unsigned 32-bit count stored in an int.
     */
    private int admincount_;
    /**
     * <code>uint32 admincount = 16;</code>
     */
    public  int getAdmincount() {
      return admincount_;
    }
    /**
     * <code>uint32 admincount = 16;</code>
     */
    private void setAdmincount(int value) {
      // Stored as given.
      admincount_ = value;
    }
    /**
     * <code>uint32 admincount = 16;</code>
     */
    private void clearAdmincount() {
      // Clearing removes field 16 from the output.
      admincount_ = 0;
    }

    /**
     * Emits fields in ascending number order and skips each one holding its default of "", 0 or
     * false. A Topic with only name "x" set therefore encodes to three bytes: tag 26, length 1 and
     * the letter. The byte count must match getSerializedSize exactly, field for field.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Uses isEmpty() rather than a null test because the string members are never null.
      if (!id_.isEmpty()) {
        output.writeString(1, getId());
      }
      if (!last_.isEmpty()) {
        output.writeString(2, getLast());
      }
      if (!name_.isEmpty()) {
        output.writeString(3, getName());
      }
      if (!purpose_.isEmpty()) {
        output.writeString(4, getPurpose());
      }
      // writeUInt64 sends the long's bits as an unsigned varint. 300 takes two bytes and any
      // negative value takes ten.
      if (created_ != 0L) {
        output.writeUInt64(5, created_);
      }
      if (updated_ != 0L) {
        output.writeUInt64(6, updated_);
      }
      if (deleted_ != 0L) {
        output.writeUInt64(7, deleted_);
      }
      // Each uint32 is written as an unsigned varint, so 127 takes one byte and 128 takes two.
      if (usercount_ != 0) {
        output.writeUInt32(8, usercount_);
      }
      if (postcount_ != 0) {
        output.writeUInt32(9, postcount_);
      }
      if (starcount_ != 0) {
        output.writeUInt32(10, starcount_);
      }
      if (unread_ != 0) {
        output.writeUInt32(11, unread_);
      }
      // Only true reaches the stream, costing one tag byte and one value byte.
      if (isadmin_ != false) {
        output.writeBool(12, isadmin_);
      }
      if (lastviewed_ != 0L) {
        output.writeUInt64(13, lastviewed_);
      }
      if (mypostcount_ != 0) {
        output.writeUInt32(14, mypostcount_);
      }
      // Field 15 is written after 14 and before 16, keeping ascending order even though status is
      // declared as a string among the counters.
      if (!status_.isEmpty()) {
        output.writeString(15, getStatus());
      }
      // The two-byte tag for field 16 precedes the varint value.
      if (admincount_ != 0) {
        output.writeUInt32(16, admincount_);
      }
    }

    /**
     * Computes the encoded length that writeTo will produce, and caches it in
     * memoizedSerializedSize. -1 marks the cache as not yet filled. The output stream relies on
     * this number when it prefixes this message's length inside an enclosing message such as
     * Topics. Any change to writeTo needs the matching change here.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // A cached value is returned at once, so the sum below runs at most once per instance unless
      // the cache is reset.
      if (size != -1) return size;

      size = 0;
      // computeStringSize adds the tag size, the length-prefix varint size and the UTF-8 byte
      // count. For id "hello" that is 1 + 1 + 5 = 7.
      if (!id_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getId());
      }
      if (!last_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getLast());
      }
      if (!name_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getName());
      }
      if (!purpose_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getPurpose());
      }
      // computeUInt64Size adds one tag byte to the varint length of the value. created_ = 300
      // costs 1 + 2 = 3.
      if (created_ != 0L) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(5, created_);
      }
      if (updated_ != 0L) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(6, updated_);
      }
      if (deleted_ != 0L) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(7, deleted_);
      }
      // computeUInt32Size reads the int as unsigned. 5 costs 2 bytes in total, while -1 costs 1 +
      // 5 = 6.
      if (usercount_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(8, usercount_);
      }
      if (postcount_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(9, postcount_);
      }
      if (starcount_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(10, starcount_);
      }
      if (unread_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(11, unread_);
      }
      // A true flag always costs 2 bytes: the tag and a single value byte.
      if (isadmin_ != false) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(12, isadmin_);
      }
      if (lastviewed_ != 0L) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(13, lastviewed_);
      }
      if (mypostcount_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(14, mypostcount_);
      }
      // computeStringSize for field 15 still uses a one-byte tag, since 122 is below 128.
      if (!status_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(15, getStatus());
      }
      // Field 16 costs two tag bytes, so admincount_ = 5 adds 3 bytes where the same value in
      // field 14 would add 2.
      if (admincount_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(16, admincount_);
      }
      // Stores the total so later calls, including nested writes from Topics, reuse it.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Passes DEFAULT_INSTANCE to the library as the prototype, and the library drives
     * MERGE_FROM_STREAM through dynamicMethod. Malformed input surfaces as
     * InvalidProtocolBufferException.
     */
    public static buffers.TopicOuterClass.Topic parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry is handed to the library; Topic itself has no extension fields for it to
     * resolve.
     */
    public static buffers.TopicOuterClass.Topic parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the whole array as one message; trailing data that does not form valid tags makes
     * parsing fail.
     */
    public static buffers.TopicOuterClass.Topic parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.Topic parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Consumes the stream to its end. Several messages on one stream need the delimited variants
     * instead.
     */
    public static buffers.TopicOuterClass.Topic parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.Topic parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint length before the message and reads only that many bytes, so consecutive
     * Topics can share one stream.
     */
    public static buffers.TopicOuterClass.Topic parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    /**
     * Same length-prefixed reading, passing the registry along.
     */
    public static buffers.TopicOuterClass.Topic parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from an existing CodedInputStream, which lets callers control buffering and limits
     * themselves.
     */
    public static buffers.TopicOuterClass.Topic parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.Topic parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the frozen default, so the builder's first change copies it instead of altering
     * DEFAULT_INSTANCE.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies every field of prototype that holds a non-default value into the new builder. Empty
     * strings, zeros and false in prototype leave the builder's defaults as they are.
     */
    public static Builder newBuilder(buffers.TopicOuterClass.Topic prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code buffers.Topic}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          buffers.TopicOuterClass.Topic, Builder>
        implements buffers.TopicOuterClass.TopicOrBuilder {
      // Construct using buffers.TopicOuterClass.Topic.newBuilder()
      private Builder() {
        // The builder's instance starts as DEFAULT_INSTANCE and is only copied when a mutator
        // calls copyOnWrite.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string id = 1;</code>
       */
      public  java.lang.String getId() {
        // Reads the builder's current instance, so it reflects every change made so far.
        return instance.getId();
      }
      /**
       * <code>string id = 1;</code>
       */
      public  com.google.protobuf.ByteString
          getIdBytes() {
        // Delegates to the instance, producing a new UTF-8 ByteString.
        return instance.getIdBytes();
      }
      /**
       * <code>string id = 1;</code>
       */
      public  Builder setId(
          java.lang.String value) {
        // Must run before the private setter. If the current instance was already returned by
        // build(), the library swaps in a copy first, so the earlier message stays unchanged.
        copyOnWrite();
        // A null value throws NullPointerException from the instance setter after the copy was
        // made; the field keeps its old content.
        instance.setId(value);
        return this;
      }
      /**
       * <code>string id = 1;</code>
       */
      public  Builder setIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Invalid UTF-8 is rejected inside the instance setter, leaving id unchanged.
        instance.setIdBytes(value);
        return this;
      }
      /**
       * <code>string id = 1;</code>
       */
      public  Builder clearId() {
        // Clearing also goes through copyOnWrite so a built message is not reset behind its
        // holder's back.
        copyOnWrite();
        instance.clearId();
        return this;
      }

      /**
       * <code>string last = 2;</code>
       */
      public  java.lang.String getLast() {
        // Current value of last in the builder's instance.
        return instance.getLast();
      }
      /**
       * <code>string last = 2;</code>
       */
      public  com.google.protobuf.ByteString
          getLastBytes() {
        return instance.getLastBytes();
      }
      /**
       * <code>string last = 2;</code>
       */
      public  Builder setLast(
          java.lang.String value) {
        // Copy first, then assign; returning this lets calls chain.
        copyOnWrite();
        instance.setLast(value);
        return this;
      }
      /**
       * <code>string last = 2;</code>
       */
      public  Builder setLastBytes(
          com.google.protobuf.ByteString value) {
        // Byte input is validated as UTF-8 by the instance setter.
        copyOnWrite();
        instance.setLastBytes(value);
        return this;
      }
      /**
       * <code>string last = 2;</code>
       */
      public  Builder clearLast() {
        // Restores "" so the built message omits field 2.
        copyOnWrite();
        instance.clearLast();
        return this;
      }

      /**
       * <code>string name = 3;</code>
       */
      public  java.lang.String getName() {
        // Reads name from the builder's working instance.
        return instance.getName();
      }
      /**
       * <code>string name = 3;</code>
       */
      public  com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * <code>string name = 3;</code>
       */
      public  Builder setName(
          java.lang.String value) {
        // copyOnWrite guards earlier built messages before name changes.
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      /**
       * <code>string name = 3;</code>
       */
      public  Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        // Rejects invalid UTF-8 and null through the instance setter.
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }
      /**
       * <code>string name = 3;</code>
       */
      public  Builder clearName() {
        // Resets name to the absent value.
        copyOnWrite();
        instance.clearName();
        return this;
      }

      /**
       * <code>string purpose = 4;</code>
       */
      public  java.lang.String getPurpose() {
        // Current purpose in the builder.
        return instance.getPurpose();
      }
      /**
       * <code>string purpose = 4;</code>
       */
      public  com.google.protobuf.ByteString
          getPurposeBytes() {
        return instance.getPurposeBytes();
      }
      /**
       * <code>string purpose = 4;</code>
       */
      public  Builder setPurpose(
          java.lang.String value) {
        // Mutation follows the copy-then-set order used by every builder method here.
        copyOnWrite();
        instance.setPurpose(value);
        return this;
      }
      /**
       * <code>string purpose = 4;</code>
       */
      public  Builder setPurposeBytes(
          com.google.protobuf.ByteString value) {
        // The instance setter validates the bytes before storing.
        copyOnWrite();
        instance.setPurposeBytes(value);
        return this;
      }
      /**
       * <code>string purpose = 4;</code>
       */
      public  Builder clearPurpose() {
        // Clears purpose back to "".
        copyOnWrite();
        instance.clearPurpose();
        return this;
      }

      /**
       * <code>uint64 created = 5;</code>
       */
      public  long getCreated() {
        // Reads created straight from the instance; no copy is needed for reads.
        return instance.getCreated();
      }
      /**
       * <code>uint64 created = 5;</code>
       */
      public  Builder setCreated(long value) {
        // Any long is accepted and later written as an unsigned varint.
        copyOnWrite();
        instance.setCreated(value);
        return this;
      }
      /**
       * <code>uint64 created = 5;</code>
       */
      public  Builder clearCreated() {
        // Restores 0L so field 5 is no longer emitted.
        copyOnWrite();
        instance.clearCreated();
        return this;
      }

      /**
       * <code>uint64 updated = 6;</code>
       */
      public  long getUpdated() {
        // Returns the working value of updated.
        return instance.getUpdated();
      }
      /**
       * <code>uint64 updated = 6;</code>
       */
      public  Builder setUpdated(long value) {
        // Copy first so earlier built messages keep their value.
        copyOnWrite();
        instance.setUpdated(value);
        return this;
      }
      /**
       * <code>uint64 updated = 6;</code>
       */
      public  Builder clearUpdated() {
        // Resets updated to zero.
        copyOnWrite();
        instance.clearUpdated();
        return this;
      }

      /**
       * <code>uint64 deleted = 7;</code>
       */
      public  long getDeleted() {
        // Current deleted value in the builder.
        return instance.getDeleted();
      }
      /**
       * <code>uint64 deleted = 7;</code>
       */
      public  Builder setDeleted(long value) {
        // Stores the raw long after the copy.
        copyOnWrite();
        instance.setDeleted(value);
        return this;
      }
      /**
       * <code>uint64 deleted = 7;</code>
       */
      public  Builder clearDeleted() {
        // Resets deleted to zero, the absent value.
        copyOnWrite();
        instance.clearDeleted();
        return this;
      }

      /**
       * <code>uint32 usercount = 8;</code>
       */
      public  int getUsercount() {
        // Current usercount, possibly negative when set above 2^31 - 1.
        return instance.getUsercount();
      }
      /**
       * <code>uint32 usercount = 8;</code>
       */
      public  Builder setUsercount(int value) {
        // No range checks; the value is stored as given.
        copyOnWrite();
        instance.setUsercount(value);
        return this;
      }
      /**
       * <code>uint32 usercount = 8;</code>
       */
      public  Builder clearUsercount() {
        // Zero removes field 8 from the output.
        copyOnWrite();
        instance.clearUsercount();
        return this;
      }

      /**
       * <code>uint32 postcount = 9;</code>
       */
      public  int getPostcount() {
        // Current postcount in the builder.
        return instance.getPostcount();
      }
      /**
       * <code>uint32 postcount = 9;</code>
       */
      public  Builder setPostcount(int value) {
        // Copy-then-set, returning the builder for chaining.
        copyOnWrite();
        instance.setPostcount(value);
        return this;
      }
      /**
       * <code>uint32 postcount = 9;</code>
       */
      public  Builder clearPostcount() {
        // Resets postcount to 0.
        copyOnWrite();
        instance.clearPostcount();
        return this;
      }

      /**
       * <code>uint32 starcount = 10;</code>
       */
      public  int getStarcount() {
        // Current starcount in the builder.
        return instance.getStarcount();
      }
      /**
       * <code>uint32 starcount = 10;</code>
       */
      public  Builder setStarcount(int value) {
        // Stores any int after copyOnWrite.
        copyOnWrite();
        instance.setStarcount(value);
        return this;
      }
      /**
       * <code>uint32 starcount = 10;</code>
       */
      public  Builder clearStarcount() {
        // Clearing drops field 10 from the encoding.
        copyOnWrite();
        instance.clearStarcount();
        return this;
      }

      /**
       * <code>uint32 unread = 11;</code>
       */
      public  int getUnread() {
        // Current unread count.
        return instance.getUnread();
      }
      /**
       * <code>uint32 unread = 11;</code>
       */
      public  Builder setUnread(int value) {
        // Copy first, then assign.
        copyOnWrite();
        instance.setUnread(value);
        return this;
      }
      /**
       * <code>uint32 unread = 11;</code>
       */
      public  Builder clearUnread() {
        // Resets unread to zero.
        copyOnWrite();
        instance.clearUnread();
        return this;
      }

      /**
       * <code>bool isadmin = 12;</code>
       */
      public  boolean getIsadmin() {
        // Current flag in the builder's instance.
        return instance.getIsadmin();
      }
      /**
       * <code>bool isadmin = 12;</code>
       */
      public  Builder setIsadmin(boolean value) {
        // false is accepted but serializes the same as clearing.
        copyOnWrite();
        instance.setIsadmin(value);
        return this;
      }
      /**
       * <code>bool isadmin = 12;</code>
       */
      public  Builder clearIsadmin() {
        // Back to false, which is never written.
        copyOnWrite();
        instance.clearIsadmin();
        return this;
      }

      /**
       * <code>uint64 lastviewed = 13;</code>
       */
      public  long getLastviewed() {
        // Current lastviewed value.
        return instance.getLastviewed();
      }
      /**
       * <code>uint64 lastviewed = 13;</code>
       */
      public  Builder setLastviewed(long value) {
        // Stores the raw 64-bit value.
        copyOnWrite();
        instance.setLastviewed(value);
        return this;
      }
      /**
       * <code>uint64 lastviewed = 13;</code>
       */
      public  Builder clearLastviewed() {
        // Resets to 0L so field 13 is skipped.
        copyOnWrite();
        instance.clearLastviewed();
        return this;
      }

      /**
       * <code>uint32 mypostcount = 14;</code>
       */
      public  int getMypostcount() {
        // Current mypostcount value.
        return instance.getMypostcount();
      }
      /**
       * <code>uint32 mypostcount = 14;</code>
       */
      public  Builder setMypostcount(int value) {
        // Copy-then-set like the other counters.
        copyOnWrite();
        instance.setMypostcount(value);
        return this;
      }
      /**
       * <code>uint32 mypostcount = 14;</code>
       */
      public  Builder clearMypostcount() {
        // Zero makes field 14 absent again.
        copyOnWrite();
        instance.clearMypostcount();
        return this;
      }

      /**
       * <code>string status = 15;</code>
       */
      public  java.lang.String getStatus() {
        // Current status in the builder.
        return instance.getStatus();
      }
      /**
       * <code>string status = 15;</code>
       */
      public  com.google.protobuf.ByteString
          getStatusBytes() {
        return instance.getStatusBytes();
      }
      /**
       * <code>string status = 15;</code>
       */
      public  Builder setStatus(
          java.lang.String value) {
        // Null throws from the instance setter after the copy.
        copyOnWrite();
        instance.setStatus(value);
        return this;
      }
      /**
       * <code>string status = 15;</code>
       */
      public  Builder setStatusBytes(
          com.google.protobuf.ByteString value) {
        // Invalid UTF-8 is refused and status keeps its old value.
        copyOnWrite();
        instance.setStatusBytes(value);
        return this;
      }
      /**
       * <code>string status = 15;</code>
       */
      public  Builder clearStatus() {
        // Restores "" so field 15 is not emitted.
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

      /**
       * <code>uint32 admincount = 16;</code>
       */
      public  int getAdmincount() {
        // Current admincount in the builder.
        return instance.getAdmincount();
      }
      /**
       * <code>uint32 admincount = 16;</code>
       */
      public  Builder setAdmincount(int value) {
        // Stored without checks after copyOnWrite.
        copyOnWrite();
        instance.setAdmincount(value);
        return this;
      }
      /**
       * <code>uint32 admincount = 16;</code>
       */
      public  Builder clearAdmincount() {
        // Resets to zero so the two-byte-tag field 16 is left out.
        copyOnWrite();
        instance.clearAdmincount();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:buffers.Topic)
    }
    /**
     * Single entry point the protobuf-lite runtime calls for every operation it needs on Topic.
     * The method argument picks the action, and arg0 and arg1 carry operands whose types depend on
     * that case, for example a Visitor and another Topic for VISIT.
     */
    @java.lang.Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A fresh object with empty strings and zero values, which the runtime then fills while
          // parsing or copying.
          return new buffers.TopicOuterClass.Topic();
        }
        case IS_INITIALIZED: {
          // A non-null result reports the message as initialized. Topic has no required fields, so
          // there is nothing to check.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze: every field is a string or a primitive, and neither can be changed
          // in place.
          return null;
        }
        case NEW_BUILDER: {
          // Each call makes a new Builder whose instance starts as DEFAULT_INSTANCE.
          return new Builder();
        }
        // Used for merging and comparison. For each field the visitor gets whether this and other
        // hold non-default values, plus both values, and returns the value to keep. With the merge
        // visitor, other's value wins when present. Merging {name:"a"} with {id:"b"} keeps name
        // "a" and takes id "b".
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          buffers.TopicOuterClass.Topic other = (buffers.TopicOuterClass.Topic) arg1;
          id_ = visitor.visitString(!id_.isEmpty(), id_,
              !other.id_.isEmpty(), other.id_);
          last_ = visitor.visitString(!last_.isEmpty(), last_,
              !other.last_.isEmpty(), other.last_);
          name_ = visitor.visitString(!name_.isEmpty(), name_,
              !other.name_.isEmpty(), other.name_);
          purpose_ = visitor.visitString(!purpose_.isEmpty(), purpose_,
              !other.purpose_.isEmpty(), other.purpose_);
          // For numbers, presence means non-zero, so merging a zero created_ from other never
          // overwrites a non-zero one here.
          created_ = visitor.visitLong(created_ != 0L, created_,
              other.created_ != 0L, other.created_);
          updated_ = visitor.visitLong(updated_ != 0L, updated_,
              other.updated_ != 0L, other.updated_);
          deleted_ = visitor.visitLong(deleted_ != 0L, deleted_,
              other.deleted_ != 0L, other.deleted_);
          usercount_ = visitor.visitInt(usercount_ != 0, usercount_,
              other.usercount_ != 0, other.usercount_);
          // admincount_ is visited here, between usercount_ and postcount_, not in field-number
          // order. The result is the same because each field is visited independently.
          admincount_ = visitor.visitInt(admincount_ != 0, admincount_,
              other.admincount_ != 0, other.admincount_);
          postcount_ = visitor.visitInt(postcount_ != 0, postcount_,
              other.postcount_ != 0, other.postcount_);
          starcount_ = visitor.visitInt(starcount_ != 0, starcount_,
              other.starcount_ != 0, other.starcount_);
          unread_ = visitor.visitInt(unread_ != 0, unread_,
              other.unread_ != 0, other.unread_);
          // The presence flags are the values themselves, so a merge can turn false into true but
          // can never turn true back into false.
          isadmin_ = visitor.visitBoolean(isadmin_, isadmin_,
              other.isadmin_, other.isadmin_);
          lastviewed_ = visitor.visitLong(lastviewed_ != 0L, lastviewed_,
              other.lastviewed_ != 0L, other.lastviewed_);
          mypostcount_ = visitor.visitInt(mypostcount_ != 0, mypostcount_,
              other.mypostcount_ != 0, other.mypostcount_);
          status_ = visitor.visitString(!status_.isEmpty(), status_,
              !other.status_.isEmpty(), other.status_);
          com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              mergeVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE;

          
          // Returns this because the fields were updated in place.
          return this;
        }
        // Reads tag/value pairs until the input ends. A field that appears more than once keeps
        // its last value.
        case MERGE_FROM_STREAM: {
          // The runtime passes the input stream as arg0 and the registry as arg1.
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // readTag returns 0 at end of input, which the first case uses to stop.
              int tag = input.readTag();
              switch (tag) {
                // A zero tag ends the message, because no valid field number is 0.
                case 0:
                  done = true;
                  break;
                // Unknown or mis-typed tags are skipped and their data is discarded, so
                // re-serializing drops them. skipField returns false on an end-group tag, which
                // also ends the loop.
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1 with wire type 2.
                case 10: {
                  // readStringRequireUtf8 throws InvalidProtocolBufferException when the bytes are
                  // not valid UTF-8, which keeps the non-null, valid-text rule for id_.
                  java.lang.String s = input.readStringRequireUtf8();

                  id_ = s;
                  break;
                }
                // Tag 18 is field 2, last.
                case 18: {
                  java.lang.String s = input.readStringRequireUtf8();

                  last_ = s;
                  break;
                }
                // Tag 26 is field 3, name.
                case 26: {
                  java.lang.String s = input.readStringRequireUtf8();

                  name_ = s;
                  break;
                }
                // Tag 34 is field 4, purpose.
                case 34: {
                  java.lang.String s = input.readStringRequireUtf8();

                  purpose_ = s;
                  break;
                }
                // Tag 40 is field 5 with varint wire type 0. If field 5 arrives with a different
                // wire type, its tag falls into default and is skipped.
                case 40: {

                  // readUInt64 returns the raw 64 bits as a long.
                  created_ = input.readUInt64();
                  break;
                }
                // Tag 48 is field 6.
                case 48: {

                  updated_ = input.readUInt64();
                  break;
                }
                // Tag 56 is field 7.
                case 56: {

                  deleted_ = input.readUInt64();
                  break;
                }
                // Tag 64 is field 8; readUInt32 keeps the low 32 bits in an int.
                case 64: {

                  usercount_ = input.readUInt32();
                  break;
                }
                // Tag 72 is field 9.
                case 72: {

                  postcount_ = input.readUInt32();
                  break;
                }
                // Tag 80 is field 10.
                case 80: {

                  starcount_ = input.readUInt32();
                  break;
                }
                // Tag 88 is field 11.
                case 88: {

                  unread_ = input.readUInt32();
                  break;
                }
                // Tag 96 is field 12; readBool yields true for any non-zero varint.
                case 96: {

                  isadmin_ = input.readBool();
                  break;
                }
                // Tag 104 is field 13.
                case 104: {

                  lastviewed_ = input.readUInt64();
                  break;
                }
                // Tag 112 is field 14.
                case 112: {

                  mypostcount_ = input.readUInt32();
                  break;
                }
                // Tag 122 is field 15 with wire type 2.
                case 122: {
                  java.lang.String s = input.readStringRequireUtf8();

                  status_ = s;
                  break;
                }
                // Tag 128 is field 16. It arrives as two bytes on the wire, but readTag has
                // already decoded it to 128.
                case 128: {

                  admincount_ = input.readUInt32();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so a parse error is wrapped in
            // RuntimeException. setUnfinishedMessage attaches this partly filled Topic for callers
            // that want what was read.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O failures are first turned into InvalidProtocolBufferException with the
            // same message, so callers see one exception type.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // The MERGE_FROM_STREAM case has no return of its own, so when reading ends normally
        // control falls through to here and DEFAULT_INSTANCE is returned.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy, thread-safe creation with double-checked locking. The volatile PARSER makes a
        // finished parser visible to other threads, and the second check inside the lock stops two
        // threads from each creating one.
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (buffers.TopicOuterClass.Topic.class) {
              if (PARSER == null) {
                // The parser creates new messages through this class's DEFAULT_INSTANCE, reaching
                // NEW_MUTABLE_INSTANCE and MERGE_FROM_STREAM above.
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        // Any other runtime request is not supported by this type.
        default: throw new UnsupportedOperationException();
      }
    }

    // @@protoc_insertion_point(class_scope:buffers.Topic)
    private static final buffers.TopicOuterClass.Topic DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new buffers.TopicOuterClass.Topic(); DEFAULT_INSTANCE.makeImmutable(); }

    /**
     * Shared, frozen instance with "" in every string, 0 in every number and false in the flag.
     * The clear methods copy their values from it.
     */
    public static buffers.TopicOuterClass.Topic getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Null until the first GET_PARSER request, then the same parser for the life of the class.
     */
    private static volatile com.google.protobuf.Parser<Topic> PARSER;

    /**
     * getParserForType goes through dynamicMethod's GET_PARSER case, so this returns the lazily
     * created shared parser.
     */
    public static com.google.protobuf.Parser<Topic> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view implemented by both Topic and Topic.Builder, so code that only reads can accept
   * either one.
   */
  public interface TopicOrBuilder extends
      // @@protoc_insertion_point(interface_extends:buffers.Topic)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string id = 1;</code>
     */
     java.lang.String getId();
    /**
     * <code>string id = 1;</code>
     */
     com.google.protobuf.ByteString
        getIdBytes();

    /**
     * <code>string last = 2;</code>
     */
     java.lang.String getLast();
    /**
     * <code>string last = 2;</code>
     */
     com.google.protobuf.ByteString
        getLastBytes();

    /**
     * <code>string name = 3;</code>
     */
     java.lang.String getName();
    /**
     * <code>string name = 3;</code>
     */
     com.google.protobuf.ByteString
        getNameBytes();

    /**
     * <code>string purpose = 4;</code>
     */
     java.lang.String getPurpose();
    /**
     * <code>string purpose = 4;</code>
     */
     com.google.protobuf.ByteString
        getPurposeBytes();

    /**
     * <code>uint64 created = 5;</code>
     */
     long getCreated();

    /**
     * <code>uint64 updated = 6;</code>
     */
     long getUpdated();

    /**
     * <code>uint64 deleted = 7;</code>
     */
     long getDeleted();

    /**
     * <code>uint32 usercount = 8;</code>
     */
     int getUsercount();

    /**
     * <code>uint32 postcount = 9;</code>
     */
     int getPostcount();

    /**
     * <code>uint32 starcount = 10;</code>
     */
     int getStarcount();

    /**
     * <code>uint32 unread = 11;</code>
     */
     int getUnread();

    /**
     * <code>bool isadmin = 12;</code>
     */
     boolean getIsadmin();

    /**
     * <code>uint64 lastviewed = 13;</code>
     */
     long getLastviewed();

    /**
     * <code>uint32 mypostcount = 14;</code>
     */
     int getMypostcount();

    /**
     * <code>string status = 15;</code>
     */
     java.lang.String getStatus();
    /**
     * <code>string status = 15;</code>
     */
     com.google.protobuf.ByteString
        getStatusBytes();

    /**
     * <code>uint32 admincount = 16;</code>
     */
     int getAdmincount();
  }

  /**
   * Protobuf type {@code buffers.Topics}
   */
  public  static final class Topics extends
      com.google.protobuf.GeneratedMessageLite<
          Topics, Topics.Builder>
      implements TopicsOrBuilder {
    /**
     * Starts from the shared empty list, which cannot be modified; the first add or set replaces
     * it with a mutable copy.
     */
    private Topics() {
      topics_ = emptyProtobufList();
    }
    /**
     * Each element is written as its own length-delimited record with tag (1 << 3) | 2 = 10.
     */
    public static final int TOPICS_FIELD_NUMBER = 1;
    /**
     * Element order is kept through writeTo and parsing. Duplicates are allowed, and null elements
     * are refused by the single-value setters.
     */
    private com.google.protobuf.Internal.ProtobufList<buffers.TopicOuterClass.Topic> topics_;
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    public  java.util.List<buffers.TopicOuterClass.Topic> getTopicsList() {
      // Returns the backing list, not a copy. After MAKE_IMMUTABLE has frozen it, attempts to
      // modify it throw UnsupportedOperationException.
      return topics_;
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    public  java.util.List<? extends TopicOrBuilder> 
        getTopicsOrBuilderList() {
      // The same list object, typed through the read-only view interface.
      return topics_;
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    public  int getTopicsCount() {
      // Zero for a fresh or cleared message.
      return topics_.size();
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    public  buffers.TopicOuterClass.Topic getTopics(int index) {
      // Throws IndexOutOfBoundsException unless 0 <= index < getTopicsCount().
      return topics_.get(index);
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    public  TopicOrBuilder getTopicsOrBuilder(
        int index) {
      // The same element as getTopics, seen through the read-only interface.
      return topics_.get(index);
    }
    /**
     * Replaces a frozen or shared list, such as the empty one from the constructor, with a
     * modifiable copy before any change. Whoever else holds the old list keeps it intact.
     */
    private void ensureTopicsIsMutable() {
      if (!topics_.isModifiable()) {
        topics_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(topics_);
       }
    }

    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    private  void setTopics(
        int index, buffers.TopicOuterClass.Topic value) {
      // Null is rejected before the list is copied or changed.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureTopicsIsMutable();
      // Replaces the element at index; an index equal to the size throws rather than appending.
      topics_.set(index, value);
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    private  void setTopics(
        int index, buffers.TopicOuterClass.Topic.Builder builderForValue) {
      // Stores the message the builder produces at call time.
      ensureTopicsIsMutable();
      topics_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    private  void addTopics(buffers.TopicOuterClass.Topic value) {
      // Null check comes before ensureTopicsIsMutable, so a rejected call leaves the list as it
      // was.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureTopicsIsMutable();
      // Appends at the end, so the element becomes index getTopicsCount() - 1.
      topics_.add(value);
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    private  void addTopics(
        int index, buffers.TopicOuterClass.Topic value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureTopicsIsMutable();
      // Inserting shifts later elements up: adding x at 0 to [a, b] gives [x, a, b].
      topics_.add(index, value);
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    private  void addTopics(
        buffers.TopicOuterClass.Topic.Builder builderForValue) {
      ensureTopicsIsMutable();
      // Appends the builder's current result.
      topics_.add(builderForValue.build());
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    private  void addTopics(
        int index, buffers.TopicOuterClass.Topic.Builder builderForValue) {
      ensureTopicsIsMutable();
      // Inserts the built message at index, shifting the rest.
      topics_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    private  void addAllTopics(
        java.lang.Iterable<? extends buffers.TopicOuterClass.Topic> values) {
      ensureTopicsIsMutable();
      // Appends every element of values in iteration order after the existing ones.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, topics_);
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    private  void clearTopics() {
      // Swaps in the shared empty list instead of clearing in place, so a list object handed out
      // earlier keeps its elements.
      topics_ = emptyProtobufList();
    }
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
    private  void removeTopics(int index) {
      ensureTopicsIsMutable();
      // Removing shifts later elements down by one; an out-of-range index throws.
      topics_.remove(index);
    }

    /**
     * Writes one tag-10 record per element in list order; an empty list writes nothing at all.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      for (int i = 0; i < topics_.size(); i++) {
        // writeMessage writes the tag, then the element's getSerializedSize as a length, then the
        // element's bytes.
        output.writeMessage(1, topics_.get(i));
      }
    }

    @java.lang.Override
    public int getSerializedSize() {
      // Same -1 sentinel cache as Topic.getSerializedSize.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < topics_.size(); i++) {
        // computeMessageSize is 1 tag byte, plus the length varint, plus the element's own size. A
        // 7-byte Topic costs 9, and a 200-byte one costs 1 + 2 + 200 = 203.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, topics_.get(i));
      }
      // Cached so repeated writes or nesting do not walk the list again.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses a Topics from a ByteString through the library and MERGE_FROM_STREAM.
     */
    public static buffers.TopicOuterClass.Topics parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.Topics parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * The whole array must be one Topics message.
     */
    public static buffers.TopicOuterClass.Topics parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.Topics parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as one message.
     */
    public static buffers.TopicOuterClass.Topics parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.Topics parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a length prefix first, so several Topics can follow each other on one stream.
     */
    public static buffers.TopicOuterClass.Topics parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.Topics parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Parses from a caller-managed CodedInputStream.
     */
    public static buffers.TopicOuterClass.Topics parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.Topics parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder starting from the frozen default with an empty list.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merging prototype appends its topics to the builder's empty list, so the builder starts with
     * the same elements in order.
     */
    public static Builder newBuilder(buffers.TopicOuterClass.Topics prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code buffers.Topics}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          buffers.TopicOuterClass.Topics, Builder>
        implements buffers.TopicOuterClass.TopicsOrBuilder {
      // Construct using buffers.TopicOuterClass.Topics.newBuilder()
      private Builder() {
        // The working instance starts as DEFAULT_INSTANCE and is copied on first change.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  java.util.List<buffers.TopicOuterClass.Topic> getTopicsList() {
        // Wraps the list so callers cannot modify the builder's instance without going through
        // copyOnWrite.
        return java.util.Collections.unmodifiableList(
            instance.getTopicsList());
      }
      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  int getTopicsCount() {
        // Number of topics in the working instance.
        return instance.getTopicsCount();
      }/**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  buffers.TopicOuterClass.Topic getTopics(int index) {
        // Throws for an index outside the current list.
        return instance.getTopics(index);
      }
      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  Builder setTopics(
          int index, buffers.TopicOuterClass.Topic value) {
        // copyOnWrite first keeps previously built Topics untouched.
        copyOnWrite();
        instance.setTopics(index, value);
        return this;
      }
      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  Builder setTopics(
          int index, buffers.TopicOuterClass.Topic.Builder builderForValue) {
        // Copies, then stores the built element.
        copyOnWrite();
        instance.setTopics(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  Builder addTopics(buffers.TopicOuterClass.Topic value) {
        // Appends after copying; a null value throws NullPointerException.
        copyOnWrite();
        instance.addTopics(value);
        return this;
      }
      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  Builder addTopics(
          int index, buffers.TopicOuterClass.Topic value) {
        // Inserts at index after copying.
        copyOnWrite();
        instance.addTopics(index, value);
        return this;
      }
      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  Builder addTopics(
          buffers.TopicOuterClass.Topic.Builder builderForValue) {
        // Appends the builder's result.
        copyOnWrite();
        instance.addTopics(builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  Builder addTopics(
          int index, buffers.TopicOuterClass.Topic.Builder builderForValue) {
        // Inserts the builder's result at index.
        copyOnWrite();
        instance.addTopics(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  Builder addAllTopics(
          java.lang.Iterable<? extends buffers.TopicOuterClass.Topic> values) {
        // Appends all values in order.
        copyOnWrite();
        instance.addAllTopics(values);
        return this;
      }
      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  Builder clearTopics() {
        // Resets to an empty list.
        copyOnWrite();
        instance.clearTopics();
        return this;
      }
      /**
       * <code>repeated .buffers.Topic topics = 1;</code>
       */
      public  Builder removeTopics(int index) {
        // Removes one element, shifting the rest down.
        copyOnWrite();
        instance.removeTopics(index);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:buffers.Topics)
    }
    /**
     * Runtime hooks for Topics; the cases mirror Topic's, with list handling added.
     */
    @java.lang.Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A fresh Topics whose list is the shared empty one.
          return new buffers.TopicOuterClass.Topics();
        }
        case IS_INITIALIZED: {
          // No required fields, so the non-null result always reports the message as initialized.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the list so a built Topics cannot be changed through getTopicsList.
          topics_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          // New builder over DEFAULT_INSTANCE.
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          buffers.TopicOuterClass.Topics other = (buffers.TopicOuterClass.Topics) arg1;
          // With the merge visitor, other's elements are appended after this one's. Merging [a]
          // with [b, c] yields [a, b, c].
          topics_= visitor.visitList(topics_, other.topics_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
          }
          // The list was updated in place on this object.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // A zero tag means end of input.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields are skipped and not kept.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10: each occurrence adds exactly one element, so n records produce n
                // elements in stream order.
                case 10: {
                  // The list may still be the frozen empty one or a list frozen earlier, so it is
                  // copied before the add.
                  if (!topics_.isModifiable()) {
                    topics_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(topics_);
                  }
                  // readMessage reads a length prefix and parses that many bytes as a Topic with
                  // Topic's parser. A malformed element fails the whole Topics parse.
                  topics_.add(
                      input.readMessage(buffers.TopicOuterClass.Topic.parser(), extensionRegistry));
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps the error and attaches the partly filled Topics.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Converts plain I/O errors into InvalidProtocolBufferException first.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Reached directly, or by fall-through once MERGE_FROM_STREAM finishes reading.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Same double-checked lazy parser creation as Topic.
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (buffers.TopicOuterClass.Topics.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        // Unsupported runtime requests fail loudly.
        default: throw new UnsupportedOperationException();
      }
    }

    // @@protoc_insertion_point(class_scope:buffers.Topics)
    private static final buffers.TopicOuterClass.Topics DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new buffers.TopicOuterClass.Topics(); DEFAULT_INSTANCE.makeImmutable(); }

    /**
     * Frozen Topics with an empty list.
     */
    public static buffers.TopicOuterClass.Topics getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Created once on first request.
     */
    private static volatile com.google.protobuf.Parser<Topics> PARSER;

    /**
     * Returns the shared parser built on demand in GET_PARSER.
     */
    public static com.google.protobuf.Parser<Topics> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by Topics and its Builder.
   */
  public interface TopicsOrBuilder extends
      // @@protoc_insertion_point(interface_extends:buffers.Topics)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
     java.util.List<buffers.TopicOuterClass.Topic> 
        getTopicsList();
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
     buffers.TopicOuterClass.Topic getTopics(int index);
    /**
     * <code>repeated .buffers.Topic topics = 1;</code>
     */
     int getTopicsCount();
  }

  /**
   * Protobuf type {@code buffers.NewTopicReq}
   */
  public  static final class NewTopicReq extends
      com.google.protobuf.GeneratedMessageLite<
          NewTopicReq, NewTopicReq.Builder>
      implements NewTopicReqOrBuilder {
    /**
     * Both strings start empty, meaning absent on the wire.
     */
    private NewTopicReq() {
      name_ = "";
      purpose_ = "";
    }
    /**
     * Field numbers here differ from Topic's: name is 1 here but 3 in Topic. Bytes of a
     * NewTopicReq parsed as a Topic would put this name into Topic's id and this purpose into
     * Topic's last.
     */
    public static final int NAME_FIELD_NUMBER = 1;
    /**
     * Never null; empty means not sent.
     */
    private java.lang.String name_;
    /**
     * <code>string name = 1;</code>
     */
    public  java.lang.String getName() {
      // Returns the stored string.
      return name_;
    }
    /**
     * <code>string name = 1;</code>
     */
    public  com.google.protobuf.ByteString
        getNameBytes() {
      // New UTF-8 encoding per call.
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>string name = 1;</code>
     */
    private void setName(
        java.lang.String value) {
      // Null refused before assignment.
      if (value == null) {
        throw new NullPointerException();
      }
      name_ = value;
    }
    /**
     * <code>string name = 1;</code>
     */
    private void clearName() {
      // Back to "", the absent value.
      name_ = getDefaultInstance().getName();
    }
    /**
     * <code>string name = 1;</code>
     */
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Invalid UTF-8 throws and name_ keeps its old value.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();
    }

    /**
     * Field 2 is length-delimited: tag 18.
     */
    public static final int PURPOSE_FIELD_NUMBER = 2;
    /**
     * Never null; empty means absent.
     */
    private java.lang.String purpose_;
    /**
     * <code>string purpose = 2;</code>
     */
    public  java.lang.String getPurpose() {
      return purpose_;
    }
    /**
     * <code>string purpose = 2;</code>
     */
    public  com.google.protobuf.ByteString
        getPurposeBytes() {
      // Fresh UTF-8 bytes on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(purpose_);
    }
    /**
     * <code>string purpose = 2;</code>
     */
    private void setPurpose(
        java.lang.String value) {
      // Null refused up front.
      if (value == null) {
        throw new NullPointerException();
      }
      purpose_ = value;
    }
    /**
     * <code>string purpose = 2;</code>
     */
    private void clearPurpose() {
      // Resets to "".
      purpose_ = getDefaultInstance().getPurpose();
    }
    /**
     * <code>string purpose = 2;</code>
     */
    private void setPurposeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Only valid UTF-8 is stored.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      purpose_ = value.toStringUtf8();
    }

    /**
     * At most two records. {name:"ab", purpose:""} writes only tag 10, length 2 and the two bytes.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (!name_.isEmpty()) {
        output.writeString(1, getName());
      }
      if (!purpose_.isEmpty()) {
        output.writeString(2, getPurpose());
      }
    }

    /**
     * Cached with the same -1 sentinel.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // name "ab" adds 1 + 1 + 2 = 4.
      if (!name_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getName());
      }
      // purpose is counted only when non-empty, matching writeTo.
      if (!purpose_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getPurpose());
      }
      // Store so later calls return at once.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses a NewTopicReq from a ByteString.
     */
    public static buffers.TopicOuterClass.NewTopicReq parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.NewTopicReq parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Whole array as one message.
     */
    public static buffers.TopicOuterClass.NewTopicReq parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.NewTopicReq parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end.
     */
    public static buffers.TopicOuterClass.NewTopicReq parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.NewTopicReq parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length first, then exactly that many bytes.
     */
    public static buffers.TopicOuterClass.NewTopicReq parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.NewTopicReq parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Parses from a caller-supplied CodedInputStream.
     */
    public static buffers.TopicOuterClass.NewTopicReq parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.NewTopicReq parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder over the frozen default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the non-empty fields of prototype into a new builder.
     */
    public static Builder newBuilder(buffers.TopicOuterClass.NewTopicReq prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code buffers.NewTopicReq}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          buffers.TopicOuterClass.NewTopicReq, Builder>
        implements buffers.TopicOuterClass.NewTopicReqOrBuilder {
      // Construct using buffers.TopicOuterClass.NewTopicReq.newBuilder()
      private Builder() {
        // Working instance begins as DEFAULT_INSTANCE.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string name = 1;</code>
       */
      public  java.lang.String getName() {
        // Current name in the builder.
        return instance.getName();
      }
      /**
       * <code>string name = 1;</code>
       */
      public  com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * <code>string name = 1;</code>
       */
      public  Builder setName(
          java.lang.String value) {
        // Copy first, then set name.
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      /**
       * <code>string name = 1;</code>
       */
      public  Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        // Byte form is checked for UTF-8 by the instance.
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }
      /**
       * <code>string name = 1;</code>
       */
      public  Builder clearName() {
        // Clears name to "".
        copyOnWrite();
        instance.clearName();
        return this;
      }

      /**
       * <code>string purpose = 2;</code>
       */
      public  java.lang.String getPurpose() {
        // Current purpose in the builder.
        return instance.getPurpose();
      }
      /**
       * <code>string purpose = 2;</code>
       */
      public  com.google.protobuf.ByteString
          getPurposeBytes() {
        return instance.getPurposeBytes();
      }
      /**
       * <code>string purpose = 2;</code>
       */
      public  Builder setPurpose(
          java.lang.String value) {
        // Copy-then-set.
        copyOnWrite();
        instance.setPurpose(value);
        return this;
      }
      /**
       * <code>string purpose = 2;</code>
       */
      public  Builder setPurposeBytes(
          com.google.protobuf.ByteString value) {
        // Validates the bytes before storing.
        copyOnWrite();
        instance.setPurposeBytes(value);
        return this;
      }
      /**
       * <code>string purpose = 2;</code>
       */
      public  Builder clearPurpose() {
        // Clears purpose.
        copyOnWrite();
        instance.clearPurpose();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:buffers.NewTopicReq)
    }
    /**
     * Runtime hooks for NewTopicReq.
     */
    @java.lang.Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh instance with both strings empty.
          return new buffers.TopicOuterClass.NewTopicReq();
        }
        case IS_INITIALIZED: {
          // No required fields to check.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Two immutable strings, so there is nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          // New builder per request.
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          buffers.TopicOuterClass.NewTopicReq other = (buffers.TopicOuterClass.NewTopicReq) arg1;
          // Merge keeps this name unless other's name is non-empty.
          name_ = visitor.visitString(!name_.isEmpty(), name_,
              !other.name_.isEmpty(), other.name_);
          purpose_ = visitor.visitString(!purpose_.isEmpty(), purpose_,
              !other.purpose_.isEmpty(), other.purpose_);
          com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              mergeVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE;

          
          // Fields were merged in place.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // readTag yields 0 at the end of input.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Skips fields this type does not know, such as a Topic-only field number.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1, name.
                case 10: {
                  // Rejects malformed UTF-8 with InvalidProtocolBufferException.
                  java.lang.String s = input.readStringRequireUtf8();

                  name_ = s;
                  break;
                }
                // Tag 18 is field 2, purpose.
                case 18: {
                  java.lang.String s = input.readStringRequireUtf8();

                  purpose_ = s;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps the parse error together with the partial message.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Normalizes other I/O errors to InvalidProtocolBufferException.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Also reached by fall-through when stream reading finishes.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // One parser per class, created on first use.
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (buffers.TopicOuterClass.NewTopicReq.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        // Other requests are unsupported.
        default: throw new UnsupportedOperationException();
      }
    }

    // @@protoc_insertion_point(class_scope:buffers.NewTopicReq)
    private static final buffers.TopicOuterClass.NewTopicReq DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new buffers.TopicOuterClass.NewTopicReq(); DEFAULT_INSTANCE.makeImmutable(); }

    /**
     * Frozen instance with empty name and purpose.
     */
    public static buffers.TopicOuterClass.NewTopicReq getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared parser, null until first requested.
     */
    private static volatile com.google.protobuf.Parser<NewTopicReq> PARSER;

    /**
     * Shared parser via GET_PARSER.
     */
    public static com.google.protobuf.Parser<NewTopicReq> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by NewTopicReq and its Builder.
   */
  public interface NewTopicReqOrBuilder extends
      // @@protoc_insertion_point(interface_extends:buffers.NewTopicReq)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string name = 1;</code>
     */
     java.lang.String getName();
    /**
     * <code>string name = 1;</code>
     */
     com.google.protobuf.ByteString
        getNameBytes();

    /**
     * <code>string purpose = 2;</code>
     */
     java.lang.String getPurpose();
    /**
     * <code>string purpose = 2;</code>
     */
     com.google.protobuf.ByteString
        getPurposeBytes();
  }

  /**
   * Protobuf type {@code buffers.TopicUser}
   */
  public  static final class TopicUser extends
      com.google.protobuf.GeneratedMessageLite<
          TopicUser, TopicUser.Builder>
      implements TopicUserOrBuilder {
    /**
     * Four strings start as "" and the flag, count and long keep Java defaults, all treated as
     * absent.
     */
    private TopicUser() {
      id_ = "";
      name_ = "";
      userid_ = "";
      status_ = "";
    }
    /**
     * Field 1, tag 10.
     */
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Never null; empty means absent.
     */
    private java.lang.String id_;
    /**
     * <code>string id = 1;</code>
     */
    public  java.lang.String getId() {
      return id_;
    }
    /**
     * <code>string id = 1;</code>
     */
    public  com.google.protobuf.ByteString
        getIdBytes() {
      // Encodes id_ afresh each call.
      return com.google.protobuf.ByteString.copyFromUtf8(id_);
    }
    /**
     * <code>string id = 1;</code>
     */
    private void setId(
        java.lang.String value) {
      // Null check keeps isEmpty() calls safe.
      if (value == null) {
        throw new NullPointerException();
      }
      id_ = value;
    }
    /**
     * <code>string id = 1;</code>
     */
    private void clearId() {
      // Resets to "".
      id_ = getDefaultInstance().getId();
    }
    /**
     * <code>string id = 1;</code>
     */
    private void setIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Rejects invalid UTF-8 before assignment.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      id_ = value.toStringUtf8();
    }

    /**
     * Field 2, tag 18; in Topic the same number is last, so these bytes are not interchangeable
     * with Topic's.
     */
    public static final int NAME_FIELD_NUMBER = 2;
    /**
     * Never null.
     */
    private java.lang.String name_;
    /**
     * <code>string name = 2;</code>
     */
    public  java.lang.String getName() {
      return name_;
    }
    /**
     * <code>string name = 2;</code>
     */
    public  com.google.protobuf.ByteString
        getNameBytes() {
      // UTF-8 bytes of name_.
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>string name = 2;</code>
     */
    private void setName(
        java.lang.String value) {
      // Null rejected.
      if (value == null) {
        throw new NullPointerException();
      }
      name_ = value;
    }
    /**
     * <code>string name = 2;</code>
     */
    private void clearName() {
      // Back to "".
      name_ = getDefaultInstance().getName();
    }
    /**
     * <code>string name = 2;</code>
     */
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Validated before decoding.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();
    }

    /**
     * Field 3, tag 26.
     */
    public static final int USERID_FIELD_NUMBER = 3;
    /**
     * Never null; empty means absent.
     */
    private java.lang.String userid_;
    /**
     * <code>string userid = 3;</code>
     */
    public  java.lang.String getUserid() {
      return userid_;
    }
    /**
     * <code>string userid = 3;</code>
     */
    public  com.google.protobuf.ByteString
        getUseridBytes() {
      // UTF-8 bytes of userid_, freshly built.
      return com.google.protobuf.ByteString.copyFromUtf8(userid_);
    }
    /**
     * <code>string userid = 3;</code>
     */
    private void setUserid(
        java.lang.String value) {
      // Null rejected before assignment.
      if (value == null) {
        throw new NullPointerException();
      }
      userid_ = value;
    }
    /**
     * <code>string userid = 3;</code>
     */
    private void clearUserid() {
      // Resets userid to "".
      userid_ = getDefaultInstance().getUserid();
    }
    /**
     * <code>string userid = 3;</code>
     */
    private void setUseridBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Only valid UTF-8 is stored.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      userid_ = value.toStringUtf8();
    }

    /**
     * Field 4, tag 34.
     */
    public static final int STATUS_FIELD_NUMBER = 4;
    /**
     * Never null.
     */
    private java.lang.String status_;
    /**
     * <code>string status = 4;</code>
     */
    public  java.lang.String getStatus() {
      return status_;
    }
    /**
     * <code>string status = 4;</code>
     */
    public  com.google.protobuf.ByteString
        getStatusBytes() {
      // New encoding on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(status_);
    }
    /**
     * <code>string status = 4;</code>
     */
    private void setStatus(
        java.lang.String value) {
      // Null rejected.
      if (value == null) {
        throw new NullPointerException();
      }
      status_ = value;
    }
    /**
     * <code>string status = 4;</code>
     */
    private void clearStatus() {
      // Clears to "".
      status_ = getDefaultInstance().getStatus();
    }
    /**
     * <code>string status = 4;</code>
     */
    private void setStatusBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Malformed bytes throw before status_ changes.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      status_ = value.toStringUtf8();
    }

    /**
     * Field 5 is a varint bool with tag 40, the same tag Topic uses for created, so the two types
     * cannot read each other's bytes.
     */
    public static final int ISADMIN_FIELD_NUMBER = 5;
    /**
     * false means absent, as in Topic.
     */
    private boolean isadmin_;
    /**
     * <code>bool isadmin = 5;</code>
     */
    public  boolean getIsadmin() {
      return isadmin_;
    }
    /**
     * <code>bool isadmin = 5;</code>
     */
    private void setIsadmin(boolean value) {
      // Stored directly; false serializes like a clear.
      isadmin_ = value;
    }
    /**
     * <code>bool isadmin = 5;</code>
     */
    private void clearIsadmin() {
      // Resets to false.
      isadmin_ = false;
    }

    /**
     * Field 6, varint tag 48.
     */
    public static final int MSGCOUNT_FIELD_NUMBER = 6;
    /**
     * Unsigned 32-bit count in an int; zero is absent.
     */
    private int msgcount_;
    /**
     * <code>uint32 msgcount = 6;</code>
     */
    public  int getMsgcount() {
      return msgcount_;
    }
    /**
     * <code>uint32 msgcount = 6;</code>
     */
    private void setMsgcount(int value) {
      // Stored as given.
      msgcount_ = value;
    }
    /**
     * <code>uint32 msgcount = 6;</code>
     */
    private void clearMsgcount() {
      // Zero removes field 6.
      msgcount_ = 0;
    }

    /**
     * Field 7, varint tag 56.
     */
    public static final int LASTVIEWED_FIELD_NUMBER = 7;
    /**
     * Unsigned 64-bit value in a long; zero is absent.
     */
    private long lastviewed_;
    /**
     * <code>uint64 lastviewed = 7;</code>
     */
    public  long getLastviewed() {
      return lastviewed_;
    }
    /**
     * <code>uint64 lastviewed = 7;</code>
     */
    private void setLastviewed(long value) {
      // Stored as given.
      lastviewed_ = value;
    }
    /**
     * <code>uint64 lastviewed = 7;</code>
     */
    private void clearLastviewed() {
      // Resets to 0L.
      lastviewed_ = 0L;
    }

    /**
     * Writes up to seven fields in ascending order, skipping defaults. {isadmin:true} alone
     * encodes as two bytes: tag 40 and value 1.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (!id_.isEmpty()) {
        output.writeString(1, getId());
      }
      if (!name_.isEmpty()) {
        output.writeString(2, getName());
      }
      if (!userid_.isEmpty()) {
        output.writeString(3, getUserid());
      }
      if (!status_.isEmpty()) {
        output.writeString(4, getStatus());
      }
      // Only a true flag is written.
      if (isadmin_ != false) {
        output.writeBool(5, isadmin_);
      }
      // A count of 128 needs a two-byte varint.
      if (msgcount_ != 0) {
        output.writeUInt32(6, msgcount_);
      }
      // Negative longs take ten bytes as unsigned varints.
      if (lastviewed_ != 0L) {
        output.writeUInt64(7, lastviewed_);
      }
    }

    /**
     * Cached total with -1 as the "not computed" marker.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // id "u1" adds 1 + 1 + 2 = 4.
      if (!id_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getId());
      }
      if (!name_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getName());
      }
      if (!userid_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getUserid());
      }
      if (!status_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getStatus());
      }
      // A true flag adds exactly 2.
      if (isadmin_ != false) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(5, isadmin_);
      }
      // msgcount_ = 300 adds 1 + 2 = 3.
      if (msgcount_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(6, msgcount_);
      }
      // lastviewed_ adds 1 tag byte plus a 1 to 10 byte varint.
      if (lastviewed_ != 0L) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(7, lastviewed_);
      }
      // Remembered for later calls.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses one TopicUser from a ByteString.
     */
    public static buffers.TopicOuterClass.TopicUser parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.TopicUser parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Whole array as one message.
     */
    public static buffers.TopicOuterClass.TopicUser parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.TopicUser parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end.
     */
    public static buffers.TopicOuterClass.TopicUser parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.TopicUser parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Length-prefixed read, so several users can share one stream.
     */
    public static buffers.TopicOuterClass.TopicUser parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.TopicUser parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * From a caller-managed CodedInputStream.
     */
    public static buffers.TopicOuterClass.TopicUser parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.TopicUser parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder from the frozen default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype's non-default fields into a new builder.
     */
    public static Builder newBuilder(buffers.TopicOuterClass.TopicUser prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code buffers.TopicUser}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          buffers.TopicOuterClass.TopicUser, Builder>
        implements buffers.TopicOuterClass.TopicUserOrBuilder {
      // Construct using buffers.TopicOuterClass.TopicUser.newBuilder()
      private Builder() {
        // Working instance starts as DEFAULT_INSTANCE.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string id = 1;</code>
       */
      public  java.lang.String getId() {
        // Current id in the builder.
        return instance.getId();
      }
      /**
       * <code>string id = 1;</code>
       */
      public  com.google.protobuf.ByteString
          getIdBytes() {
        return instance.getIdBytes();
      }
      /**
       * <code>string id = 1;</code>
       */
      public  Builder setId(
          java.lang.String value) {
        // Copy first, then set id.
        copyOnWrite();
        instance.setId(value);
        return this;
      }
      /**
       * <code>string id = 1;</code>
       */
      public  Builder setIdBytes(
          com.google.protobuf.ByteString value) {
        // Byte input is checked for UTF-8.
        copyOnWrite();
        instance.setIdBytes(value);
        return this;
      }
      /**
       * <code>string id = 1;</code>
       */
      public  Builder clearId() {
        // Clears id.
        copyOnWrite();
        instance.clearId();
        return this;
      }

      /**
       * <code>string name = 2;</code>
       */
      public  java.lang.String getName() {
        // Current name.
        return instance.getName();
      }
      /**
       * <code>string name = 2;</code>
       */
      public  com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * <code>string name = 2;</code>
       */
      public  Builder setName(
          java.lang.String value) {
        // Copy-then-set.
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      /**
       * <code>string name = 2;</code>
       */
      public  Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        // Validated byte setter.
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }
      /**
       * <code>string name = 2;</code>
       */
      public  Builder clearName() {
        // Clears name.
        copyOnWrite();
        instance.clearName();
        return this;
      }

      /**
       * <code>string userid = 3;</code>
       */
      public  java.lang.String getUserid() {
        // Current userid.
        return instance.getUserid();
      }
      /**
       * <code>string userid = 3;</code>
       */
      public  com.google.protobuf.ByteString
          getUseridBytes() {
        return instance.getUseridBytes();
      }
      /**
       * <code>string userid = 3;</code>
       */
      public  Builder setUserid(
          java.lang.String value) {
        // Copy first so built messages keep their userid.
        copyOnWrite();
        instance.setUserid(value);
        return this;
      }
      /**
       * <code>string userid = 3;</code>
       */
      public  Builder setUseridBytes(
          com.google.protobuf.ByteString value) {
        // UTF-8 validated by the instance setter.
        copyOnWrite();
        instance.setUseridBytes(value);
        return this;
      }
      /**
       * <code>string userid = 3;</code>
       */
      public  Builder clearUserid() {
        // Clears userid.
        copyOnWrite();
        instance.clearUserid();
        return this;
      }

      /**
       * <code>string status = 4;</code>
       */
      public  java.lang.String getStatus() {
        // Current status.
        return instance.getStatus();
      }
      /**
       * <code>string status = 4;</code>
       */
      public  com.google.protobuf.ByteString
          getStatusBytes() {
        return instance.getStatusBytes();
      }
      /**
       * <code>string status = 4;</code>
       */
      public  Builder setStatus(
          java.lang.String value) {
        // Copy-then-set.
        copyOnWrite();
        instance.setStatus(value);
        return this;
      }
      /**
       * <code>string status = 4;</code>
       */
      public  Builder setStatusBytes(
          com.google.protobuf.ByteString value) {
        // Validated byte setter.
        copyOnWrite();
        instance.setStatusBytes(value);
        return this;
      }
      /**
       * <code>string status = 4;</code>
       */
      public  Builder clearStatus() {
        // Clears status.
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

      /**
       * <code>bool isadmin = 5;</code>
       */
      public  boolean getIsadmin() {
        // Current flag.
        return instance.getIsadmin();
      }
      /**
       * <code>bool isadmin = 5;</code>
       */
      public  Builder setIsadmin(boolean value) {
        // Stores the flag after copying.
        copyOnWrite();
        instance.setIsadmin(value);
        return this;
      }
      /**
       * <code>bool isadmin = 5;</code>
       */
      public  Builder clearIsadmin() {
        // Resets to false.
        copyOnWrite();
        instance.clearIsadmin();
        return this;
      }

      /**
       * <code>uint32 msgcount = 6;</code>
       */
      public  int getMsgcount() {
        // Current msgcount.
        return instance.getMsgcount();
      }
      /**
       * <code>uint32 msgcount = 6;</code>
       */
      public  Builder setMsgcount(int value) {
        // Stores any int after copying.
        copyOnWrite();
        instance.setMsgcount(value);
        return this;
      }
      /**
       * <code>uint32 msgcount = 6;</code>
       */
      public  Builder clearMsgcount() {
        // Resets to zero.
        copyOnWrite();
        instance.clearMsgcount();
        return this;
      }

      /**
       * <code>uint64 lastviewed = 7;</code>
       */
      public  long getLastviewed() {
        // Current lastviewed.
        return instance.getLastviewed();
      }
      /**
       * <code>uint64 lastviewed = 7;</code>
       */
      public  Builder setLastviewed(long value) {
        // Stores the raw long after copying.
        copyOnWrite();
        instance.setLastviewed(value);
        return this;
      }
      /**
       * <code>uint64 lastviewed = 7;</code>
       */
      public  Builder clearLastviewed() {
        // Resets to 0L.
        copyOnWrite();
        instance.clearLastviewed();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:buffers.TopicUser)
    }
    /**
     * Runtime hooks for TopicUser.
     */
    @java.lang.Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh empty TopicUser.
          return new buffers.TopicOuterClass.TopicUser();
        }
        case IS_INITIALIZED: {
          // No required fields.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Only strings and primitives, so there is nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          // New builder.
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          buffers.TopicOuterClass.TopicUser other = (buffers.TopicOuterClass.TopicUser) arg1;
          // With the merge visitor, a non-empty id in other replaces this one.
          id_ = visitor.visitString(!id_.isEmpty(), id_,
              !other.id_.isEmpty(), other.id_);
          name_ = visitor.visitString(!name_.isEmpty(), name_,
              !other.name_.isEmpty(), other.name_);
          userid_ = visitor.visitString(!userid_.isEmpty(), userid_,
              !other.userid_.isEmpty(), other.userid_);
          status_ = visitor.visitString(!status_.isEmpty(), status_,
              !other.status_.isEmpty(), other.status_);
          // Presence is the flag itself, so merging can only turn false into true.
          isadmin_ = visitor.visitBoolean(isadmin_, isadmin_,
              other.isadmin_, other.isadmin_);
          // A zero msgcount in other leaves this value unchanged.
          msgcount_ = visitor.visitInt(msgcount_ != 0, msgcount_,
              other.msgcount_ != 0, other.msgcount_);
          lastviewed_ = visitor.visitLong(lastviewed_ != 0L, lastviewed_,
              other.lastviewed_ != 0L, other.lastviewed_);
          com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              mergeVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE;

          
          // Merged in place.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // 0 marks the end of input.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped and dropped.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is id.
                case 10: {
                  java.lang.String s = input.readStringRequireUtf8();

                  id_ = s;
                  break;
                }
                // Tag 18 is name.
                case 18: {
                  java.lang.String s = input.readStringRequireUtf8();

                  name_ = s;
                  break;
                }
                // Tag 26 is userid.
                case 26: {
                  java.lang.String s = input.readStringRequireUtf8();

                  userid_ = s;
                  break;
                }
                // Tag 34 is status.
                case 34: {
                  java.lang.String s = input.readStringRequireUtf8();

                  status_ = s;
                  break;
                }
                // Tag 40 is the flag; any non-zero varint reads as true.
                case 40: {

                  isadmin_ = input.readBool();
                  break;
                }
                // Tag 48 is msgcount.
                case 48: {

                  msgcount_ = input.readUInt32();
                  break;
                }
                // Tag 56 is lastviewed.
                case 56: {

                  lastviewed_ = input.readUInt64();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O errors become InvalidProtocolBufferException first.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Reached by fall-through after reading as well as directly.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy parser with double-checked locking.
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (buffers.TopicOuterClass.TopicUser.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        // Other requests are rejected.
        default: throw new UnsupportedOperationException();
      }
    }

    // @@protoc_insertion_point(class_scope:buffers.TopicUser)
    private static final buffers.TopicOuterClass.TopicUser DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new buffers.TopicOuterClass.TopicUser(); DEFAULT_INSTANCE.makeImmutable(); }

    /**
     * Frozen TopicUser holding only defaults.
     */
    public static buffers.TopicOuterClass.TopicUser getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Created on first GET_PARSER.
     */
    private static volatile com.google.protobuf.Parser<TopicUser> PARSER;

    /**
     * Returns the shared parser.
     */
    public static com.google.protobuf.Parser<TopicUser> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by TopicUser and its Builder.
   */
  public interface TopicUserOrBuilder extends
      // @@protoc_insertion_point(interface_extends:buffers.TopicUser)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string id = 1;</code>
     */
     java.lang.String getId();
    /**
     * <code>string id = 1;</code>
     */
     com.google.protobuf.ByteString
        getIdBytes();

    /**
     * <code>string name = 2;</code>
     */
     java.lang.String getName();
    /**
     * <code>string name = 2;</code>
     */
     com.google.protobuf.ByteString
        getNameBytes();

    /**
     * <code>string userid = 3;</code>
     */
     java.lang.String getUserid();
    /**
     * <code>string userid = 3;</code>
     */
     com.google.protobuf.ByteString
        getUseridBytes();

    /**
     * <code>string status = 4;</code>
     */
     java.lang.String getStatus();
    /**
     * <code>string status = 4;</code>
     */
     com.google.protobuf.ByteString
        getStatusBytes();

    /**
     * <code>bool isadmin = 5;</code>
     */
     boolean getIsadmin();

    /**
     * <code>uint32 msgcount = 6;</code>
     */
     int getMsgcount();

    /**
     * <code>uint64 lastviewed = 7;</code>
     */
     long getLastviewed();
  }

  /**
   * Protobuf type {@code buffers.TopicUsers}
   */
  public  static final class TopicUsers extends
      com.google.protobuf.GeneratedMessageLite<
          TopicUsers, TopicUsers.Builder>
      implements TopicUsersOrBuilder {
    /**
     * Starts with the shared empty list; the first change copies it.
     */
    private TopicUsers() {
      users_ = emptyProtobufList();
    }
    /**
     * Each user is a tag-10 length-delimited record.
     */
    public static final int USERS_FIELD_NUMBER = 1;
    /**
     * Order is kept; duplicate entries are allowed.
     */
    private com.google.protobuf.Internal.ProtobufList<buffers.TopicOuterClass.TopicUser> users_;
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    public  java.util.List<buffers.TopicOuterClass.TopicUser> getUsersList() {
      // Returns the backing list; once frozen, changes through it throw.
      return users_;
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    public  java.util.List<? extends TopicUserOrBuilder> 
        getUsersOrBuilderList() {
      // Same list, typed as the read-only view.
      return users_;
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    public  int getUsersCount() {
      // Zero when empty.
      return users_.size();
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    public  buffers.TopicOuterClass.TopicUser getUsers(int index) {
      // Throws IndexOutOfBoundsException outside 0 to count - 1.
      return users_.get(index);
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    public  TopicUserOrBuilder getUsersOrBuilder(
        int index) {
      return users_.get(index);
    }
    /**
     * Copies a frozen or shared list before the first change, leaving the original intact.
     */
    private void ensureUsersIsMutable() {
      if (!users_.isModifiable()) {
        users_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(users_);
       }
    }

    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    private  void setUsers(
        int index, buffers.TopicOuterClass.TopicUser value) {
      // Null rejected before the list is touched.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureUsersIsMutable();
      // Replaces an existing slot; it cannot append.
      users_.set(index, value);
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    private  void setUsers(
        int index, buffers.TopicOuterClass.TopicUser.Builder builderForValue) {
      ensureUsersIsMutable();
      // Stores the built result.
      users_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    private  void addUsers(buffers.TopicOuterClass.TopicUser value) {
      // Null check first, so a failing call changes nothing.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureUsersIsMutable();
      // Appends at the end.
      users_.add(value);
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    private  void addUsers(
        int index, buffers.TopicOuterClass.TopicUser value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureUsersIsMutable();
      // Inserts at index, shifting later users up.
      users_.add(index, value);
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    private  void addUsers(
        buffers.TopicOuterClass.TopicUser.Builder builderForValue) {
      ensureUsersIsMutable();
      // Appends the builder's result.
      users_.add(builderForValue.build());
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    private  void addUsers(
        int index, buffers.TopicOuterClass.TopicUser.Builder builderForValue) {
      ensureUsersIsMutable();
      // Inserts the built result at index.
      users_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    private  void addAllUsers(
        java.lang.Iterable<? extends buffers.TopicOuterClass.TopicUser> values) {
      ensureUsersIsMutable();
      // Appends all values in iteration order.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, users_);
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    private  void clearUsers() {
      // Swaps in the shared empty list rather than clearing in place.
      users_ = emptyProtobufList();
    }
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
    private  void removeUsers(int index) {
      ensureUsersIsMutable();
      // Removes one user, shifting later ones down.
      users_.remove(index);
    }

    /**
     * One tag-10 record per user in list order; an empty list writes nothing.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      for (int i = 0; i < users_.size(); i++) {
        // Each record carries the user's own encoded length, taken from its getSerializedSize.
        output.writeMessage(1, users_.get(i));
      }
    }

    @java.lang.Override
    public int getSerializedSize() {
      // Cached size with -1 meaning not computed.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < users_.size(); i++) {
        // A user whose own encoding is 12 bytes costs 1 + 1 + 12 = 14 here.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, users_.get(i));
      }
      // Stored for reuse.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses TopicUsers from a ByteString.
     */
    public static buffers.TopicOuterClass.TopicUsers parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.TopicUsers parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Whole array as one message.
     */
    public static buffers.TopicOuterClass.TopicUsers parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.TopicUsers parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end.
     */
    public static buffers.TopicOuterClass.TopicUsers parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.TopicUsers parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Length-prefixed read.
     */
    public static buffers.TopicOuterClass.TopicUsers parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.TopicUsers parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * From a caller-managed CodedInputStream.
     */
    public static buffers.TopicOuterClass.TopicUsers parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.TopicUsers parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder from the frozen default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Appends prototype's users to a fresh builder.
     */
    public static Builder newBuilder(buffers.TopicOuterClass.TopicUsers prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code buffers.TopicUsers}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          buffers.TopicOuterClass.TopicUsers, Builder>
        implements buffers.TopicOuterClass.TopicUsersOrBuilder {
      // Construct using buffers.TopicOuterClass.TopicUsers.newBuilder()
      private Builder() {
        // Working instance begins as DEFAULT_INSTANCE.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  java.util.List<buffers.TopicOuterClass.TopicUser> getUsersList() {
        // Read-only wrapper, so changes must go through the builder's copyOnWrite methods.
        return java.util.Collections.unmodifiableList(
            instance.getUsersList());
      }
      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  int getUsersCount() {
        // Current number of users.
        return instance.getUsersCount();
      }/**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  buffers.TopicOuterClass.TopicUser getUsers(int index) {
        // Throws for an out-of-range index.
        return instance.getUsers(index);
      }
      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  Builder setUsers(
          int index, buffers.TopicOuterClass.TopicUser value) {
        // Copy first, then replace the element.
        copyOnWrite();
        instance.setUsers(index, value);
        return this;
      }
      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  Builder setUsers(
          int index, buffers.TopicOuterClass.TopicUser.Builder builderForValue) {
        // Copy, then store the built element.
        copyOnWrite();
        instance.setUsers(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  Builder addUsers(buffers.TopicOuterClass.TopicUser value) {
        // Copy, then append; null throws.
        copyOnWrite();
        instance.addUsers(value);
        return this;
      }
      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  Builder addUsers(
          int index, buffers.TopicOuterClass.TopicUser value) {
        // Copy, then insert at index.
        copyOnWrite();
        instance.addUsers(index, value);
        return this;
      }
      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  Builder addUsers(
          buffers.TopicOuterClass.TopicUser.Builder builderForValue) {
        // Appends the builder's result after copying.
        copyOnWrite();
        instance.addUsers(builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  Builder addUsers(
          int index, buffers.TopicOuterClass.TopicUser.Builder builderForValue) {
        // Inserts the built result after copying.
        copyOnWrite();
        instance.addUsers(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  Builder addAllUsers(
          java.lang.Iterable<? extends buffers.TopicOuterClass.TopicUser> values) {
        // Appends all values after copying.
        copyOnWrite();
        instance.addAllUsers(values);
        return this;
      }
      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  Builder clearUsers() {
        // Resets to an empty list.
        copyOnWrite();
        instance.clearUsers();
        return this;
      }
      /**
       * <code>repeated .buffers.TopicUser users = 1;</code>
       */
      public  Builder removeUsers(int index) {
        // Removes one element after copying.
        copyOnWrite();
        instance.removeUsers(index);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:buffers.TopicUsers)
    }
    /**
     * Runtime hooks for TopicUsers.
     */
    @java.lang.Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh instance with the shared empty list.
          return new buffers.TopicOuterClass.TopicUsers();
        }
        case IS_INITIALIZED: {
          // No required fields.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the list so a built TopicUsers stays unchanged.
          users_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          // New builder.
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          buffers.TopicOuterClass.TopicUsers other = (buffers.TopicOuterClass.TopicUsers) arg1;
          // The merge visitor appends other's users: [u1] merged with [u2] gives [u1, u2].
          users_= visitor.visitList(users_, other.users_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
          }
          // Updated in place.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // A zero tag ends the loop.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields are skipped and dropped.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 adds one TopicUser per record, in stream order.
                case 10: {
                  // Copies the list first if it is frozen or shared.
                  if (!users_.isModifiable()) {
                    users_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(users_);
                  }
                  // Reads a length-prefixed TopicUser; a malformed one fails the whole parse.
                  users_.add(
                      input.readMessage(buffers.TopicOuterClass.TopicUser.parser(), extensionRegistry));
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps the error with the partial list attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Normalizes other I/O errors.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Also reached by fall-through after reading.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy, thread-safe parser creation.
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (buffers.TopicOuterClass.TopicUsers.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        // Other requests are unsupported.
        default: throw new UnsupportedOperationException();
      }
    }

    // @@protoc_insertion_point(class_scope:buffers.TopicUsers)
    private static final buffers.TopicOuterClass.TopicUsers DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new buffers.TopicOuterClass.TopicUsers(); DEFAULT_INSTANCE.makeImmutable(); }

    /**
     * Frozen TopicUsers with no users.
     */
    public static buffers.TopicOuterClass.TopicUsers getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Null until the first request.
     */
    private static volatile com.google.protobuf.Parser<TopicUsers> PARSER;

    /**
     * Shared parser.
     */
    public static com.google.protobuf.Parser<TopicUsers> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by TopicUsers and its Builder.
   */
  public interface TopicUsersOrBuilder extends
      // @@protoc_insertion_point(interface_extends:buffers.TopicUsers)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
     java.util.List<buffers.TopicOuterClass.TopicUser> 
        getUsersList();
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
     buffers.TopicOuterClass.TopicUser getUsers(int index);
    /**
     * <code>repeated .buffers.TopicUser users = 1;</code>
     */
     int getUsersCount();
  }

  /**
   * Protobuf type {@code buffers.TopicRule}
   */
  public  static final class TopicRule extends
      com.google.protobuf.GeneratedMessageLite<
          TopicRule, TopicRule.Builder>
      implements TopicRuleOrBuilder {
    /**
     * Both repeated fields start as the shared empty list and are copied on first change.
     */
    private TopicRule() {
      fields_ = emptyProtobufList();
      team_ = emptyProtobufList();
    }
    private int bitField0_;
    /**
     * Field 1 is a signed int32 varint with tag 8. Unlike Topic's uint32 usercount, a negative
     * value here is sign-extended and written as ten bytes.
     */
    public static final int USERCOUNT_FIELD_NUMBER = 1;
    /**
     * Zero means absent.
     */
    private int usercount_;
    /**
     * <code>int32 usercount = 1;</code>
     */
    public  int getUsercount() {
      // Returns the signed value as stored.
      return usercount_;
    }
    /**
     * <code>int32 usercount = 1;</code>
     */
    private void setUsercount(int value) {
      // Stored as given; negatives are allowed.
      usercount_ = value;
    }
    /**
     * <code>int32 usercount = 1;</code>
     */
    private void clearUsercount() {
      // Resets to zero, so field 1 is skipped.
      usercount_ = 0;
    }

    /**
     * Field 2 holds CustomField messages, tag (2 << 3) | 2 = 18.
     */
    public static final int FIELDS_FIELD_NUMBER = 2;
    /**
     * Order is kept and duplicates are allowed.
     */
    private com.google.protobuf.Internal.ProtobufList<buffers.TopicOuterClass.CustomField> fields_;
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    public  java.util.List<buffers.TopicOuterClass.CustomField> getFieldsList() {
      // Returns the backing list; frozen once the message is built.
      return fields_;
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    public  java.util.List<? extends CustomFieldOrBuilder> 
        getFieldsOrBuilderList() {
      // Same list through the read-only view.
      return fields_;
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    public  int getFieldsCount() {
      // Number of entries.
      return fields_.size();
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    public  buffers.TopicOuterClass.CustomField getFields(int index) {
      // Throws for an index outside the list.
      return fields_.get(index);
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    public  CustomFieldOrBuilder getFieldsOrBuilder(
        int index) {
      return fields_.get(index);
    }
    /**
     * Copies a frozen or shared list before any change.
     */
    private void ensureFieldsIsMutable() {
      if (!fields_.isModifiable()) {
        fields_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(fields_);
       }
    }

    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    private  void setFields(
        int index, buffers.TopicOuterClass.CustomField value) {
      // Null rejected before the list is touched.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureFieldsIsMutable();
      // Replaces an existing element only.
      fields_.set(index, value);
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    private  void setFields(
        int index, buffers.TopicOuterClass.CustomField.Builder builderForValue) {
      ensureFieldsIsMutable();
      // Stores the built result.
      fields_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    private  void addFields(buffers.TopicOuterClass.CustomField value) {
      // Null check first.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureFieldsIsMutable();
      // Appends at the end.
      fields_.add(value);
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    private  void addFields(
        int index, buffers.TopicOuterClass.CustomField value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureFieldsIsMutable();
      // Inserts at index, shifting later entries.
      fields_.add(index, value);
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    private  void addFields(
        buffers.TopicOuterClass.CustomField.Builder builderForValue) {
      ensureFieldsIsMutable();
      // Appends the builder's result.
      fields_.add(builderForValue.build());
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    private  void addFields(
        int index, buffers.TopicOuterClass.CustomField.Builder builderForValue) {
      ensureFieldsIsMutable();
      // Inserts the built result at index.
      fields_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    private  void addAllFields(
        java.lang.Iterable<? extends buffers.TopicOuterClass.CustomField> values) {
      ensureFieldsIsMutable();
      // Appends all values in order.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, fields_);
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    private  void clearFields() {
      // Shared empty list instead of clearing in place.
      fields_ = emptyProtobufList();
    }
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
    private  void removeFields(int index) {
      ensureFieldsIsMutable();
      // Removes one entry, shifting the rest down.
      fields_.remove(index);
    }

    /**
     * Field 3 is a repeated string with tag 26, one record per entry.
     */
    public static final int TEAM_FIELD_NUMBER = 3;
    /**
     * Entries are never null; empty strings are allowed and, unlike singular strings, are still
     * written.
     */
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> team_;
    /**
     * <code>repeated string team = 3;</code>
     */
    public  java.util.List<java.lang.String>
        getTeamList() {
      // Backing list, frozen after build.
      return team_;
    }
    /**
     * <code>repeated string team = 3;</code>
     */
    public  int getTeamCount() {
      // Number of entries.
      return team_.size();
    }
    /**
     * <code>repeated string team = 3;</code>
     */
    public  java.lang.String getTeam(int index) {
      // Throws for an out-of-range index.
      return team_.get(index);
    }
    /**
     * <code>repeated string team = 3;</code>
     */
    public  com.google.protobuf.ByteString
        getTeamBytes(int index) {
      // Encodes one entry to UTF-8 on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(
          team_.get(index));
    }
    /**
     * Copies the list before its first change.
     */
    private void ensureTeamIsMutable() {
      if (!team_.isModifiable()) {
        team_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(team_);
       }
    }

    /**
     * <code>repeated string team = 3;</code>
     */
    private  void setTeam(
        int index, java.lang.String value) {
      // Null rejected before copying.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureTeamIsMutable();
      // Replaces an existing entry.
      team_.set(index, value);
    }
    /**
     * <code>repeated string team = 3;</code>
     */
    private  void addTeam(
        java.lang.String value) {
      // Null rejected before the list is touched.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureTeamIsMutable();
      // Appends the entry.
      team_.add(value);
    }
    /**
     * <code>repeated string team = 3;</code>
     */
    private  void addAllTeam(
        java.lang.Iterable<java.lang.String> values) {
      ensureTeamIsMutable();
      // Appends all values in iteration order.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, team_);
    }
    /**
     * <code>repeated string team = 3;</code>
     */
    private  void clearTeam() {
      // Swaps in the shared empty list.
      team_ = emptyProtobufList();
    }
    /**
     * <code>repeated string team = 3;</code>
     */
    private  void addTeamBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Validation runs before the list is copied, so bad bytes leave team_ as it was.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      ensureTeamIsMutable();
      // Stores the decoded text, not the bytes.
      team_.add(value.toStringUtf8());
    }

    /**
     * Writes usercount if non-zero, then every CustomField, then every team entry, each with its
     * own tag.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (usercount_ != 0) {
        // writeInt32 sign-extends negatives, so -1 takes ten bytes.
        output.writeInt32(1, usercount_);
      }
      for (int i = 0; i < fields_.size(); i++) {
        // Each CustomField is length-prefixed by its own size.
        output.writeMessage(2, fields_.get(i));
      }
      for (int i = 0; i < team_.size(); i++) {
        // Every entry is written, including "", so ["", "a"] encodes as two records and
        // round-trips as two entries.
        output.writeString(3, team_.get(i));
      }
    }

    @java.lang.Override
    public int getSerializedSize() {
      // Cached with -1 as the empty marker.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (usercount_ != 0) {
        // usercount_ = 1 adds 2 bytes, while -1 adds 1 + 10 = 11.
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, usercount_);
      }
      for (int i = 0; i < fields_.size(); i++) {
        // Each CustomField adds 1 tag byte, its length varint and its own size.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, fields_.get(i));
      }
      {
        // Sums the payloads without tags, then adds one tag byte per entry, since tag 26 fits in a
        // byte. For ["ab", "c"]: (1 + 2) + (1 + 1) + 2 = 7.
        int dataSize = 0;
        for (int i = 0; i < team_.size(); i++) {
          dataSize += com.google.protobuf.CodedOutputStream
            .computeStringSizeNoTag(team_.get(i));
        }
        size += dataSize;
        // getTeamList() is team_ itself, so this multiplies the one-byte tag by the entry count.
        size += 1 * getTeamList().size();
      }
      // Stored for reuse.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses a TopicRule from a ByteString.
     */
    public static buffers.TopicOuterClass.TopicRule parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.TopicRule parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Whole array as one message.
     */
    public static buffers.TopicOuterClass.TopicRule parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.TopicRule parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end.
     */
    public static buffers.TopicOuterClass.TopicRule parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.TopicRule parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Length-prefixed read.
     */
    public static buffers.TopicOuterClass.TopicRule parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.TopicRule parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * From a caller-managed CodedInputStream.
     */
    public static buffers.TopicOuterClass.TopicRule parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.TopicRule parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder from the frozen default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype's usercount if non-zero and appends its lists.
     */
    public static Builder newBuilder(buffers.TopicOuterClass.TopicRule prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code buffers.TopicRule}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          buffers.TopicOuterClass.TopicRule, Builder>
        implements buffers.TopicOuterClass.TopicRuleOrBuilder {
      // Construct using buffers.TopicOuterClass.TopicRule.newBuilder()
      private Builder() {
        // Working instance starts as DEFAULT_INSTANCE.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>int32 usercount = 1;</code>
       */
      public  int getUsercount() {
        // Current signed usercount.
        return instance.getUsercount();
      }
      /**
       * <code>int32 usercount = 1;</code>
       */
      public  Builder setUsercount(int value) {
        // Stores any int after copying.
        copyOnWrite();
        instance.setUsercount(value);
        return this;
      }
      /**
       * <code>int32 usercount = 1;</code>
       */
      public  Builder clearUsercount() {
        // Resets to zero.
        copyOnWrite();
        instance.clearUsercount();
        return this;
      }

      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  java.util.List<buffers.TopicOuterClass.CustomField> getFieldsList() {
        // Read-only wrapper over the current fields list.
        return java.util.Collections.unmodifiableList(
            instance.getFieldsList());
      }
      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  int getFieldsCount() {
        // Number of fields entries.
        return instance.getFieldsCount();
      }/**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  buffers.TopicOuterClass.CustomField getFields(int index) {
        // Throws for an out-of-range index.
        return instance.getFields(index);
      }
      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  Builder setFields(
          int index, buffers.TopicOuterClass.CustomField value) {
        // Copy first, then replace.
        copyOnWrite();
        instance.setFields(index, value);
        return this;
      }
      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  Builder setFields(
          int index, buffers.TopicOuterClass.CustomField.Builder builderForValue) {
        // Copy, then store the built element.
        copyOnWrite();
        instance.setFields(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  Builder addFields(buffers.TopicOuterClass.CustomField value) {
        // Copy, then append; null throws.
        copyOnWrite();
        instance.addFields(value);
        return this;
      }
      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  Builder addFields(
          int index, buffers.TopicOuterClass.CustomField value) {
        // Copy, then insert.
        copyOnWrite();
        instance.addFields(index, value);
        return this;
      }
      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  Builder addFields(
          buffers.TopicOuterClass.CustomField.Builder builderForValue) {
        // Appends the builder's result.
        copyOnWrite();
        instance.addFields(builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  Builder addFields(
          int index, buffers.TopicOuterClass.CustomField.Builder builderForValue) {
        // Inserts the built result.
        copyOnWrite();
        instance.addFields(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  Builder addAllFields(
          java.lang.Iterable<? extends buffers.TopicOuterClass.CustomField> values) {
        // Appends all values.
        copyOnWrite();
        instance.addAllFields(values);
        return this;
      }
      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  Builder clearFields() {
        // Resets fields to empty.
        copyOnWrite();
        instance.clearFields();
        return this;
      }
      /**
       * <code>repeated .buffers.CustomField fields = 2;</code>
       */
      public  Builder removeFields(int index) {
        // Removes one entry.
        copyOnWrite();
        instance.removeFields(index);
        return this;
      }

      /**
       * <code>repeated string team = 3;</code>
       */
      public  java.util.List<java.lang.String>
          getTeamList() {
        // Read-only wrapper over team.
        return java.util.Collections.unmodifiableList(
            instance.getTeamList());
      }
      /**
       * <code>repeated string team = 3;</code>
       */
      public  int getTeamCount() {
        // Number of team entries.
        return instance.getTeamCount();
      }
      /**
       * <code>repeated string team = 3;</code>
       */
      public  java.lang.String getTeam(int index) {
        // Entry at index.
        return instance.getTeam(index);
      }
      /**
       * <code>repeated string team = 3;</code>
       */
      public  com.google.protobuf.ByteString
          getTeamBytes(int index) {
        // UTF-8 bytes of one entry.
        return instance.getTeamBytes(index);
      }
      /**
       * <code>repeated string team = 3;</code>
       */
      public  Builder setTeam(
          int index, java.lang.String value) {
        // Copy, then replace an entry; null throws.
        copyOnWrite();
        instance.setTeam(index, value);
        return this;
      }
      /**
       * <code>repeated string team = 3;</code>
       */
      public  Builder addTeam(
          java.lang.String value) {
        // Copy, then append.
        copyOnWrite();
        instance.addTeam(value);
        return this;
      }
      /**
       * <code>repeated string team = 3;</code>
       */
      public  Builder addAllTeam(
          java.lang.Iterable<java.lang.String> values) {
        // Appends all values after copying.
        copyOnWrite();
        instance.addAllTeam(values);
        return this;
      }
      /**
       * <code>repeated string team = 3;</code>
       */
      public  Builder clearTeam() {
        // Resets team to empty.
        copyOnWrite();
        instance.clearTeam();
        return this;
      }
      /**
       * <code>repeated string team = 3;</code>
       */
      public  Builder addTeamBytes(
          com.google.protobuf.ByteString value) {
        // Copy, then append after the UTF-8 check.
        copyOnWrite();
        instance.addTeamBytes(value);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:buffers.TopicRule)
    }
    /**
     * Runtime hooks for TopicRule.
     */
    @java.lang.Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh instance with both lists empty.
          return new buffers.TopicOuterClass.TopicRule();
        }
        case IS_INITIALIZED: {
          // No required fields.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Both lists must be frozen, or a built TopicRule could be changed through getFieldsList
          // or getTeamList.
          fields_.makeImmutable();
          team_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          // New builder.
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          buffers.TopicOuterClass.TopicRule other = (buffers.TopicOuterClass.TopicRule) arg1;
          // A non-zero usercount in other replaces this one during a merge.
          usercount_ = visitor.visitInt(usercount_ != 0, usercount_,
              other.usercount_ != 0, other.usercount_);
          // The merge visitor appends other's fields after this one's.
          fields_= visitor.visitList(fields_, other.fields_);
          // team is concatenated the same way.
          team_= visitor.visitList(team_, other.team_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            // Under the merge visitor the bits of other are OR-ed into this message's bits.
            bitField0_ |= other.bitField0_;
          }
          // Updated in place.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // Zero ends the loop.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped and dropped.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1 as a varint.
                case 8: {

                  // readInt32 returns the signed value, so a ten-byte encoding of -1 reads back as
                  // -1.
                  usercount_ = input.readInt32();
                  break;
                }
                // Tag 18 adds one CustomField per record.
                case 18: {
                  // Copies the list if it is frozen or shared.
                  if (!fields_.isModifiable()) {
                    fields_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(fields_);
                  }
                  // Reads a length-prefixed CustomField with its own parser.
                  fields_.add(
                      input.readMessage(buffers.TopicOuterClass.CustomField.parser(), extensionRegistry));
                  break;
                }
                // Tag 26 adds one team entry per record.
                case 26: {
                  // The string is read and checked before the list is copied, so bad UTF-8 throws
                  // without changing team_.
                  java.lang.String s = input.readStringRequireUtf8();
                  if (!team_.isModifiable()) {
                    team_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(team_);
                  }
                  team_.add(s);
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps the error with the partial rule attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Normalizes other I/O errors.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Also reached by fall-through after reading.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy, thread-safe parser creation.
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (buffers.TopicOuterClass.TopicRule.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        // Other requests are unsupported.
        default: throw new UnsupportedOperationException();
      }
    }

    // @@protoc_insertion_point(class_scope:buffers.TopicRule)
    private static final buffers.TopicOuterClass.TopicRule DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new buffers.TopicOuterClass.TopicRule(); DEFAULT_INSTANCE.makeImmutable(); }

    /**
     * Frozen TopicRule with zero count and empty lists.
     */
    public static buffers.TopicOuterClass.TopicRule getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Created on first use.
     */
    private static volatile com.google.protobuf.Parser<TopicRule> PARSER;

    /**
     * Shared parser.
     */
    public static com.google.protobuf.Parser<TopicRule> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by TopicRule and its Builder.
   */
  public interface TopicRuleOrBuilder extends
      // @@protoc_insertion_point(interface_extends:buffers.TopicRule)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>int32 usercount = 1;</code>
     */
     int getUsercount();

    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
     java.util.List<buffers.TopicOuterClass.CustomField> 
        getFieldsList();
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
     buffers.TopicOuterClass.CustomField getFields(int index);
    /**
     * <code>repeated .buffers.CustomField fields = 2;</code>
     */
     int getFieldsCount();

    /**
     * <code>repeated string team = 3;</code>
     */
     java.util.List<java.lang.String>
        getTeamList();
    /**
     * <code>repeated string team = 3;</code>
     */
     int getTeamCount();
    /**
     * <code>repeated string team = 3;</code>
     */
     java.lang.String getTeam(int index);
    /**
     * <code>repeated string team = 3;</code>
     */
     com.google.protobuf.ByteString
        getTeamBytes(int index);
  }

  /**
   * Protobuf type {@code buffers.CustomField}
   */
  public  static final class CustomField extends
      com.google.protobuf.GeneratedMessageLite<
          CustomField, CustomField.Builder>
      implements CustomFieldOrBuilder {
    /**
     * key starts as "" and values as the shared empty list.
     */
    private CustomField() {
      key_ = "";
      values_ = emptyProtobufList();
    }
    private int bitField0_;
    /**
     * Field 1 is a string with tag 10.
     */
    public static final int KEY_FIELD_NUMBER = 1;
    /**
     * Never null; empty means absent.
     */
    private java.lang.String key_;
    /**
     * <code>string key = 1;</code>
     */
    public  java.lang.String getKey() {
      // Returns the stored key.
      return key_;
    }
    /**
     * <code>string key = 1;</code>
     */
    public  com.google.protobuf.ByteString
        getKeyBytes() {
      // UTF-8 bytes built per call.
      return com.google.protobuf.ByteString.copyFromUtf8(key_);
    }
    /**
     * <code>string key = 1;</code>
     */
    private void setKey(
        java.lang.String value) {
      // Null rejected.
      if (value == null) {
        throw new NullPointerException();
      }
      key_ = value;
    }
    /**
     * <code>string key = 1;</code>
     */
    private void clearKey() {
      // Resets key to "".
      key_ = getDefaultInstance().getKey();
    }
    /**
     * <code>string key = 1;</code>
     */
    private void setKeyBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Invalid UTF-8 throws before key_ changes.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      key_ = value.toStringUtf8();
    }

    /**
     * Field 2 is a repeated string with tag 18.
     */
    public static final int VALUES_FIELD_NUMBER = 2;
    /**
     * Order is kept; empty strings and duplicates are allowed.
     */
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> values_;
    /**
     * <code>repeated string values = 2;</code>
     */
    public  java.util.List<java.lang.String>
        getValuesList() {
      // Backing list, frozen after build.
      return values_;
    }
    /**
     * <code>repeated string values = 2;</code>
     */
    public  int getValuesCount() {
      // Number of values.
      return values_.size();
    }
    /**
     * <code>repeated string values = 2;</code>
     */
    public  java.lang.String getValues(int index) {
      // Throws for an out-of-range index.
      return values_.get(index);
    }
    /**
     * <code>repeated string values = 2;</code>
     */
    public  com.google.protobuf.ByteString
        getValuesBytes(int index) {
      // UTF-8 bytes of one value, newly encoded.
      return com.google.protobuf.ByteString.copyFromUtf8(
          values_.get(index));
    }
    /**
     * Copies a frozen or shared list before its first change.
     */
    private void ensureValuesIsMutable() {
      if (!values_.isModifiable()) {
        values_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(values_);
       }
    }

    /**
     * <code>repeated string values = 2;</code>
     */
    private  void setValues(
        int index, java.lang.String value) {
      // Null rejected before the list is touched.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureValuesIsMutable();
      // Replaces an existing value.
      values_.set(index, value);
    }
    /**
     * <code>repeated string values = 2;</code>
     */
    private  void addValues(
        java.lang.String value) {
      // Null check first.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureValuesIsMutable();
      // Appends a value.
      values_.add(value);
    }
    /**
     * <code>repeated string values = 2;</code>
     */
    private  void addAllValues(
        java.lang.Iterable<java.lang.String> values) {
      ensureValuesIsMutable();
      // Appends all given values in order.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, values_);
    }
    /**
     * <code>repeated string values = 2;</code>
     */
    private  void clearValues() {
      // Shared empty list instead of clearing in place.
      values_ = emptyProtobufList();
    }
    /**
     * <code>repeated string values = 2;</code>
     */
    private  void addValuesBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Checks the bytes before copying the list.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      ensureValuesIsMutable();
      // Appends the decoded text.
      values_.add(value.toStringUtf8());
    }

    /**
     * Writes the key if non-empty, then each value as its own tag-18 record, empty ones included.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (!key_.isEmpty()) {
        output.writeString(1, getKey());
      }
      for (int i = 0; i < values_.size(); i++) {
        // An empty value still costs 2 bytes: the tag and a zero length.
        output.writeString(2, values_.get(i));
      }
    }

    @java.lang.Override
    public int getSerializedSize() {
      // Cached with the -1 sentinel.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (!key_.isEmpty()) {
        // key "k" adds 1 + 1 + 1 = 3.
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getKey());
      }
      {
        // For values ["x", "yz"]: (1 + 1) + (1 + 2) = 5 payload bytes plus 2 tag bytes gives 7.
        // With key "k", the message totals 10.
        int dataSize = 0;
        for (int i = 0; i < values_.size(); i++) {
          dataSize += com.google.protobuf.CodedOutputStream
            .computeStringSizeNoTag(values_.get(i));
        }
        size += dataSize;
        // One tag byte per value, because tag 18 fits in one byte.
        size += 1 * getValuesList().size();
      }
      // Stored for reuse.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses a CustomField from a ByteString.
     */
    public static buffers.TopicOuterClass.CustomField parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.CustomField parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Whole array as one message.
     */
    public static buffers.TopicOuterClass.CustomField parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.CustomField parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end.
     */
    public static buffers.TopicOuterClass.CustomField parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.CustomField parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Length-prefixed read.
     */
    public static buffers.TopicOuterClass.CustomField parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.CustomField parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * From a caller-managed CodedInputStream.
     */
    public static buffers.TopicOuterClass.CustomField parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.CustomField parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder from the frozen default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype's key if non-empty and appends its values.
     */
    public static Builder newBuilder(buffers.TopicOuterClass.CustomField prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code buffers.CustomField}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          buffers.TopicOuterClass.CustomField, Builder>
        implements buffers.TopicOuterClass.CustomFieldOrBuilder {
      // Construct using buffers.TopicOuterClass.CustomField.newBuilder()
      private Builder() {
        // Working instance begins as DEFAULT_INSTANCE.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string key = 1;</code>
       */
      public  java.lang.String getKey() {
        // Current key.
        return instance.getKey();
      }
      /**
       * <code>string key = 1;</code>
       */
      public  com.google.protobuf.ByteString
          getKeyBytes() {
        return instance.getKeyBytes();
      }
      /**
       * <code>string key = 1;</code>
       */
      public  Builder setKey(
          java.lang.String value) {
        // Copy first, then set key.
        copyOnWrite();
        instance.setKey(value);
        return this;
      }
      /**
       * <code>string key = 1;</code>
       */
      public  Builder setKeyBytes(
          com.google.protobuf.ByteString value) {
        // Validated byte setter.
        copyOnWrite();
        instance.setKeyBytes(value);
        return this;
      }
      /**
       * <code>string key = 1;</code>
       */
      public  Builder clearKey() {
        // Clears key.
        copyOnWrite();
        instance.clearKey();
        return this;
      }

      /**
       * <code>repeated string values = 2;</code>
       */
      public  java.util.List<java.lang.String>
          getValuesList() {
        // Read-only wrapper over values.
        return java.util.Collections.unmodifiableList(
            instance.getValuesList());
      }
      /**
       * <code>repeated string values = 2;</code>
       */
      public  int getValuesCount() {
        // Number of values.
        return instance.getValuesCount();
      }
      /**
       * <code>repeated string values = 2;</code>
       */
      public  java.lang.String getValues(int index) {
        // Value at index.
        return instance.getValues(index);
      }
      /**
       * <code>repeated string values = 2;</code>
       */
      public  com.google.protobuf.ByteString
          getValuesBytes(int index) {
        // UTF-8 bytes of the value at index.
        return instance.getValuesBytes(index);
      }
      /**
       * <code>repeated string values = 2;</code>
       */
      public  Builder setValues(
          int index, java.lang.String value) {
        // Copy, then replace; null throws.
        copyOnWrite();
        instance.setValues(index, value);
        return this;
      }
      /**
       * <code>repeated string values = 2;</code>
       */
      public  Builder addValues(
          java.lang.String value) {
        // Copy, then append.
        copyOnWrite();
        instance.addValues(value);
        return this;
      }
      /**
       * <code>repeated string values = 2;</code>
       */
      public  Builder addAllValues(
          java.lang.Iterable<java.lang.String> values) {
        // Appends all values after copying.
        copyOnWrite();
        instance.addAllValues(values);
        return this;
      }
      /**
       * <code>repeated string values = 2;</code>
       */
      public  Builder clearValues() {
        // Resets values to empty.
        copyOnWrite();
        instance.clearValues();
        return this;
      }
      /**
       * <code>repeated string values = 2;</code>
       */
      public  Builder addValuesBytes(
          com.google.protobuf.ByteString value) {
        // Appends after the UTF-8 check.
        copyOnWrite();
        instance.addValuesBytes(value);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:buffers.CustomField)
    }
    /**
     * Runtime hooks for CustomField.
     */
    @java.lang.Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh instance with an empty key and list.
          return new buffers.TopicOuterClass.CustomField();
        }
        case IS_INITIALIZED: {
          // No required fields.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes values; key is already immutable.
          values_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          // New builder.
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          buffers.TopicOuterClass.CustomField other = (buffers.TopicOuterClass.CustomField) arg1;
          // A non-empty key in other wins during a merge.
          key_ = visitor.visitString(!key_.isEmpty(), key_,
              !other.key_.isEmpty(), other.key_);
          // values lists are concatenated when merging.
          values_= visitor.visitList(values_, other.values_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            // Under the merge visitor, other's bits are OR-ed into this one's.
            bitField0_ |= other.bitField0_;
          }
          // Updated in place.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // Zero ends the loop.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped and dropped.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is the key; a repeated key keeps the last one.
                case 10: {
                  java.lang.String s = input.readStringRequireUtf8();

                  key_ = s;
                  break;
                }
                // Tag 18 appends one value per record.
                case 18: {
                  // Read and checked before the list is copied.
                  java.lang.String s = input.readStringRequireUtf8();
                  if (!values_.isModifiable()) {
                    values_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(values_);
                  }
                  values_.add(s);
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps the error with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Normalizes other I/O errors.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Also reached by fall-through after reading.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy, thread-safe parser creation.
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (buffers.TopicOuterClass.CustomField.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        // Other requests are unsupported.
        default: throw new UnsupportedOperationException();
      }
    }

    // @@protoc_insertion_point(class_scope:buffers.CustomField)
    private static final buffers.TopicOuterClass.CustomField DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new buffers.TopicOuterClass.CustomField(); DEFAULT_INSTANCE.makeImmutable(); }

    /**
     * Frozen CustomField with an empty key and no values.
     */
    public static buffers.TopicOuterClass.CustomField getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Null until first requested.
     */
    private static volatile com.google.protobuf.Parser<CustomField> PARSER;

    /**
     * Shared parser.
     */
    public static com.google.protobuf.Parser<CustomField> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by CustomField and its Builder.
   */
  public interface CustomFieldOrBuilder extends
      // @@protoc_insertion_point(interface_extends:buffers.CustomField)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string key = 1;</code>
     */
     java.lang.String getKey();
    /**
     * <code>string key = 1;</code>
     */
     com.google.protobuf.ByteString
        getKeyBytes();

    /**
     * <code>repeated string values = 2;</code>
     */
     java.util.List<java.lang.String>
        getValuesList();
    /**
     * <code>repeated string values = 2;</code>
     */
     int getValuesCount();
    /**
     * <code>repeated string values = 2;</code>
     */
     java.lang.String getValues(int index);
    /**
     * <code>repeated string values = 2;</code>
     */
     com.google.protobuf.ByteString
        getValuesBytes(int index);
  }

  /**
   * Protobuf type {@code buffers.AddTopicUsers}
   */
  public  static final class AddTopicUsers extends
      com.google.protobuf.GeneratedMessageLite<
          AddTopicUsers, AddTopicUsers.Builder>
      implements AddTopicUsersOrBuilder {
    /**
     * users starts as the shared empty list; filters_ stays null, meaning absent.
     */
    private AddTopicUsers() {
      users_ = emptyProtobufList();
    }
    private int bitField0_;
    /**
     * Field 1 is a repeated string with tag 10.
     */
    public static final int USERS_FIELD_NUMBER = 1;
    /**
     * Entries are non-null strings in insertion order.
     */
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> users_;
    /**
     * <code>repeated string users = 1;</code>
     */
    public  java.util.List<java.lang.String>
        getUsersList() {
      // Backing list, frozen after build.
      return users_;
    }
    /**
     * <code>repeated string users = 1;</code>
     */
    public  int getUsersCount() {
      // Number of entries.
      return users_.size();
    }
    /**
     * <code>repeated string users = 1;</code>
     */
    public  java.lang.String getUsers(int index) {
      // Throws for an out-of-range index.
      return users_.get(index);
    }
    /**
     * <code>repeated string users = 1;</code>
     */
    public  com.google.protobuf.ByteString
        getUsersBytes(int index) {
      // UTF-8 bytes of one entry, encoded on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(
          users_.get(index));
    }
    /**
     * Copies the list before its first change.
     */
    private void ensureUsersIsMutable() {
      if (!users_.isModifiable()) {
        users_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(users_);
       }
    }

    /**
     * <code>repeated string users = 1;</code>
     */
    private  void setUsers(
        int index, java.lang.String value) {
      // Null rejected before the list is touched.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureUsersIsMutable();
      // Replaces an existing entry.
      users_.set(index, value);
    }
    /**
     * <code>repeated string users = 1;</code>
     */
    private  void addUsers(
        java.lang.String value) {
      // Null check first.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureUsersIsMutable();
      // Appends the entry.
      users_.add(value);
    }
    /**
     * <code>repeated string users = 1;</code>
     */
    private  void addAllUsers(
        java.lang.Iterable<java.lang.String> values) {
      ensureUsersIsMutable();
      // Appends all values in order.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, users_);
    }
    /**
     * <code>repeated string users = 1;</code>
     */
    private  void clearUsers() {
      // Shared empty list instead of clearing in place.
      users_ = emptyProtobufList();
    }
    /**
     * <code>repeated string users = 1;</code>
     */
    private  void addUsersBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // UTF-8 is checked before the list is copied.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      ensureUsersIsMutable();
      // Stores the decoded text.
      users_.add(value.toStringUtf8());
    }

    /**
     * Field 2 is a nested message with tag (2 << 3) | 2 = 18.
     */
    public static final int FILTERS_FIELD_NUMBER = 2;
    /**
     * Unlike the strings elsewhere in this file, this field has real presence: null means absent,
     * and any non-null value is written, even an empty one.
     */
    private buffers.Generic.UserFiltersOuter filters_;
    /**
     * <code>.buffers.UserFiltersOuter filters = 2;</code>
     */
    public  boolean hasFilters() {
      // True for any stored value, including the default instance itself.
      return filters_ != null;
    }
    /**
     * <code>.buffers.UserFiltersOuter filters = 2;</code>
     */
    public  buffers.Generic.UserFiltersOuter getFilters() {
      // Never returns null; when absent, callers get the shared default so they can read it
      // without checks.
      return filters_ == null ? buffers.Generic.UserFiltersOuter.getDefaultInstance() : filters_;
    }
    /**
     * <code>.buffers.UserFiltersOuter filters = 2;</code>
     */
    private  void setFilters(buffers.Generic.UserFiltersOuter value) {
      // Null rejected; use clearFilters to remove the field.
      if (value == null) {
        throw new NullPointerException();
      }
      filters_ = value;
      }
    /**
     * <code>.buffers.UserFiltersOuter filters = 2;</code>
     */
    private  void setFilters(
        buffers.Generic.UserFiltersOuter.Builder builderForValue) {
      // Stores the message built from the builder.
      filters_ = builderForValue.build();
    }
    /**
     * <code>.buffers.UserFiltersOuter filters = 2;</code>
     */
    private  void mergeFilters(buffers.Generic.UserFiltersOuter value) {
      // Merges only into an existing, non-default value: a copy of the current filters is built,
      // value's set fields override it, and buildPartial skips the initialization check. Otherwise
      // value simply replaces the field.
      if (filters_ != null &&
          filters_ != buffers.Generic.UserFiltersOuter.getDefaultInstance()) {
        filters_ =
          buffers.Generic.UserFiltersOuter.newBuilder(filters_).mergeFrom(value).buildPartial();
      } else {
        // With nothing to merge into, value is stored as is.
        filters_ = value;
      }
    }
    /**
     * <code>.buffers.UserFiltersOuter filters = 2;</code>
     */
    private  void clearFilters() {  filters_ = null;
    }

    /**
     * Writes the users first, then filters when present.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      for (int i = 0; i < users_.size(); i++) {
        // Each entry is its own tag-10 record, empty strings included.
        output.writeString(1, users_.get(i));
      }
      // A present filters is written even when it equals the default, costing 2 bytes: tag 18 and
      // length 0.
      if (filters_ != null) {
        // getFilters() returns filters_ here, since the null case was excluded by the check.
        output.writeMessage(2, getFilters());
      }
    }

    @java.lang.Override
    public int getSerializedSize() {
      // Cached with -1 as the empty marker.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      {
        // Payload bytes plus one tag byte per entry. For ["a", "bc"]: (1 + 1) + (1 + 2) + 2 = 7.
        int dataSize = 0;
        for (int i = 0; i < users_.size(); i++) {
          dataSize += com.google.protobuf.CodedOutputStream
            .computeStringSizeNoTag(users_.get(i));
        }
        size += dataSize;
        size += 1 * getUsersList().size();
      }
      // Adds 1 tag byte, a length varint and the nested size only when filters_ is non-null,
      // matching writeTo.
      if (filters_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, getFilters());
      }
      // Stored for reuse.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses AddTopicUsers from a ByteString.
     */
    public static buffers.TopicOuterClass.AddTopicUsers parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.AddTopicUsers parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Whole array as one message.
     */
    public static buffers.TopicOuterClass.AddTopicUsers parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static buffers.TopicOuterClass.AddTopicUsers parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end.
     */
    public static buffers.TopicOuterClass.AddTopicUsers parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.AddTopicUsers parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Length-prefixed read.
     */
    public static buffers.TopicOuterClass.AddTopicUsers parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.AddTopicUsers parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * From a caller-managed CodedInputStream.
     */
    public static buffers.TopicOuterClass.AddTopicUsers parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static buffers.TopicOuterClass.AddTopicUsers parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder from the frozen default with no filters.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Appends prototype's users and takes or merges its filters.
     */
    public static Builder newBuilder(buffers.TopicOuterClass.AddTopicUsers prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code buffers.AddTopicUsers}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          buffers.TopicOuterClass.AddTopicUsers, Builder>
        implements buffers.TopicOuterClass.AddTopicUsersOrBuilder {
      // Construct using buffers.TopicOuterClass.AddTopicUsers.newBuilder()
      private Builder() {
        // Working instance begins as DEFAULT_INSTANCE.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated string users = 1;</code>
       */
      public  java.util.List<java.lang.String>
          getUsersList() {
        // Read-only wrapper over users.
        return java.util.Collections.unmodifiableList(
            instance.getUsersList());
      }
      /**
       * <code>repeated string users = 1;</code>
       */
      public  int getUsersCount() {
        // Number of entries.
        return instance.getUsersCount();
      }
      /**
       * <code>repeated string users = 1;</code>
       */
      public  java.lang.String getUsers(int index) {
        // Entry at index.
        return instance.getUsers(index);
      }
      /**
       * <code>repeated string users = 1;</code>
       */
      public  com.google.protobuf.ByteString
          getUsersBytes(int index) {
        // UTF-8 bytes of the entry at index.
        return instance.getUsersBytes(index);
      }
      /**
       * <code>repeated string users = 1;</code>
       */
      public  Builder setUsers(
          int index, java.lang.String value) {
        // Copy, then replace; null throws.
        copyOnWrite();
        instance.setUsers(index, value);
        return this;
      }
      /**
       * <code>repeated string users = 1;</code>
       */
      public  Builder addUsers(
          java.lang.String value) {
        // Copy, then append.
        copyOnWrite();
        instance.addUsers(value);
        return this;
      }
      /**
       * <code>repeated string users = 1;</code>
       */
      public  Builder addAllUsers(
          java.lang.Iterable<java.lang.String> values) {
        // Appends all values after copying.
        copyOnWrite();
        instance.addAllUsers(values);
        return this;
      }
      /**
       * <code>repeated string users = 1;</code>
       */
      public  Builder clearUsers() {
        // Resets users to empty.
        copyOnWrite();
        instance.clearUsers();
        return this;
      }
      /**
       * <code>repeated string users = 1;</code>
       */
      public  Builder addUsersBytes(
          com.google.protobuf.ByteString value) {
        // Appends after the UTF-8 check.
        copyOnWrite();
        instance.addUsersBytes(value);
        return this;
      }

      /**
       * <code>.buffers.UserFiltersOuter filters = 2;</code>
       */
      public  boolean hasFilters() {
        // Reports presence of the working instance's filters.
        return instance.hasFilters();
      }
      /**
       * <code>.buffers.UserFiltersOuter filters = 2;</code>
       */
      public  buffers.Generic.UserFiltersOuter getFilters() {
        // Default instance when absent, never null.
        return instance.getFilters();
      }
      /**
       * <code>.buffers.UserFiltersOuter filters = 2;</code>
       */
      public  Builder setFilters(buffers.Generic.UserFiltersOuter value) {
        // Copy, then store; null throws.
        copyOnWrite();
        instance.setFilters(value);
        return this;
      }
      /**
       * <code>.buffers.UserFiltersOuter filters = 2;</code>
       */
      public  Builder setFilters(
          buffers.Generic.UserFiltersOuter.Builder builderForValue) {
        // Copy, then store the built value.
        copyOnWrite();
        instance.setFilters(builderForValue);
        return this;
      }
      /**
       * <code>.buffers.UserFiltersOuter filters = 2;</code>
       */
      public  Builder mergeFilters(buffers.Generic.UserFiltersOuter value) {
        copyOnWrite();
        // Merges into existing filters or stores value when there is nothing to merge into.
        instance.mergeFilters(value);
        return this;
      }
      /**
       * <code>.buffers.UserFiltersOuter filters = 2;</code>
       */
      public  Builder clearFilters() {  copyOnWrite();
        // Sets the field back to null, so it is no longer serialized.
        instance.clearFilters();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:buffers.AddTopicUsers)
    }
    /**
     * Runtime hooks for AddTopicUsers.
     */
    @java.lang.Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh instance with no users and no filters.
          return new buffers.TopicOuterClass.AddTopicUsers();
        }
        case IS_INITIALIZED: {
          // No required fields are checked here.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Only the list needs freezing; filters_ is replaced, never changed in place, by the
          // setters shown.
          users_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          // New builder.
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          buffers.TopicOuterClass.AddTopicUsers other = (buffers.TopicOuterClass.AddTopicUsers) arg1;
          // With the merge visitor, other's users are appended after this one's.
          users_= visitor.visitList(users_, other.users_);
          // With the merge visitor, a present filters in other is combined with this one, or taken
          // as is when this one is absent.
          filters_ = (buffers.Generic.UserFiltersOuter) visitor.visitMessage(filters_, other.filters_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
              // Under the merge visitor, other's bits are OR-ed into this one's.
              bitField0_ |= other.bitField0_;
          }
          // Updated in place.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // Zero ends the loop.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped and dropped.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 adds one user per record.
                case 10: {
                  // Read and UTF-8 checked before the list is copied.
                  java.lang.String s = input.readStringRequireUtf8();
                  if (!users_.isModifiable()) {
                    users_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(users_);
                  }
                  users_.add(s);
                  break;
                }
                // Tag 18 carries filters. If the field appears more than once, later occurrences
                // merge into the earlier ones rather than replacing them.
                case 18: {
                  buffers.Generic.UserFiltersOuter.Builder subBuilder = null;
                  // A builder is only made when a value was already read, so the first occurrence
                  // is stored directly.
                  if (filters_ != null) {
                    subBuilder = filters_.toBuilder();
                  }
                  // Reads a length-prefixed message with that type's parser.
                  filters_ = input.readMessage(buffers.Generic.UserFiltersOuter.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    // Merges the newly read value over the earlier one; buildPartial skips the
                    // initialization check.
                    subBuilder.mergeFrom(filters_);
                    filters_ = subBuilder.buildPartial();
                  }

                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps the error with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Normalizes other I/O errors.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // Also reached by fall-through after reading.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy, thread-safe parser creation.
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (buffers.TopicOuterClass.AddTopicUsers.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        // Other requests are unsupported.
        default: throw new UnsupportedOperationException();
      }
    }

    // @@protoc_insertion_point(class_scope:buffers.AddTopicUsers)
    private static final buffers.TopicOuterClass.AddTopicUsers DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new buffers.TopicOuterClass.AddTopicUsers(); DEFAULT_INSTANCE.makeImmutable(); }

    /**
     * Frozen AddTopicUsers with no users and null filters.
     */
    public static buffers.TopicOuterClass.AddTopicUsers getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Created on first use.
     */
    private static volatile com.google.protobuf.Parser<AddTopicUsers> PARSER;

    /**
     * Shared parser.
     */
    public static com.google.protobuf.Parser<AddTopicUsers> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by AddTopicUsers and its Builder, including the presence check for
   * filters.
   */
  public interface AddTopicUsersOrBuilder extends
      // @@protoc_insertion_point(interface_extends:buffers.AddTopicUsers)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>repeated string users = 1;</code>
     */
     java.util.List<java.lang.String>
        getUsersList();
    /**
     * <code>repeated string users = 1;</code>
     */
     int getUsersCount();
    /**
     * <code>repeated string users = 1;</code>
     */
     java.lang.String getUsers(int index);
    /**
     * <code>repeated string users = 1;</code>
     */
     com.google.protobuf.ByteString
        getUsersBytes(int index);

    /**
     * <code>.buffers.UserFiltersOuter filters = 2;</code>
     */
     boolean hasFilters();
    /**
     * <code>.buffers.UserFiltersOuter filters = 2;</code>
     */
     buffers.Generic.UserFiltersOuter getFilters();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
