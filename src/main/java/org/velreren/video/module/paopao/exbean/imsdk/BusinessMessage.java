/*
 * Extends the common message fields with sender, receiver, chat and status data plus a parcelable
 * body model, and supports both Parcel and Java serialization. The parent's fields are written
 * first, then this class's fields in a fixed order that the Parcel constructor reads back exactly.
 * Messages sort by their inherited date, and equality depends on the message id and the unread
 * flag.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * msg detail
 */
public class BusinessMessage
        extends CommonMessage implements Parcelable, Serializable, Comparable
{
    private int subType;
    private String targetId;
    private String fromName;
    private String fromId;
    private String toId;
    /**
     * Defaults to 1 when the message is built with the no-arg constructor.
     */
    private int chatType = 1;
    private int retryCount;
    private long sendTime;
    private boolean unread;
    private boolean deleted;
    private boolean starred;
    private String extraInfo;
    
    private BaseModel messageBody;


    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException if another is not a BusinessMessage; otherwise it delegates to
        // the date comparison.
        BusinessMessage next = (BusinessMessage) another;
        return compareSendTime(next);
    }
    public BusinessMessage()
    {
        // Passes an empty string as the inherited body.
        super("");
    }
    
    
    public BusinessMessage(Parcel in)
    {
        super(in);
        subType = in.readInt();
        targetId = in.readString();
        fromName = in.readString();
        fromId = in.readString();
        toId = in.readString();
        chatType = in.readInt();
        extraInfo = in.readString();
        retryCount = in.readInt();
        sendTime =in.readLong();
        // The three flags travel as ints rather than bytes. The writer uses 1 and 0, and any
        // nonzero value reads as true.
        unread = in.readInt() != 0;
        deleted = in.readInt() != 0;
        starred = in.readInt() != 0;
        
        // The body is resolved with this class's loader. A messageBody written as null reads back
        // as null.
        messageBody = in.readParcelable(BusinessMessage.class.getClassLoader());
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(subType);
        dest.writeString(targetId);
        dest.writeString(fromName);
        dest.writeString(fromId);
        dest.writeString(toId);
        dest.writeInt(chatType);
        dest.writeString(extraInfo);
        dest.writeInt(retryCount);
        dest.writeLong(sendTime);
        dest.writeInt(unread ? 1 : 0);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeInt(starred ? 1 : 0);
              
        dest.writeParcelable(messageBody, flags);
    }
    
    
    public static final Creator<BusinessMessage> CREATOR = new Creator()
    {
        public BusinessMessage create(Parcel source)
        {
            return new BusinessMessage(source);
        }
        
        public BusinessMessage[] createArray(int size)
        {
            return new BusinessMessage[size];
        }
        
        @Override
        public BusinessMessage createFromParcel(Parcel source)
        {
            return create(source);
        }
        
        @Override
        public Object[] newArray(int size)
        {
            return createArray(size);
        }
    };
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public String getTargetId() {
        return targetId;
    }

    public boolean getUnread() { return unread; }

    /**
     * 升序排列
     */
    public int compareSendTime(BusinessMessage next) {
        // Uses the inherited date field and orders ascending. For example, a date of 5 against 9
        // gives -1, 9 against 5 gives 1, and equal dates give 0.
        return this.date == next.getDate() ? 0 : this.date > next.getDate() ? 1 : -1;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof BusinessMessage)
        {
            BusinessMessage msg = (BusinessMessage) obj;
            // Both ids must be non-empty, so messages with null or empty ids never compare equal.
            // Matching ids also need the same unread flag.
            return !TextUtils.isEmpty(getMessageId()) && !TextUtils.isEmpty(msg.getMessageId()) &&
                    TextUtils.equals(getMessageId(), msg.getMessageId()) && unread == ((BusinessMessage)obj).getUnread();
        }
        
        return false;
    }


    @Override
    public int hashCode() {
        // A null messageId hashes as 0; two equal messages with the same id
        // hash the same because unread is left out of the hash.
        String messageId = getMessageId();
        return 31 + (messageId == null ? 0 : messageId.hashCode());
    }
}
