/*
 * A Parcelable record of one item with many descriptive fields and an optional nested Reminder.
 * The no-argument constructor leaves the field defaults in place, while the parcel constructor
 * overwrites every field from the stream. writeToParcel and the parcel constructor share one fixed
 * field order that differs from the declaration order, so both must change together.
 */
package org.velreren.video.module.collection.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class QidanInfor implements Parcelable {
    /**
     * CREATOR is how Parcel, and createTypedArrayList in CollectionExBean, rebuild items; it calls
     * the protected parcel constructor.
     */
    public static final Creator<QidanInfor> CREATOR = new Creator<QidanInfor>() {
        @Override
        public QidanInfor createFromParcel(Parcel parcel) {
            return new QidanInfor(parcel);
        }

        @Override
        public QidanInfor[] newArray(int i) {
            return new QidanInfor[i];
        }
    };
    /**
     * These starting values, such as empty strings and -1, hold only for objects built with the
     * no-argument constructor. A parcel read replaces them, including with a null string.
     */
    public String name = "";
    public String subtitle = "";
    public int status = -1;
    public long timestamp = -1;
    public int type = -1;
    public String coverUrl = "";
    public String url = "";
    public String author = "";
    public int order = -1;
    public int total = -1;
    public int progress = -1;
    /**
     * Null is allowed here: writeParcelable writes a null marker and readParcelable returns null
     * for it.
     */
    public Reminder reminder = null;
    public int flag = -1;
    public String ext = "";
    public int rank = 0;
    public String label = "";
    public int mode = 0;
    public boolean finished = false;
    public int subscribeCount = 0;
    public String posterUrl = "";
    public String publisher = "";
    public String category = "";
    public String remark = "";
    /**
     * Fields from here on have no initializer, so a new object has null strings and zero numbers.
     */
    public String desc;
    public String videoName;
    public String tvId;
    public int duration;
    public int playOrder;
    public String path;
    public String imageUrl;
    public String shareUrl;
    public String summary;
    public int viewCount;
    public int favCount;
    public int playCount;
    public int commentCount;
    public int likeCount;
    public int shareCount;
    public long createTime;
    public int offset;
    public int limit;
    public String channel;
    public int sort;
    public long size;
    /**
     * These private flags have no accessors in this class, but they are still carried in the
     * parcel as bytes.
     */
    private boolean hidden = false;
    private boolean locked = false;
    private boolean pinned = false;
    public int version;

    public QidanInfor() {

    }

    /**
     * Reads in the writeToParcel order, not the declaration order: desc and summary follow
     * progress, and the counts follow subscribeCount.
     */
    protected QidanInfor(Parcel in) {
        this.name = in.readString();
        this.subtitle = in.readString();
        this.status = in.readInt();
        this.timestamp = in.readLong();
        this.type = in.readInt();
        this.coverUrl = in.readString();
        this.url = in.readString();
        this.author = in.readString();
        this.order = in.readInt();
        this.total = in.readInt();
        this.progress = in.readInt();
        this.desc = in.readString();
        this.summary = in.readString();
        // size is a long; reading it with readInt would misalign every later field.
        this.size = in.readLong();
        this.path = in.readString();
        this.imageUrl = in.readString();
        this.shareUrl = in.readString();
        this.tvId = in.readString();
        this.duration = in.readInt();
        this.videoName = in.readString();
        this.playOrder = in.readInt();
        // The Reminder class loader lets readParcelable find the nested class.
        this.reminder = in.readParcelable(Reminder.class.getClassLoader());
        this.flag = in.readInt();
        this.ext = in.readString();
        this.rank = in.readInt();
        this.label = in.readString();
        this.mode = in.readInt();
        // A boolean travels as one byte, and any nonzero value reads as true.
        this.finished = in.readByte() != 0;
        this.subscribeCount = in.readInt();
        this.viewCount = in.readInt();
        this.favCount = in.readInt();
        this.playCount = in.readInt();
        this.commentCount = in.readInt();
        this.likeCount = in.readInt();
        this.shareCount = in.readInt();
        this.createTime = in.readLong();
        this.offset = in.readInt();
        this.limit = in.readInt();
        this.posterUrl = in.readString();
        this.channel = in.readString();
        this.publisher = in.readString();
        this.category = in.readString();
        this.sort = in.readInt();
        // hidden, locked and pinned sit between sort and remark in the stream.
        this.hidden = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.pinned = in.readByte() != 0;
        this.remark = in.readString();
        this.version = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.subtitle);
        parcel.writeInt(this.status);
        parcel.writeLong(this.timestamp);
        parcel.writeInt(this.type);
        parcel.writeString(this.coverUrl);
        parcel.writeString(this.url);
        parcel.writeString(this.author);
        parcel.writeInt(this.order);
        parcel.writeInt(this.total);
        parcel.writeInt(this.progress);
        parcel.writeString(this.desc);
        parcel.writeString(this.summary);
        parcel.writeLong(this.size);
        parcel.writeString(this.path);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.shareUrl);
        parcel.writeString(this.tvId);
        parcel.writeInt(this.duration);
        parcel.writeString(this.videoName);
        parcel.writeInt(this.playOrder);
        // Writes the nested Reminder with the same flags, or a null marker when reminder is null.
        parcel.writeParcelable(this.reminder, i);
        parcel.writeInt(this.flag);
        parcel.writeString(this.ext);
        parcel.writeInt(this.rank);
        parcel.writeString(this.label);
        parcel.writeInt(this.mode);
        parcel.writeByte((byte) (this.finished ? 1 : 0));
        parcel.writeInt(this.subscribeCount);
        parcel.writeInt(this.viewCount);
        parcel.writeInt(this.favCount);
        parcel.writeInt(this.playCount);
        parcel.writeInt(this.commentCount);
        parcel.writeInt(this.likeCount);
        parcel.writeInt(this.shareCount);
        parcel.writeLong(this.createTime);
        parcel.writeInt(this.offset);
        parcel.writeInt(this.limit);
        parcel.writeString(this.posterUrl);
        parcel.writeString(this.channel);
        parcel.writeString(this.publisher);
        parcel.writeString(this.category);
        parcel.writeInt(this.sort);
        parcel.writeByte((byte) (this.hidden ? 1 : 0));
        parcel.writeByte((byte) (this.locked ? 1 : 0));
        parcel.writeByte((byte) (this.pinned ? 1 : 0));
        parcel.writeString(this.remark);
        // version is last in both methods, so a field added at the end of both keeps every earlier
        // value in place.
        parcel.writeInt(this.version);
    }

    /**
     * A static nested Parcelable, so it holds no reference to an outer QidanInfor and can be built
     * on its own. It has its own eleven-field layout.
     */
    public static class Reminder implements Parcelable {
        public String title = "";
        public String subtitle = "";
        public int type = -1;
        public String time = "";
        /**
         * startTime is the only long in the Reminder layout; it is written with writeLong and read
         * with readLong.
         */
        public long startTime = -1;
        public int status = -1;
        public String channel = "";
        public String tvId = "";
        public String albumId = "";
        public String url = "";
        public int remindStatus = 0;
        public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
            @Override
            public Reminder createFromParcel(Parcel in) {
                return new Reminder(in);
            }

            @Override
            public Reminder[] newArray(int size) {
                return new Reminder[size];
            }
        };

        public Reminder() {
        }

        /**
         * Reads the eleven fields in the same order that writeToParcel below writes them.
         */
        protected Reminder(Parcel in) {
            this.title = in.readString();
            this.subtitle = in.readString();
            this.type = in.readInt();
            this.time = in.readString();
            this.startTime = in.readLong();
            this.status = in.readInt();
            this.channel = in.readString();
            this.tvId = in.readString();
            this.albumId = in.readString();
            this.url = in.readString();
            this.remindStatus = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must mirror the parcel constructor above, with remindStatus last in
         * both.
         */
        @Override
        public void writeToParcel(Parcel out, int i) {
            out.writeString(this.title);
            out.writeString(this.subtitle);
            out.writeInt(this.type);
            out.writeString(this.time);
            out.writeLong(this.startTime);
            out.writeInt(this.status);
            out.writeString(this.channel);
            out.writeString(this.tvId);
            out.writeString(this.albumId);
            out.writeString(this.url);
            out.writeInt(this.remindStatus);
        }
    }
}
