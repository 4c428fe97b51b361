/*
 * Keeps a small in-memory list of timestamped messages behind one lazily created instance. The
 * static log helpers forward lines to the account store without touching that list. append, dump
 * and snapshot all take the same ReentrantLock, so entries and bufferSize change together and the
 * shared SimpleDateFormat is used by one thread at a time.
 */
package com.iqiyi.passportsdk.helper;

import com.iqiyi.passportsdk.PassportSdk;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class LogBuffer {
  /**
   * The singleton instance.
   */
  private static volatile LogBuffer instance;
  
  private int                 maxEntries;
  // Total number of characters held in the entries
  private int                 bufferSize;
  private final ReentrantLock lock        = new ReentrantLock();
  private final LinkedList<String> entries    = new LinkedList<String>();
  private final SimpleDateFormat   dateFormat = new SimpleDateFormat("(HH:mm:ss)");
  
  public static LogBuffer getInstance() {
    if (instance == null) {
      synchronized (LogBuffer.class) {
        if (instance == null) {
          instance = new LogBuffer();
        }
      }
    }
    return instance;
  }
  
  public static void log(String title, String message) {
    PassportSdk.getAccountStore().printLog(title, message);
  }
  
  public static void logFormat(String title, String format, Object... values) {
    PassportSdk.getAccountStore().printLog(title, String.format(format, values));
  }
  
  /**
   * Create a new instance
   */
  private LogBuffer() {
    maxEntries = 7;
  }
  
  public void append(String message) {
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      // Drop the oldest entries while the list is full or holds too many characters.
      while (entries.size() >= maxEntries || bufferSize >= 20 * 1024) {
        final String removed = entries.poll();
        bufferSize -= removed.length();
      }
      
      // Add the new entry.
      String entry = dateFormat.format(new Date()) + message;
      entries.offer(entry);
      bufferSize += entry.length();
    } finally {
      lock.unlock();
    }
  }
  
  public String dump() {
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      return entries.toString();
    } finally {
      lock.unlock();
    }
  }
  
  public LinkedList<String> snapshot() {
    final LinkedList<String> snapshot = new LinkedList<String>();
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      snapshot.addAll(entries);
    } finally {
      lock.unlock();
    }
    // The copy is taken under the lock and reversed outside it, so snapshot returns newest first
    // while dump keeps oldest first.
    Collections.reverse(snapshot);
    return snapshot;
  }
}
