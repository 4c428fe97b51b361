/*
 * Holds the data of one sendable prop, such as ids, counts, names, image links, cost and flags,
 * and moves it through a Parcel field by field. writeToParcel and the protected constructor walk
 * the same thirty fields in the same order. The parcel carries no field names or tags, so the two
 * lists must stay in lockstep, or every later value is read from the wrong offset.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPSendPropEntity implements Parcelable 
{
    private long propId;
    private int count;
    private int status;
    private String propName;
    /**
     * Defaults to 1 for objects made with the no-arg constructor. An object read from a parcel
     * takes whatever value was written.
     */
    private int propType = 1;
    private int quantity;
    private long expireTime;
    /**
     * Starts as an empty string rather than null, but after unparceling it holds the value that
     * was read, which is null if null was written.
     */
    public String text = "";
    private String iconUrl;
    private String thumbUrl;
    private String desc;
    private long createTime;
    private int level;
    private long userId;
    private int sendType;
    private int priority;
    private int rank;
    private int maxCount;
    private String title;
    private int cost;
    private int coinCount;
    private String token;
    private String jumpUrl;
    private boolean free;
    private boolean enabled;
    private int sortOrder;
    private long updateTime;
    private String remark;
    private int version;
    private String extra;

    public static final Creator<PPSendPropEntity> CREATOR = new Creator() 
    {
        public PPSendPropEntity create(Parcel source)
        {
            return new PPSendPropEntity(source);
        }
        
        public PPSendPropEntity[] createArray(int size)
        {
            return new PPSendPropEntity[size];
        }
        
        @Override
        public PPSendPropEntity createFromParcel(Parcel source)
        {
            return create(source);
        }
        
        @Override
        public Object[] newArray(int size)
        {
            return createArray(size);
        }
    };

    /**
     * Leaves every field at its declared default: propType is 1, text is empty, and the rest are
     * zero, false or null.
     */
    public PPSendPropEntity() 
    {

    }

    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
    	// This sequence is the wire format: a long, then two ints, then a string, and so on. A new
    	// field must go in at the same position in the Parcel constructor.
    	dest.writeLong(propId);
        dest.writeInt(count);
        dest.writeInt(status);
        dest.writeString(propName);
        dest.writeInt(propType);
        dest.writeInt(quantity);
        dest.writeLong(expireTime);
        dest.writeString(text);
        dest.writeString(iconUrl);
        dest.writeString(thumbUrl);
        dest.writeString(desc);
        dest.writeLong(createTime);
        dest.writeInt(level);
        dest.writeLong(userId);
        dest.writeInt(sendType);
        dest.writeInt(priority);
        dest.writeInt(rank);
        dest.writeInt(maxCount);
        dest.writeString(title);
        dest.writeInt(cost);
        dest.writeInt(coinCount);
        dest.writeString(token);
        dest.writeString(jumpUrl);
        // Each boolean is written as one byte, 1 for true and 0 for false. The constructor reads
        // it back with != 0, so any nonzero byte means true.
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(sortOrder);
        dest.writeLong(updateTime);
        dest.writeString(remark);
        dest.writeInt(version);
        dest.writeString(extra);
    }

    protected PPSendPropEntity(Parcel source) 
    {
        propId = source.readLong();
        count = source.readInt();
        status = source.readInt();
        propName = source.readString();
        propType = source.readInt();
        quantity = source.readInt();
        expireTime = source.readLong();
        text = source.readString();
        iconUrl = source.readString();
        thumbUrl = source.readString();
        desc = source.readString();
        createTime = source.readLong();
        level = source.readInt();
        userId = source.readLong();
        sendType = source.readInt();
        priority = source.readInt();
        rank = source.readInt();
        maxCount = source.readInt();
        title = source.readString();
        cost = source.readInt();
        coinCount = source.readInt();
        token = source.readString();
        jumpUrl = source.readString();
        free = source.readByte() != 0;
        enabled = source.readByte() != 0;
        sortOrder = source.readInt();
        updateTime = source.readLong();
        remark = source.readString();
        version = source.readInt();
        extra = source.readString();
    }
}
