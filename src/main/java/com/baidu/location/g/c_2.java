/*
 * Stores up to three long values in the file firll.dat inside the directory that g.h() returns,
 * each in a slot at a fixed byte offset. The public getters read a slot through the private
 * a(int), and the setters write one through a(int, long), usually on the shared instance from a().
 * A slot is a marker int, then the long, then the marker again: 16 bytes in all, with slots
 * starting 20 bytes apart.
 */
package com.baidu.location.g;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class c_2 {
    /**
     * Shared instance, created on the first call to a().
     */
    static c_2 c = null;
    String a;
    int d;
    int h;
    int b;
    int f;
    int e;
    int g_3;
    int i;

    /**
     * Sets the file name, the marker value b written around each long, and slot offsets stepping
     * by 20 from 0.
     */
    public c_2() {
        this.a = "firll.dat";
        this.b = 3164;
        this.d = 0;
        this.e = 20;
        this.f = 40;
        this.g_3 = 60;
        this.h = 80;
        this.i = 100;
    }

    public static c_2 a() {
        if (c == null) {
            c = new c_2();
        }
        return c;
    }

    /**
     * Each slot holds a marker int, the long value and the marker again;
     * the value only counts when both markers match.
     */
    private long a(int offset) {
        String dir = g.h();
        if (dir != null) {
            String str = dir + File.separator + this.a;
            RandomAccessFile randomAccessFile = null;
            try {
                // Mode rw creates the file if it is absent, so on a new or short file readInt
                // throws EOFException, which the Exception catch turns into -1.
                randomAccessFile = new RandomAccessFile(str, "rw");
                randomAccessFile.seek((long) offset);
                int readInt = randomAccessFile.readInt();
                long readLong = randomAccessFile.readLong();
                // The two markers are compared only with each other, not with b.
                if (readInt == randomAccessFile.readInt()) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                    }
                    return readLong;
                }
                try {
                    randomAccessFile.close();
                } catch (IOException e2) {
                }
                return -1;
            } catch (Exception e3) {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e4) {
                    }
                }
                return -1;
            } catch (Throwable th) {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e5) {
                    }
                }
                throw th;
            }
        }
        // Also -1 when g.h() gives no directory.
        return -1;
    }

    private void a(int offset, long value) {
        String dir = g.h();
        if (dir != null) {
            String str = dir + File.separator + this.a;
            try {
                RandomAccessFile randomAccessFile = new RandomAccessFile(str, "rw");
                // Writes 16 bytes from offset; for example, offset 20 fills bytes 20 to 35 and
                // ends before the slot at 40. Any I/O failure is swallowed.
                randomAccessFile.seek((long) offset);
                randomAccessFile.writeInt(this.b);
                randomAccessFile.writeLong(value);
                randomAccessFile.writeInt(this.b);
                randomAccessFile.close();
            } catch (Exception e) {
            }
        }
    }

    public long b() {
        // Slot at offset 0, written by a(long).
        return a(this.d);
    }

    public long c() {
        // Slot at offset 20, written by b(long).
        return a(this.e);
    }

    public long d() {
        // Slot at offset 60, written by c(long).
        return a(this.g_3);
    }

    public void a(long value) {
        a(this.d, value);
    }

    public void b(long value) {
        a(this.e, value);
    }

    public void c(long value) {
        a(this.g_3, value);
    }
}
