/*
 * Writes and reads one value in a Parcel, prefixed by an int of flag bits. Bit 0x1 is set by
 * setFlagOne and read back by isFlagOne. Bit 0x2 marks values whose marshalled size reaches 800
 * KiB. Such values are copied into a MemoryFile and sent as a duplicated file descriptor plus a
 * byte length instead of inline. The flags field is shared state: readFlagAndValue overwrites it
 * with whatever it reads.
 */
package com.iqiyi.cable;

import android.annotation.SuppressLint;
import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.iqiyi.cable.util.CableLog;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

abstract class ParcelValueCodec {

    /**
     * Bit 0x1 is the caller-defined flag and bit 0x2 marks the shared-memory layout.
     */
    private int flags = 0;

    void setFlagOne() {
        flags = flags | 0x1;
    }

    boolean isFlagOne() {
        return (flags & 0x1) != 0;
    }

    private void setBlobFlag() {

        flags = flags | 0x2;
    }

    private boolean isBlobFlag() {
        return (flags & 0x2) != 0;
    }

    void writeFlagAndValue(Parcel dest, Object value) {

        // The value is first written to a scratch parcel so its size is known before choosing a
        // layout.
        Parcel temp = Parcel.obtain();
        int start = dest.dataPosition();
        try {
            temp.writeValue(value);
            int size = temp.dataSize();
            // large values are passed through shared memory instead of the parcel itself
            if (size >= 800 * 1024) {
                setBlobFlag();
            }

            // The flags int goes first so the reader knows which layout follows.
            dest.writeInt(flags);
            if (isBlobFlag()) {
                writeBlobToParcel(dest, temp);
            } else {
                // The bytes of the scratch parcel are copied as is, which gives the same layout as
                // calling writeValue on dest.
                dest.appendFrom(temp, 0, size);
            }

        } catch (Exception e) {
            CableLog.error("CableParcel", "writeFlagAndValue err %s", e);
            // The fallback runs only if nothing has reached dest yet. It writes a non-blob flag
            // and a null value so the reader still sees a well-formed entry. After a partial
            // write, nothing is added.
            if (dest.dataPosition() == start) {
                dest.writeInt(flags & ~0x2);
                dest.writeValue(null);
            }
        } finally {
            temp.recycle();
        }
    }

    Object readFlagAndValue(Parcel source) {

        // The flags read here replace any flags set earlier on this object.
        flags = source.readInt();
        if (isBlobFlag()) {
            return readBlobFromParcel(source);
        } else {
            return source.readValue(ParcelValueCodec.class.getClassLoader());
        }
    }

    private void writeBlobToParcel(Parcel dest, Parcel blob) {

        CableLog.debug("CableParcel", "writeBlobToParcel");

        MemoryFile memoryFile = null;
        int start = dest.dataPosition();

        try {

            // The MemoryFile is sized to exactly the marshalled bytes of the scratch parcel.
            byte[] bytes = blob.marshall();
            memoryFile = new MemoryFile(null, bytes.length);
            memoryFile.writeBytes(bytes, 0, 0, memoryFile.length());

            // The descriptor is fetched reflectively and then duplicated, so closing memoryFile in
            // finally does not close the descriptor written to dest.
            Method method = getFileDescriptorMethod();
            FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);

            dest.writeParcelable(parcelFileDescriptor, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            // The length follows the descriptor, matching the read order in readBlobFromParcel.
            dest.writeInt(bytes.length);

        } catch (Exception e) {
            CableLog.error("CableParcel", "writeBlobToParcel err %s", e);
            if (dest.dataPosition() == start) {
                // Keeps the descriptor-then-length shape with a null descriptor and length 0.
                dest.writeParcelable(null, 0);
                dest.writeInt(0);
            }
        } finally {
            if (memoryFile != null) {
                memoryFile.close();
            }
        }
    }

    private Object readBlobFromParcel(Parcel source) {

        Object value = null;
        // Both fields are consumed before the try, so the source position moves past them even if
        // decoding fails.
        ParcelFileDescriptor parcelFileDescriptor = source.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        int len = source.readInt();

        Parcel blob = Parcel.obtain();
        FileInputStream fis = null;

        try {
            // A negative length, or a null descriptor from the write fallback, ends in the catch,
            // and the method returns null.
            if (len < 0) {
                throw new IOException("invalid blob length " + len);
            }
            fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            byte[] bytes = readBlobBytes(fis, len);
            blob.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is reset before reading the value.
            blob.setDataPosition(0);

            value = blob.readValue(IPCInvocation.class.getClassLoader());
        } catch (Exception e) {
            CableLog.error("CableParcel", "readBlobFromParcel err %s", e);
        } finally {
            try {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException e) {
                CableLog.error("CableParcel", "readBlobFromParcel err %s", e);
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    CableLog.error("CableParcel", "readBlobFromParcel err %s", e);
                }
            }
            blob.recycle();
        }

        return value;
    }

    /**
     * Reads up to len bytes in chunks of at most 64 KiB, stopping early at end of stream, so the
     * array may be shorter than len. For len 819200 the buffer is 65536 bytes and the loop does 12
     * full reads and one of 32768. For len 0 the buffer has 1 byte, the loop never runs, and an
     * empty array is returned.
     */
    private static byte[] readBlobBytes(FileInputStream fis, int len) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 64 * 1024));
        byte[] buffer = new byte[Math.min(Math.max(len, 1), 64 * 1024)];
        int remaining = len;
        while (remaining > 0) {
            int read = fis.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read <= 0) {
                break;
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    /**
     * Caches the reflective lookup after its first success.
     */
    private static Method fileDescriptorMethod;

    @SuppressLint("PrivateApi")
    private synchronized Method getFileDescriptorMethod() throws NoSuchMethodException {

        if (fileDescriptorMethod == null) {
            Class sub = MemoryFile.class;
            fileDescriptorMethod = sub.getDeclaredMethod("getFileDescriptor");
        }

        return fileDescriptorMethod;
    }

}
