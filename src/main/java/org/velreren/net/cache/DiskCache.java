/*
 * Stores each CacheEntry as one binary file under root, named from two hash codes of the key and
 * written and read field by field in the same order. Every public method is synchronized on the
 * instance, so reads, writes and trimming by one DiskCache do not interleave. After each
 * successful put, trim sums the file sizes and deletes files from the oldest modification time on
 * until the total is at or under maxBytes. A file that fails to read is deleted and counts as a
 * miss.
 */
package org.velreren.net.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Response cache of one file per key under a directory; the oldest files go once the directory
 * holds more than maxBytes.
 */
public class DiskCache implements Cache {
    private final File root;
    /**
     * The byte budget for the whole directory, checked after each put; a single entry larger than
     * it ends up deleted by that same trim.
     */
    private final int maxBytes;

    public DiskCache(File root, int maxBytes) {
        this.root = root;
        this.maxBytes = maxBytes;
    }

    @Override
    public synchronized void initialize() {
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    @Override
    public synchronized CacheEntry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        // The read order must match put: etag, lastModified, timestamp, ttl, softTtl, header count
        // and pairs, body length, body.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            CacheEntry entry = new CacheEntry();
            entry.etag = readString(in);
            entry.lastModified = readString(in);
            entry.timestamp = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            entry.responseHeaders = new HashMap<String, String>();
            for (int i = 0; i < headerCount; i++) {
                entry.responseHeaders.put(in.readUTF(), in.readUTF());
            }
            // The length prefix sizes the array and readFully then needs exactly that many bytes;
            // a truncated file throws EOFException and reaches the catch.
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            // A file that cannot be parsed is removed, so the next get is a clean miss.
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, CacheEntry entry) {
        // Makes the directory when needed, so put works even if initialize has not run yet.
        initialize();
        File file = fileFor(key);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            writeString(out, entry.etag);
            writeString(out, entry.lastModified);
            out.writeLong(entry.timestamp);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            // Null headers are written as zero headers, and a null header value as an empty
            // string, because writeUTF cannot take null.
            Map<String, String> headers = entry.responseHeaders == null ? new HashMap<String, String>() : entry.responseHeaders;
            out.writeInt(headers.size());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue() == null ? "" : header.getValue());
            }
            // entry.data is required here; its length is written before the bytes so that get can
            // size its array.
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            // A failed write leaves no partial file behind, and trim is skipped.
            file.delete();
            return;
        }
        trim();
    }

    @Override
    public synchronized void remove(String key) {
        fileFor(key).delete();
    }

    private void trim() {
        File[] files = root.listFiles();
        // listFiles gives null when root is missing or unreadable; nothing is trimmed then.
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Oldest modification first, so the entries written longest ago go first; get does
                // not touch the file, so reading an entry does not keep it.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: maxBytes 100 with files of 60 (oldest), 30 and 40 bytes totals 130; the 60-byte
        // file is deleted, leaving 70, and the loop stops.
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileFor(String key) {
        // The key is split in half and each half's String.hashCode is written in hex, then joined;
        // for example, "abcd" hashes "ab" to c21 and "cd" to c61, giving the file name c21c61.
        // Keys whose halves hash alike share one file.
        int half = key.length() / 2;
        return new File(root, Integer.toHexString(key.substring(0, half).hashCode())
                + Integer.toHexString(key.substring(half).hashCode()));
    }

    private static String readString(DataInputStream in) throws IOException {
        // A leading boolean marks whether a string follows, so null comes back as null rather than
        // as an empty string.
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }
}
