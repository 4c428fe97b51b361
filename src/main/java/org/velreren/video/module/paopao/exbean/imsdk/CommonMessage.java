/*
 * Holds the fields shared by the message types that extend it: body, date, sender and receiver,
 * ids, status codes, mention list and extras. It supports both Parcel and Java serialization.
 * Subclasses call writeToParcel and the Parcel constructor first, so this fixed field order heads
 * their parcel data, and any change here shifts every subclass read.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * msg common info
 */
public class CommonMessage
        implements Parcelable,Serializable
{
    protected String body;
    protected long date;
    protected String from;
    protected String to;
    protected long storeId;  //本地存储id
    protected String hint;
    protected String messageId;
    protected int sendStatus; //发送状态
    protected int storeStatus; //本地存储状态
    protected boolean fromCloudStore; //是否是从云端同步回来的消息
    protected String groupId;
    protected List<String> atList;
    protected int encryptType;
    protected String extra;

    public CommonMessage(String body)
    {
        this.body = body;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order differs from the declaration order. The Parcel constructor reads date,
        // body, hint and the rest in exactly this sequence.
        dest.writeLong(date);
        dest.writeString(body);
        dest.writeString(hint);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(messageId);
        dest.writeString(groupId);
        dest.writeLong(storeId);
        dest.writeInt(storeStatus);
        // The list is written with writeStringList and read with createStringArrayList. A null
        // list stays null, and a non-null list comes back as a new ArrayList.
        dest.writeStringList(atList);
        dest.writeInt(sendStatus);
        dest.writeInt(encryptType);
        // Written as one byte, 1 or 0, and read back as true for any nonzero value.
        dest.writeByte((byte) (fromCloudStore ? 1 : 0));
        dest.writeString(extra);
    }

    /**
     * Subclass constructors call this through super(in). It leaves the parcel positioned right
     * after extra, so their own reads follow from there.
     */
    protected CommonMessage(Parcel in) {
        this.date = in.readLong();
        this.body = in.readString();
        this.hint = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.messageId = in.readString();
        this.groupId = in.readString();
        this.storeId = in.readLong();
        this.storeStatus = in.readInt();
        this.atList = in.createStringArrayList();
        this.sendStatus = in.readInt();
        this.encryptType = in.readInt();
        this.fromCloudStore = in.readByte() != 0;
        this.extra = in.readString();
    }

    public static final Creator<CommonMessage> CREATOR = new Creator() {
        public CommonMessage create(Parcel source) {
            return new CommonMessage(source);
        }

        public CommonMessage[] createArray(int size) {
            return new CommonMessage[size];
        }

        @Override
        public CommonMessage createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    public long getDate()
    {
        return date;
    }

    public String getBody()
    {
        return body;
    }

    public String getMessageId()
    {
        return messageId;
    }

    @Override
    public String toString() {
        // The body comes from getBody rather than the field, so a subclass override of getBody is
        // what appears here.
        return "BaseMessage{" +
                "atList=" + atList +
                ", date=" + date +
                ", body='" + getBody() + '\'' +
                ", hint='" + hint + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", messageId='" + messageId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", storeId=" + storeId +
                ", storeStatus=" + storeStatus +
                ", sendStatus=" + sendStatus +
                ", encryptType=" + encryptType +
                ", isFromCloudStore=" + fromCloudStore +
                '}';
    }
}
