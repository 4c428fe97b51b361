/*
 * Holds eleven message classes that encode and decode protobuf-style records. Each field is
 * tracked by a value plus a has-flag, so only fields that were set or parsed are sized and
 * written. Every class follows the same cycle. A setter or mergeFrom sets the flag and the value.
 * b() sums the encoded size of the flagged fields and caches it in memoizedSize, and a() returns
 * that cache. a(output) writes the same flagged fields in ascending field-number order.
 * WrappedMessage, NestedMessage and ExtendedMessage embed NumericMessage as a sub-message, so a
 * change to NumericMessage's fields changes their encoding too.
 */
package com.xiaomi.push.protobuf;

import java.io.IOException;

/**
 * Has no state or methods of its own; it only groups the static nested message classes.
 */
public final class PushMessages {
   /**
    * Carries one field, number 1, of type a_2. It starts as a_2.a with hasPayload false, so an
    * untouched instance adds nothing to the size and writes nothing.
    */
   public static final class BytesMessage extends com.google.protobuf.a.e_2 {
      private boolean hasPayload;
      private com.google.protobuf.a.a_2 payload = com.google.protobuf.a.a_2.a;
      /**
       * -1 means no size has been computed yet; a() checks the sign to decide whether to call b(),
       * and b() overwrites it with the real total.
       */
      private int memoizedSize = -1;

      /**
       * Creates a fresh instance and passes the bytes to the inherited a(byte[]). The cast holds
       * only if that call returns an object of this class.
       */
      public static BytesMessage parseFrom(byte[] data) {
         return (BytesMessage)(new BytesMessage()).a(data);
      }

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.BytesMessage setPayload(com.google.protobuf.a.a_2 value) {
         // The flag is what a(output) and b() test, so setting a value equal to the default still
         // causes it to be written and counted.
         this.hasPayload = true;
         this.payload = value;
         return this;
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         // The write order must match the field numbers that mergeFrom expects: field 1 here, read
         // back under tag 10.
         if(this.hasPayload()) {
            output.a(1, this.getPayload());
         }

      }

