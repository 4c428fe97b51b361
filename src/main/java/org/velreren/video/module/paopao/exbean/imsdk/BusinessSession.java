/*
 * Describes a chat session by id and type, with its last message and unread count, and moves it
 * through a Parcel with the nested message written as a parcelable. Two sessions are equal, and
 * hash alike, when id and type match, regardless of last message or unread count. That pair acts
 * as the session's identity in hash-based collections.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * session info
 */
public class BusinessSession implements Parcelable
{

    private long sessionId;
    private int sessionType;
    private BusinessMessage lastMessage;
    private int unreadCount;

    public BusinessSession()
    {
    }

    public long getSessionId()
    {
        return sessionId;
    }

    public int getSessionType()
    {
        return sessionType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(sessionId);
        dest.writeInt(sessionType);
        dest.writeParcelable(lastMessage, flags);
        dest.writeInt(unreadCount);
    }


    protected BusinessSession(Parcel in)
    {
        this.sessionId = in.readLong();
        this.sessionType = in.readInt();
        // BusinessMessage's loader lets readParcelable find its CREATOR. A lastMessage written as
        // null reads back as null.
        this.lastMessage = in.readParcelable(BusinessMessage.class.getClassLoader());
        this.unreadCount = in.readInt();
    }

    public static final Creator<BusinessSession> CREATOR = new Creator()
    {
        public BusinessSession create(Parcel source)
        {
            return new BusinessSession(source);
        }

        public BusinessSession[] createArray(int size)
        {
            return new BusinessSession[size];
        }

        @Override
        public BusinessSession createFromParcel(Parcel source)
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
    public boolean equals(Object obj)
    {
        if (obj instanceof BusinessSession)
        {
            BusinessSession mobj = (BusinessSession) obj;
            return sessionId == mobj.getSessionId() && sessionType == mobj.getSessionType();
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        int result = 17;
        // Boxing to Long uses Long.hashCode, which XORs the high and low 32 bits. For sessionId 5
        // and sessionType 2 the result is 31*(31*17+5)+2 = 16494.
        result = 31 * result + ((Long) sessionId).hashCode();
        result = 31 * result + sessionType;
        return result;
    }

    @Override
    public String toString()
    {
        // The msgContent entry shows the last message's target id, or null when there is no last
        // message.
        return "BusinessMessage{" +
                "sessionId=" + sessionId +
                ", unreadCount=" + unreadCount +
                ", sessionType=" + sessionType +
                ", msgContent=" + (lastMessage == null ? null : lastMessage.getTargetId()) +
                '}';
    }
}
