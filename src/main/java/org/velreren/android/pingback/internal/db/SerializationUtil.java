/*
 * Converts Serializable objects to and from byte arrays with Java object streams, which is how
 * pingbacks are stored in the blob column. Both directions log and swallow failures and return
 * null instead of throwing.
 */
package org.velreren.android.pingback.internal.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.velreren.android.pingback.internal.log.PingbackLogger;

/**
 * SQLitePingbackDataSource 对 {@link org.velreren.android.pingback.Pingback} 做序列化的工具类
 */
class SerializationUtil {

    /**
     * Returns null on any read failure, including a null or truncated array. The cast to T is
     * unchecked, so a wrong type fails only where the caller assigns the result.
     */
    static <T extends Serializable> T deserialize(final byte[] bytes) {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        Serializable obj = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bais);
            obj = (Serializable) ois.readObject();
            ois.close();
            bais.close();
        } catch (Exception e) {
            PingbackLogger.error("byteArray2Object", e);
        } finally {
            closeQuietly(bais);
            closeQuietly(ois);
        }
        return (T) obj;
    }

    static byte[] serialize(final Serializable obj) {
        byte[] bytes = null;
        if (obj != null) {
            ByteArrayOutputStream baos = null;
            ObjectOutputStream oos = null;
            try {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                bytes = baos.toByteArray();
            } catch (Exception e) {
                PingbackLogger.error("object2ByteArray", e);
            } finally {
                closeQuietly(oos);
                closeQuietly(baos);
            }
        }
        return bytes;
    }

    /**
     * Close errors are ignored, so the second close in deserialize, after the explicit one, does
     * nothing harmful.
     */
    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