      @Override
      public int b() {
         // Recomputes from zero on every call and stores the total in memoizedSize. a() only calls
         // this while that cache is negative.
         int size = 0;
         if(this.hasPayload()) {
            size += com.google.protobuf.a.c_2.b(1, this.getPayload());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.BytesMessage mergeFrom(com.google.protobuf.a.b_2 input) {
         // Each tag packs (field number << 3) | wire type, so 10 = 1<<3 | 2, meaning field 1,
         // length-delimited. If field 1 appears twice, the later value replaces the earlier one.
         while(true) {
            int tag = input.a();
            switch(tag) {
            // Tag 0 ends the loop and returns this with whatever fields were read before it.
            case 0:
               return this;
            case 10:
               this.setPayload(input.h());
               break;
            default:
               // Any unknown tag goes to the inherited a(input, tag). A false result stops parsing
               // and returns the message as filled so far; true keeps the loop reading.
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public com.google.protobuf.a.a_2 getPayload() {
         return this.payload;
      }

      public boolean hasPayload() {
         return this.hasPayload;
      }
   }

   /**
    * Six optional fields: name and label are strings (1, 2), createdAt and updatedAt are longs (3,
    * 4), enabled is a boolean (5) and level is an int (6). Each is guarded by its own has-flag.
    */
   public static final class MiscInfo extends com.google.protobuf.a.e_2 {
      private boolean hasName;
      private boolean hasLabel;
      private boolean hasCreatedAt;
      private boolean hasUpdatedAt;
      private boolean hasEnabled;
      private boolean hasLevel;
      /**
       * These initial values are what the getters return while the matching has-flag is false;
       * none of them is ever written unless its setter or mergeFrom ran.
       */
      private String name = "";
      private String label = "";
      private long createdAt = 0L;
      private long updatedAt = 0L;
      private boolean enabled = false;
      private int level = 0;
      private int memoizedSize = -1;

      public static PushMessages.MiscInfo parseFrom(byte[] data) {
         // Same shape as the other parseFrom methods: a new instance is filled through the
         // inherited a(byte[]) and cast back to MiscInfo.
         return (PushMessages.MiscInfo)(new PushMessages.MiscInfo()).a(data);
      }

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.MiscInfo setLevel(int value) {
         this.hasLevel = true;
         this.level = value;
         return this;
      }

      public PushMessages.MiscInfo setCreatedAt(long value) {
         this.hasCreatedAt = true;
         this.createdAt = value;
         return this;
      }

      public PushMessages.MiscInfo setName(String value) {
         this.hasName = true;
         this.name = value;
         return this;
      }

      public PushMessages.MiscInfo setEnabled(boolean value) {
         this.hasEnabled = true;
         this.enabled = value;
         return this;
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         if(this.hasName()) {
            output.a(1, this.getName());
         }

         if(this.hasLabel()) {
            output.a(2, this.getLabel());
         }

         if(this.hasCreatedAt()) {
            // The long fields go through output.a and are sized in b() with c_2.c, and mergeFrom
            // reads them with input.c(). If one of these three changes, the other two must change
            // with it, or the size and the bytes will disagree.
            output.a(3, this.getCreatedAt());
         }

         if(this.hasUpdatedAt()) {
            output.a(4, this.getUpdatedAt());
         }

         if(this.hasEnabled()) {
            // The boolean field is written with output.a and sized with c_2.b; b() must use the
            // size helper that matches the writer chosen here.
            output.a(5, this.getEnabled());
         }

         if(this.hasLevel()) {
            output.a(6, this.getLevel());
         }

      }

      @Override
      public int b() {
         // Adds one term per flagged field. For a message with only name set, the total is the
         // single c_2.b(1, name) term.
         int size = 0;
         if(this.hasName()) {
            size += com.google.protobuf.a.c_2.b(1, this.getName());
         }

         if(this.hasLabel()) {
            size += com.google.protobuf.a.c_2.b(2, this.getLabel());
         }

         if(this.hasCreatedAt()) {
            size += com.google.protobuf.a.c_2.c(3, this.getCreatedAt());
         }

         if(this.hasUpdatedAt()) {
            size += com.google.protobuf.a.c_2.c(4, this.getUpdatedAt());
         }

         if(this.hasEnabled()) {
            size += com.google.protobuf.a.c_2.b(5, this.getEnabled());
         }

         if(this.hasLevel()) {
            size += com.google.protobuf.a.c_2.c(6, this.getLevel());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.MiscInfo setUpdatedAt(long value) {
         this.hasUpdatedAt = true;
         this.updatedAt = value;
         return this;
      }

      public PushMessages.MiscInfo mergeFrom(com.google.protobuf.a.b_2 input) {
         while(true) {
            // Field numbers decode from these tags as 18 = 2<<3|2 (label), 24 = 3<<3|0
            // (createdAt), 32 = 4<<3|0, 40 = 5<<3|0 and 48 = 6<<3|0. So only field 1 and field 2
            // are length-delimited.
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            case 10:
               this.setName(input.g());
               break;
            case 18:
               this.setLabel(input.g());
               break;
            case 24:
               this.setCreatedAt(input.c());
               break;
            case 32:
               this.setUpdatedAt(input.c());
               break;
            case 40:
               this.setEnabled(input.f());
               break;
            case 48:
               this.setLevel(input.e());
               break;
            default:
               // Unlisted tags, including a known field number sent with a different wire type,
               // fall through to the inherited a(input, tag).
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public PushMessages.MiscInfo setLabel(String value) {
         this.hasLabel = true;
         this.label = value;
         return this;
      }

      public String getName() {
         return this.name;
      }

      public boolean hasName() {
         return this.hasName;
      }

      public String getLabel() {
         return this.label;
      }

      public boolean hasLabel() {
         return this.hasLabel;
      }

      public long getCreatedAt() {
         return this.createdAt;
      }

      public boolean hasCreatedAt() {
         return this.hasCreatedAt;
      }

      public long getUpdatedAt() {
         return this.updatedAt;
      }

      public boolean hasUpdatedAt() {
         return this.hasUpdatedAt;
      }

      public boolean getEnabled() {
         return this.enabled;
      }

      public boolean hasEnabled() {
         return this.hasEnabled;
      }

      public int getLevel() {
         return this.level;
      }

      public boolean hasLevel() {
         return this.hasLevel;
      }
   }

   /**
    * Three string fields, numbered 1 to 3, each with its own has-flag. They are read back under
    * tags 10, 18 and 26, which step by 8 because each field number is shifted left by three bits.
    */
   public static final class TextMessage extends com.google.protobuf.a.e_2 {
      private boolean hasFirst;
      private boolean hasSecond;
      private boolean hasThird;
      private String first = "";
      private String second = "";
      private String third = "";
      private int memoizedSize = -1;

      public static PushMessages.TextMessage parseFrom(byte[] data) {
         return (PushMessages.TextMessage)(new PushMessages.TextMessage()).a(data);
      }

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.TextMessage setFirst(String value) {
         this.hasFirst = true;
         this.first = value;
         return this;
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         // Fields are written in the order 1, 2, 3, matching the case order in mergeFrom below.
         if(this.hasFirst()) {
            output.a(1, this.getFirst());
         }

         if(this.hasSecond()) {
            output.a(2, this.getSecond());
         }

         if(this.hasThird()) {
            output.a(3, this.getThird());
         }

      }

      @Override
      public int b() {
         int size = 0;
         if(this.hasFirst()) {
            size += com.google.protobuf.a.c_2.b(1, this.getFirst());
         }

         if(this.hasSecond()) {
            size += com.google.protobuf.a.c_2.b(2, this.getSecond());
         }

         if(this.hasThird()) {
            size += com.google.protobuf.a.c_2.b(3, this.getThird());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.TextMessage setSecond(String value) {
         this.hasSecond = true;
         this.second = value;
         return this;
      }

      public PushMessages.TextMessage setThird(String value) {
         this.hasThird = true;
         this.third = value;
         return this;
      }

      public PushMessages.TextMessage mergeFrom(com.google.protobuf.a.b_2 input) {
         while(true) {
            // 26 = 3<<3|2 selects the third string. A repeated tag keeps only the last string
            // read.
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            case 10:
               this.setFirst(input.g());
               break;
            case 18:
               this.setSecond(input.g());
               break;
            case 26:
               this.setThird(input.g());
               break;
            default:
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public String getFirst() {
         return this.first;
      }

      public boolean hasFirst() {
         return this.hasFirst;
      }

      public String getSecond() {
         return this.second;
      }

      public boolean hasSecond() {
         return this.hasSecond;
      }

      public String getThird() {
         return this.third;
      }

      public boolean hasThird() {
         return this.hasThird;
      }
   }

   /**
    * Pairs a field 1 key of type a_2 with a field 2 value that is a whole NumericMessage.
    */
   public static final class WrappedMessage extends com.google.protobuf.a.e_2 {
      private boolean hasKey;
      private boolean hasValue;
      private com.google.protobuf.a.a_2 key = com.google.protobuf.a.a_2.a;
      /**
       * Stays null until setValue runs. getValue returns null while hasValue is false.
       */
      private PushMessages.NumericMessage value = null;
      private int memoizedSize = -1;

      public static PushMessages.WrappedMessage parseFrom(byte[] data) {
         return (PushMessages.WrappedMessage)(new PushMessages.WrappedMessage()).a(data);
      }

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.WrappedMessage setKey(com.google.protobuf.a.a_2 value) {
         this.hasKey = true;
         this.key = value;
         return this;
      }

      public PushMessages.WrappedMessage setValue(PushMessages.NumericMessage value) {
         // Null is rejected before any field changes. This is the only place hasValue is set, so
         // hasValue true always comes with a non-null value.
         if(value == null) {
            throw new NullPointerException();
         } else {
            this.hasValue = true;
            this.value = value;
            return this;
         }
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         if(this.hasKey()) {
            output.a(1, this.getKey());
         }

         if(this.hasValue()) {
            // The nested value is handed to output.a as a whole object. Its fields follow
            // NumericMessage's own numbering inside field 2.
            output.a(2, this.getValue());
         }

      }

      @Override
      public int b() {
         int size = 0;
         if(this.hasKey()) {
            size += com.google.protobuf.a.c_2.b(1, this.getKey());
         }

         if(this.hasValue()) {
            size += com.google.protobuf.a.c_2.b(2, this.getValue());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.WrappedMessage mergeFrom(com.google.protobuf.a.b_2 input) {
         while(true) {
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            case 10:
               this.setKey(input.h());
               break;
            case 18:
               // Tag 18 = 2<<3|2. A new NumericMessage is filled by input.a(value) and then
               // stored. So a second field 2 in the stream replaces the first sub-message rather
               // than merging into it.
               PushMessages.NumericMessage value = new PushMessages.NumericMessage();
               input.a(value);
               this.setValue(value);
               break;
            default:
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public com.google.protobuf.a.a_2 getKey() {
         return this.key;
      }

      public boolean hasKey() {
         return this.hasKey;
      }

      public boolean hasValue() {
         return this.hasValue;
      }

      public PushMessages.NumericMessage getValue() {
         return this.value;
      }
   }

   /**
    * Holds a boolean flag as field 1 and three strings (name, title, description) as fields 2 to
    * 4.
    */
   public static final class FlagMessage extends com.google.protobuf.a.e_2 {
      private boolean hasFlag;
      private boolean hasName;
      private boolean hasTitle;
      private boolean hasDescription;
      private boolean flag = false;
      private String name = "";
      private String title = "";
      private String description = "";
      private int memoizedSize = -1;

      public static PushMessages.FlagMessage parseFrom(byte[] data) {
         return (PushMessages.FlagMessage)(new PushMessages.FlagMessage()).a(data);
      }

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.FlagMessage setName(String value) {
         this.hasName = true;
         this.name = value;
         return this;
      }

      public PushMessages.FlagMessage setFlag(boolean value) {
         this.hasFlag = true;
         this.flag = value;
         return this;
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         // The boolean uses field 1, unlike MiscInfo, where the boolean is field 5. Each class
         // keeps its own numbering, and the same getters and setters can map to different numbers.
         if(this.hasFlag()) {
            output.a(1, this.getFlag());
         }

         if(this.hasName()) {
            output.a(2, this.getName());
         }

         if(this.hasTitle()) {
            output.a(3, this.getTitle());
         }

         if(this.hasDescription()) {
            output.a(4, this.getDescription());
         }

      }

      @Override
      public int b() {
         int size = 0;
         if(this.hasFlag()) {
            size += com.google.protobuf.a.c_2.b(1, this.getFlag());
         }

         if(this.hasName()) {
            size += com.google.protobuf.a.c_2.b(2, this.getName());
         }

         if(this.hasTitle()) {
            size += com.google.protobuf.a.c_2.b(3, this.getTitle());
         }

         if(this.hasDescription()) {
            size += com.google.protobuf.a.c_2.b(4, this.getDescription());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.FlagMessage setTitle(String value) {
         this.hasTitle = true;
         this.title = value;
         return this;
      }

      public PushMessages.FlagMessage mergeFrom(com.google.protobuf.a.b_2 input) {
         while(true) {
            // Tag 8 = 1<<3|0 is the boolean. 18, 26 and 34 are fields 2, 3 and 4, all
            // length-delimited.
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            case 8:
               this.setFlag(input.f());
               break;
            case 18:
               this.setName(input.g());
               break;
            case 26:
               this.setTitle(input.g());
               break;
            case 34:
               this.setDescription(input.g());
               break;
            default:
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public PushMessages.FlagMessage setDescription(String value) {
         this.hasDescription = true;
         this.description = value;
         return this;
      }

      public boolean getFlag() {
         return this.flag;
      }

      public boolean hasFlag() {
         return this.hasFlag;
      }

      public String getName() {
         return this.name;
      }

      public boolean hasName() {
         return this.hasName;
      }

      public String getTitle() {
         return this.title;
      }

      public boolean hasTitle() {
         return this.hasTitle;
      }

      public String getDescription() {
         return this.description;
      }

      public boolean hasDescription() {
         return this.hasDescription;
      }
   }

   /**
    * Six string fields numbered 1 to 6. No parseFrom is declared here, so an instance is created
    * directly and filled through the setters or through the inherited a(input).
    */
   public static final class DeviceInfo2 extends com.google.protobuf.a.e_2 {
      private boolean hasModel;
      private boolean hasBrand;
      private boolean hasVersion;
      private boolean hasImei;
      private boolean hasRegion;
      private boolean hasLocale;
      private String model = "";
      private String brand = "";
      private String version = "";
      private String imei = "";
      private String region = "";
      private String locale = "";
      private int memoizedSize = -1;

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.DeviceInfo2 setModel(String value) {
         this.hasModel = true;
         this.model = value;
         return this;
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         // Every field is a string written with output.a, and b() sizes each one with c_2.b.
         // Changing any field's type means touching the writer, the size and the mergeFrom case
         // together.
         if(this.hasModel()) {
            output.a(1, this.getModel());
         }

         if(this.hasBrand()) {
            output.a(2, this.getBrand());
         }

         if(this.hasVersion()) {
            output.a(3, this.getVersion());
         }

         if(this.hasImei()) {
            output.a(4, this.getImei());
         }

         if(this.hasRegion()) {
            output.a(5, this.getRegion());
         }

         if(this.hasLocale()) {
            output.a(6, this.getLocale());
         }

      }

      @Override
      public int b() {
         // With all six flags set, the total is the sum of six c_2.b terms, one per field number
         // from 1 to 6.
         int size = 0;
         if(this.hasModel()) {
            size += com.google.protobuf.a.c_2.b(1, this.getModel());
         }

         if(this.hasBrand()) {
            size += com.google.protobuf.a.c_2.b(2, this.getBrand());
         }

         if(this.hasVersion()) {
            size += com.google.protobuf.a.c_2.b(3, this.getVersion());
         }

         if(this.hasImei()) {
            size += com.google.protobuf.a.c_2.b(4, this.getImei());
         }

         if(this.hasRegion()) {
            size += com.google.protobuf.a.c_2.b(5, this.getRegion());
         }

         if(this.hasLocale()) {
            size += com.google.protobuf.a.c_2.b(6, this.getLocale());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.DeviceInfo2 setBrand(String value) {
         this.hasBrand = true;
         this.brand = value;
         return this;
      }

      public PushMessages.DeviceInfo2 setVersion(String value) {
         this.hasVersion = true;
         this.version = value;
         return this;
      }

      public PushMessages.DeviceInfo2 setImei(String value) {
         this.hasImei = true;
         this.imei = value;
         return this;
      }

      public PushMessages.DeviceInfo2 setRegion(String value) {
         this.hasRegion = true;
         this.region = value;
         return this;
      }

      public PushMessages.DeviceInfo2 mergeFrom(com.google.protobuf.a.b_2 input) {
         while(true) {
            // The tags run 10, 18, 26, 34, 42, 50, which are fields 1 to 6 with wire type 2. For
            // example, 42 = 5<<3|2 is region.
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            case 10:
               this.setModel(input.g());
               break;
            case 18:
               this.setBrand(input.g());
               break;
            case 26:
               this.setVersion(input.g());
               break;
            case 34:
               this.setImei(input.g());
               break;
            case 42:
               this.setRegion(input.g());
               break;
            case 50:
               this.setLocale(input.g());
               break;
            default:
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public PushMessages.DeviceInfo2 setLocale(String value) {
         this.hasLocale = true;
         this.locale = value;
         return this;
      }

      public String getModel() {
         return this.model;
      }

      public boolean hasModel() {
         return this.hasModel;
      }

      public String getBrand() {
         return this.brand;
      }

      public boolean hasBrand() {
         return this.hasBrand;
      }

      public String getVersion() {
         return this.version;
      }

      public boolean hasVersion() {
         return this.hasVersion;
      }

      public String getImei() {
         return this.imei;
      }

      public boolean hasImei() {
         return this.hasImei;
      }

      public String getRegion() {
         return this.region;
      }

      public boolean hasRegion() {
         return this.hasRegion;
      }

      public String getLocale() {
         return this.locale;
      }

      public boolean hasLocale() {
         return this.hasLocale;
      }
   }

   /**
    * Holds an int field 1 and a string field 2.
    */
   public static final class ValueMessage extends com.google.protobuf.a.e_2 {
      private boolean hasNumber;
      private boolean hasText;
      private int number = 0;
      private String text = "";
      private int memoizedSize = -1;

      public static PushMessages.ValueMessage parseFrom(byte[] data) {
         // Builds the message from raw bytes through the inherited a(byte[]), as the other
         // parseFrom methods do.
         return (PushMessages.ValueMessage)(new PushMessages.ValueMessage()).a(data);
      }

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.ValueMessage setNumber(int value) {
         this.hasNumber = true;
         this.number = value;
         return this;
      }

      public PushMessages.ValueMessage setText(String value) {
         this.hasText = true;
         this.text = value;
         return this;
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         // Field 1 is written with output.a and sized with c_2.c, the same pair used for the int
         // fields in MiscInfo and NumericMessage.
         if(this.hasNumber()) {
            output.a(1, this.getNumber());
         }

         if(this.hasText()) {
            output.a(2, this.getText());
         }

      }

      @Override
      public int b() {
         int size = 0;
         if(this.hasNumber()) {
            size += com.google.protobuf.a.c_2.c(1, this.getNumber());
         }

         if(this.hasText()) {
            size += com.google.protobuf.a.c_2.b(2, this.getText());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.ValueMessage mergeFrom(com.google.protobuf.a.b_2 input) {
         while(true) {
            // Tag 8 = 1<<3|0 reads number, and tag 18 = 2<<3|2 reads text. A stream holding only
            // tag 0 leaves both has-flags false.
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            case 8:
               this.setNumber(input.e());
               break;
            case 18:
               this.setText(input.g());
               break;
            default:
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public int getNumber() {
         return this.number;
      }

      public boolean hasNumber() {
         return this.hasNumber;
      }

      public String getText() {
         return this.text;
      }

      public boolean hasText() {
         return this.hasText;
      }
   }

   /**
    * Holds two strings (fields 1, 2) and an embedded NumericMessage as field 3.
    */
   public static final class NestedMessage extends com.google.protobuf.a.e_2 {
      private boolean hasTitle;
      private boolean hasSubtitle;
      private boolean hasDetail;
      private String title = "";
      private String subtitle = "";
      /**
       * Stays null while hasDetail is false. setDetail refuses null, so the flag and a non-null
       * detail always go together.
       */
      private PushMessages.NumericMessage detail = null;
      private int memoizedSize = -1;

      public static PushMessages.NestedMessage parseFrom(byte[] data) {
         return (PushMessages.NestedMessage)(new PushMessages.NestedMessage()).a(data);
      }

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.NestedMessage setDetail(PushMessages.NumericMessage value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            this.hasDetail = true;
            this.detail = value;
            return this;
         }
      }

      public PushMessages.NestedMessage setTitle(String value) {
         this.hasTitle = true;
         this.title = value;
         return this;
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         if(this.hasTitle()) {
            output.a(1, this.getTitle());
         }

         if(this.hasSubtitle()) {
            output.a(2, this.getSubtitle());
         }

         if(this.hasDetail()) {
            // The sub-message is written as field 3 only when hasDetail is set. Because of the
            // flag, the null starting value never reaches output.a.
            output.a(3, this.getDetail());
         }

      }

      @Override
      public int b() {
         int size = 0;
         if(this.hasTitle()) {
            size += com.google.protobuf.a.c_2.b(1, this.getTitle());
         }

         if(this.hasSubtitle()) {
            size += com.google.protobuf.a.c_2.b(2, this.getSubtitle());
         }

         if(this.hasDetail()) {
            size += com.google.protobuf.a.c_2.b(3, this.getDetail());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.NestedMessage setSubtitle(String value) {
         this.hasSubtitle = true;
         this.subtitle = value;
         return this;
      }

      public PushMessages.NestedMessage mergeFrom(com.google.protobuf.a.b_2 input) {
         while(true) {
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            case 10:
               this.setTitle(input.g());
               break;
            case 18:
               this.setSubtitle(input.g());
               break;
            case 26:
               // Tag 26 = 3<<3|2. The nested bytes fill a fresh NumericMessage, and a later field
               // 3 replaces it rather than adding to it.
               PushMessages.NumericMessage detail = new PushMessages.NumericMessage();
               input.a(detail);
               this.setDetail(detail);
               break;
            default:
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public String getTitle() {
         return this.title;
      }

      public boolean hasTitle() {
         return this.hasTitle;
      }

      public String getSubtitle() {
         return this.subtitle;
      }

      public boolean hasSubtitle() {
         return this.hasSubtitle;
      }

      public boolean hasDetail() {
         return this.hasDetail;
      }

      public PushMessages.NumericMessage getDetail() {
         return this.detail;
      }
   }

   /**
    * Ten optional fields. Code, rank and priority are ints (1, 5, 10), payload is an embedded
    * NumericMessage (9), and the other six fields are strings.
    */
   public static final class ExtendedMessage extends com.google.protobuf.a.e_2 {
      private boolean hasCode;
      private boolean hasName;
      private boolean hasSummary;
      private boolean hasAuthor;
      private boolean hasRank;
      private boolean hasTitle;
      private boolean hasUrl;
      private boolean hasExtra;
      private boolean hasPayload;
      private boolean hasPriority;
      private int code = 0;
      private String name = "";
      private String summary = "";
      private String author = "";
      private int rank = 0;
      private String title = "";
      private String url = "";
      private String extra = "";
      /**
       * Null until setPayload is called. Because that setter rejects null, hasPayload true always
       * means a non-null payload.
       */
      private PushMessages.NumericMessage payload = null;
      private int priority = 0;
      private int memoizedSize = -1;

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.ExtendedMessage setCode(int value) {
         this.hasCode = true;
         this.code = value;
         return this;
      }

      public PushMessages.ExtendedMessage setPayload(PushMessages.NumericMessage value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            this.hasPayload = true;
            this.payload = value;
            return this;
         }
      }

      public PushMessages.ExtendedMessage setName(String value) {
         this.hasName = true;
         this.name = value;
         return this;
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         if(this.hasCode()) {
            // Field 1 alone uses output.b, is sized with c_2.d and is read with input.i(). Rank
            // and priority use output.a, c_2.c and input.e(). Each field must keep the same trio
            // across a(output), b() and mergeFrom, or the cached size will not match the bytes
            // written.
            output.b(1, this.getCode());
         }

         if(this.hasName()) {
            output.a(2, this.getName());
         }

         if(this.hasSummary()) {
            output.a(3, this.getSummary());
         }

         if(this.hasAuthor()) {
            output.a(4, this.getAuthor());
         }

         if(this.hasRank()) {
            output.a(5, this.getRank());
         }

         if(this.hasTitle()) {
            output.a(6, this.getTitle());
         }

         if(this.hasUrl()) {
            output.a(7, this.getUrl());
         }

         if(this.hasExtra()) {
            output.a(8, this.getExtra());
         }

         if(this.hasPayload()) {
            output.a(9, this.getPayload());
         }

         if(this.hasPriority()) {
            output.a(10, this.getPriority());
         }

      }

      @Override
      public int b() {
         // The total covers up to ten terms. Any field added to a(output) needs its term here too,
         // because a() trusts this cached number.
         int size = 0;
         if(this.hasCode()) {
            size += com.google.protobuf.a.c_2.d(1, this.getCode());
         }

         if(this.hasName()) {
            size += com.google.protobuf.a.c_2.b(2, this.getName());
         }

         if(this.hasSummary()) {
            size += com.google.protobuf.a.c_2.b(3, this.getSummary());
         }

         if(this.hasAuthor()) {
            size += com.google.protobuf.a.c_2.b(4, this.getAuthor());
         }

         if(this.hasRank()) {
            size += com.google.protobuf.a.c_2.c(5, this.getRank());
         }

         if(this.hasTitle()) {
            size += com.google.protobuf.a.c_2.b(6, this.getTitle());
         }

         if(this.hasUrl()) {
            size += com.google.protobuf.a.c_2.b(7, this.getUrl());
         }

         if(this.hasExtra()) {
            size += com.google.protobuf.a.c_2.b(8, this.getExtra());
         }

         if(this.hasPayload()) {
            size += com.google.protobuf.a.c_2.b(9, this.getPayload());
         }

         if(this.hasPriority()) {
            size += com.google.protobuf.a.c_2.c(10, this.getPriority());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.ExtendedMessage setRank(int value) {
         this.hasRank = true;
         this.rank = value;
         return this;
      }

      public PushMessages.ExtendedMessage mergeFrom(com.google.protobuf.a.b_2 input) {
         while(true) {
            int tag = input.a();
            // The numbers decode from the tags, for example 40 = 5<<3|0 (rank), 74 = 9<<3|2
            // (payload) and 80 = 10<<3|0 (priority). The string fields use tags ending in wire
            // type 2: 18, 26, 34, 50, 58 and 66.
            switch(tag) {
            case 0:
               return this;
            case 8:
               this.setCode(input.i());
               break;
            case 18:
               this.setName(input.g());
               break;
            case 26:
               this.setSummary(input.g());
               break;
            case 34:
               this.setAuthor(input.g());
               break;
            case 40:
               this.setRank(input.e());
               break;
            case 50:
               this.setTitle(input.g());
               break;
            case 58:
               this.setUrl(input.g());
               break;
            case 66:
               this.setExtra(input.g());
               break;
            case 74:
               // The payload is parsed into a new NumericMessage each time tag 74 appears, so only
               // the last occurrence survives.
               PushMessages.NumericMessage payload = new PushMessages.NumericMessage();
               input.a(payload);
               this.setPayload(payload);
               break;
            case 80:
               this.setPriority(input.e());
               break;
            default:
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public PushMessages.ExtendedMessage setSummary(String value) {
         this.hasSummary = true;
         this.summary = value;
         return this;
      }

      public PushMessages.ExtendedMessage setAuthor(String value) {
         this.hasAuthor = true;
         this.author = value;
         return this;
      }

      public PushMessages.ExtendedMessage setPriority(int value) {
         this.hasPriority = true;
         this.priority = value;
         return this;
      }

      public PushMessages.ExtendedMessage setTitle(String value) {
         this.hasTitle = true;
         this.title = value;
         return this;
      }

      public PushMessages.ExtendedMessage setUrl(String value) {
         this.hasUrl = true;
         this.url = value;
         return this;
      }

      public PushMessages.ExtendedMessage setExtra(String value) {
         this.hasExtra = true;
         this.extra = value;
         return this;
      }

      public int getCode() {
         return this.code;
      }

      public boolean hasCode() {
         return this.hasCode;
      }

      public String getName() {
         return this.name;
      }

      public boolean hasName() {
         return this.hasName;
      }

      public String getSummary() {
         return this.summary;
      }

      public boolean hasSummary() {
         return this.hasSummary;
      }

      public String getAuthor() {
         return this.author;
      }

      public boolean hasAuthor() {
         return this.hasAuthor;
      }

      public int getRank() {
         return this.rank;
      }

      public boolean hasRank() {
         return this.hasRank;
      }

      public String getTitle() {
         return this.title;
      }

      public boolean hasTitle() {
         return this.hasTitle;
      }

      public String getUrl() {
         return this.url;
      }

      public boolean hasUrl() {
         return this.hasUrl;
      }

      public String getExtra() {
         return this.extra;
      }

      public boolean hasExtra() {
         return this.hasExtra;
      }

      public boolean hasPayload() {
         return this.hasPayload;
      }

      public PushMessages.NumericMessage getPayload() {
         return this.payload;
      }

      public int getPriority() {
         return this.priority;
      }

      public boolean hasPriority() {
         return this.hasPriority;
      }
   }

   /**
    * Eleven optional fields: count (1), timestamp (2), five strings (3 to 7), three ints mode,
    * level and weight (8 to 10), and note (11).
    */
   public static final class LargeRecord extends com.google.protobuf.a.e_2 {
      private boolean hasCount;
      private boolean hasTimestamp;
      private boolean hasTitle;
      private boolean hasSummary;
      private boolean hasKind;
      private boolean hasSubject;
      private boolean hasDescription;
      private boolean hasMode;
      private boolean hasLevel;
      private boolean hasWeight;
      private boolean hasNote;
      private int count = 0;
      private long timestamp = 0L;
      private String title = "";
      private String summary = "";
      private String kind = "";
      private String subject = "";
      private String description = "";
      /**
       * Starts at 1 rather than 0, so getMode returns 1 while hasMode is false. That value is
       * still not written unless setMode or mergeFrom sets the flag.
       */
      private int mode = 1;
      private int level = 0;
      private int weight = 0;
      private String note = "";
      private int memoizedSize = -1;

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.LargeRecord setCount(int value) {
         this.hasCount = true;
         this.count = value;
         return this;
      }

      public PushMessages.LargeRecord setTimestamp(long value) {
         this.hasTimestamp = true;
         this.timestamp = value;
         return this;
      }

      public PushMessages.LargeRecord setTitle(String value) {
         this.hasTitle = true;
         this.title = value;
         return this;
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         if(this.hasCount()) {
            output.a(1, this.getCount());
         }

         if(this.hasTimestamp()) {
            // timestamp goes through output.b, is sized with c_2.d and is read with input.d().
            // This differs from MiscInfo's long fields, which use output.a, c_2.c and input.c().
            // The two classes are not interchangeable on the wire even though both use wire type
            // 0.
            output.b(2, this.getTimestamp());
         }

         if(this.hasTitle()) {
            output.a(3, this.getTitle());
         }

         if(this.hasSummary()) {
            output.a(4, this.getSummary());
         }

         if(this.hasKind()) {
            output.a(5, this.getKind());
         }

         if(this.hasSubject()) {
            output.a(6, this.getSubject());
         }

         if(this.hasDescription()) {
            output.a(7, this.getDescription());
         }

         if(this.hasMode()) {
            output.a(8, this.getMode());
         }

         if(this.hasLevel()) {
            output.a(9, this.getLevel());
         }

         if(this.hasWeight()) {
            output.a(10, this.getWeight());
         }

         if(this.hasNote()) {
            output.a(11, this.getNote());
         }

      }

      @Override
      public int b() {
         // Adds one term per flagged field. Setting only count and note gives c_2.c(1, count) +
         // c_2.b(11, note).
         int size = 0;
         if(this.hasCount()) {
            size += com.google.protobuf.a.c_2.c(1, this.getCount());
         }

         if(this.hasTimestamp()) {
            size += com.google.protobuf.a.c_2.d(2, this.getTimestamp());
         }

         if(this.hasTitle()) {
            size += com.google.protobuf.a.c_2.b(3, this.getTitle());
         }

         if(this.hasSummary()) {
            size += com.google.protobuf.a.c_2.b(4, this.getSummary());
         }

         if(this.hasKind()) {
            size += com.google.protobuf.a.c_2.b(5, this.getKind());
         }

         if(this.hasSubject()) {
            size += com.google.protobuf.a.c_2.b(6, this.getSubject());
         }

         if(this.hasDescription()) {
            size += com.google.protobuf.a.c_2.b(7, this.getDescription());
         }

         if(this.hasMode()) {
            size += com.google.protobuf.a.c_2.c(8, this.getMode());
         }

         if(this.hasLevel()) {
            size += com.google.protobuf.a.c_2.c(9, this.getLevel());
         }

         if(this.hasWeight()) {
            size += com.google.protobuf.a.c_2.c(10, this.getWeight());
         }

         if(this.hasNote()) {
            size += com.google.protobuf.a.c_2.b(11, this.getNote());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.LargeRecord setMode(int value) {
         this.hasMode = true;
         this.mode = value;
         return this;
      }

      public PushMessages.LargeRecord setKind(String value) {
         this.hasKind = true;
         this.kind = value;
         return this;
      }

      public PushMessages.LargeRecord setLevel(int value) {
         this.hasLevel = true;
         this.level = value;
         return this;
      }

      public PushMessages.LargeRecord setSubject(String value) {
         this.hasSubject = true;
         this.subject = value;
         return this;
      }

      public PushMessages.LargeRecord setWeight(int value) {
         this.hasWeight = true;
         this.weight = value;
         return this;
      }

      public PushMessages.LargeRecord setDescription(String value) {
         this.hasDescription = true;
         this.description = value;
         return this;
      }

      public PushMessages.LargeRecord setNote(String value) {
         this.hasNote = true;
         this.note = value;
         return this;
      }

      public PushMessages.LargeRecord mergeFrom(com.google.protobuf.a.b_2 input) {
         while(true) {
            int tag = input.a();
            // The tags decode as 16 = 2<<3|0 (timestamp), 64 = 8<<3|0 (mode) and 90 = 11<<3|2
            // (note). The strings in fields 3 to 7 use 26 through 58 in steps of 8.
            switch(tag) {
            case 0:
               return this;
            case 8:
               this.setCount(input.e());
               break;
            case 16:
               this.setTimestamp(input.d());
               break;
            case 26:
               this.setTitle(input.g());
               break;
            case 34:
               this.setSummary(input.g());
               break;
            case 42:
               this.setKind(input.g());
               break;
            case 50:
               this.setSubject(input.g());
               break;
            case 58:
               this.setDescription(input.g());
               break;
            case 64:
               this.setMode(input.e());
               break;
            case 72:
               this.setLevel(input.e());
               break;
            case 80:
               this.setWeight(input.e());
               break;
            case 90:
               this.setNote(input.g());
               break;
            default:
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public PushMessages.LargeRecord setSummary(String value) {
         this.hasSummary = true;
         this.summary = value;
         return this;
      }

      public int getCount() {
         return this.count;
      }

      public boolean hasCount() {
         return this.hasCount;
      }

      public long getTimestamp() {
         return this.timestamp;
      }

      public boolean hasTimestamp() {
         return this.hasTimestamp;
      }

      public String getTitle() {
         return this.title;
      }

      public boolean hasTitle() {
         return this.hasTitle;
      }

      public String getSummary() {
         return this.summary;
      }

      public boolean hasSummary() {
         return this.hasSummary;
      }

      public String getKind() {
         return this.kind;
      }

      public boolean hasKind() {
         return this.hasKind;
      }

      public String getSubject() {
         return this.subject;
      }

      public boolean hasSubject() {
         return this.hasSubject;
      }

      /**
       * Resets both the flag and the value. Subject then drops out of a(output) and out of the
       * next b(), and getSubject returns an empty string again.
       */
      public PushMessages.LargeRecord clearSubject() {
         this.hasSubject = false;
         this.subject = "";
         return this;
      }

      public String getDescription() {
         return this.description;
      }

      public boolean hasDescription() {
         return this.hasDescription;
      }

      public boolean hasMode() {
         return this.hasMode;
      }

      public int getMode() {
         return this.mode;
      }

      public int getLevel() {
         return this.level;
      }

      public boolean hasLevel() {
         return this.hasLevel;
      }

      public int getWeight() {
         return this.weight;
      }

      public boolean hasWeight() {
         return this.hasWeight;
      }

      public String getNote() {
         return this.note;
      }

      public boolean hasNote() {
         return this.hasNote;
      }
   }

   /**
    * Holds a boolean as field 1 and three ints as fields 3, 4 and 5. No field 2 is defined, so a
    * field 2 in the stream goes to the inherited a(input, tag).
    */
   public static final class NumericMessage extends com.google.protobuf.a.e_2 {
      private boolean hasEnabled;
      private boolean hasCount;
      private boolean hasOffset;
      private boolean hasLimit;
      private boolean enabled = false;
      private int count = 0;
      private int offset = 0;
      private int limit = 0;
      private int memoizedSize = -1;

      public static PushMessages.NumericMessage parseFrom(byte[] data) {
         // Used on its own here. WrappedMessage, NestedMessage and ExtendedMessage fill instances
         // of this class through input.a rather than through this method.
         return (PushMessages.NumericMessage)(new PushMessages.NumericMessage()).a(data);
      }

      @Override
      public int a() {
         if(this.memoizedSize < 0) {
            this.b();
         }

         return this.memoizedSize;
      }

      @Override
      public com.google.protobuf.a.e_2 a(com.google.protobuf.a.b_2 input) {
         return this.mergeFrom(input);
      }

      public PushMessages.NumericMessage setCount(int value) {
         this.hasCount = true;
         this.count = value;
         return this;
      }

      public PushMessages.NumericMessage setEnabled(boolean value) {
         this.hasEnabled = true;
         this.enabled = value;
         return this;
      }

      @Override
      public void a(com.google.protobuf.a.c_2 output) throws IOException {
         if(this.hasEnabled()) {
            output.a(1, this.getEnabled());
         }

         if(this.hasCount()) {
            // Count is field 3, not 2, so its output and size both use 3, and mergeFrom reads it
            // under tag 24.
            output.a(3, this.getCount());
         }

         if(this.hasOffset()) {
            output.a(4, this.getOffset());
         }

         if(this.hasLimit()) {
            output.a(5, this.getLimit());
         }

      }

      @Override
      public int b() {
         // With enabled and limit set, the total is c_2.b(1, enabled) + c_2.c(5, limit). Fields 3
         // and 4 add nothing while their flags are false.
         int size = 0;
         if(this.hasEnabled()) {
            size += com.google.protobuf.a.c_2.b(1, this.getEnabled());
         }

         if(this.hasCount()) {
            size += com.google.protobuf.a.c_2.c(3, this.getCount());
         }

         if(this.hasOffset()) {
            size += com.google.protobuf.a.c_2.c(4, this.getOffset());
         }

         if(this.hasLimit()) {
            size += com.google.protobuf.a.c_2.c(5, this.getLimit());
         }

         this.memoizedSize = size;
         return size;
      }

      public PushMessages.NumericMessage setOffset(int value) {
         this.hasOffset = true;
         this.offset = value;
         return this;
      }

      public PushMessages.NumericMessage setLimit(int value) {
         this.hasLimit = true;
         this.limit = value;
         return this;
      }

      public PushMessages.NumericMessage mergeFrom(com.google.protobuf.a.b_2 input) {
         while(true) {
            int tag = input.a();
            // Tag 8 = 1<<3|0 is enabled. 24 = 3<<3|0, 32 = 4<<3|0 and 40 = 5<<3|0 are count,
            // offset and limit.
            switch(tag) {
            case 0:
               return this;
            case 8:
               this.setEnabled(input.f());
               break;
            case 24:
               this.setCount(input.e());
               break;
            case 32:
               this.setOffset(input.e());
               break;
            case 40:
               this.setLimit(input.e());
               break;
            default:
               if(!this.a(input, tag)) {
                  return this;
               }
            }
         }
      }

      public boolean getEnabled() {
         return this.enabled;
      }

      public boolean hasEnabled() {
         return this.hasEnabled;
      }

      public int getCount() {
         return this.count;
      }

      public boolean hasCount() {
         return this.hasCount;
      }

      public int getOffset() {
         return this.offset;
      }

      public boolean hasOffset() {
         return this.hasOffset;
      }

      public int getLimit() {
         return this.limit;
      }

      public boolean hasLimit() {
         return this.hasLimit;
      }
   }
}
