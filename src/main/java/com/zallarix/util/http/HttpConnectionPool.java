/*
 * Keeps one process-wide map from a URL string to the HTTP connection opened for it, so one thread
 * can cancel or drop a request by URL while the thread doing the work checks for cancellation.
 * openConnection parses the URL, opens the connection and registers it through storeConnection and
 * storeEntry. cancelConnection disconnects an entry and marks it cancelled but leaves it in the
 * map, so throwIfCancelled keeps throwing CancelException for that key until removeConnection
 * disconnects and drops it. Every method that touches the map is static synchronized.
 */
package com.zallarix.util.http;

import com.zallarix.util.AppLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class HttpConnectionPool {
   private static final String TAG = "HttpConnectionPool";

   public static final int MIN_TIMEOUT = 1024;
   /**
    * Equals 30720; together with MIN_TIMEOUT it bounds what clampTimeout returns.
    */
   public static final int MAX_TIMEOUT = 10 * 3 * 1024;

   /**
    * cancelled is set only by disconnect, and only when a connection is present.
    */
   public static class ConnectionEntry {
      public String url;
      public HttpURLConnection connection;
      public boolean cancelled = false;

      ConnectionEntry() {
         
      }

      ConnectionEntry(String url, HttpURLConnection connection) {
         this.url = url;
         this.connection = connection;
      }

      public void disconnect() {
         if (connection != null) {
            connection.disconnect();
            this.cancelled = true;
            if (AppLogger.isDebugEnabled()) {
               AppLogger.logInfo(TAG, "disconnect: " + this.url);
            }
         }
      }

   }

   /**
    * Keyed by the URL string with one entry per key, so storing under the same key replaces the
    * earlier entry.
    */
   private static final HashMap<String, ConnectionEntry> connections = new HashMap<String, ConnectionEntry>();
   
   public static HttpURLConnection openConnection(String urlStr) throws IOException {
      return openConnection(urlStr, true);
   }

   /**
    * A string that is not a valid URL gives null and registers nothing; an IOException from
    * opening propagates. With force true, an existing entry for the same string is disconnected
    * before it is replaced.
    */
   public static HttpURLConnection openConnection(String urlStr, boolean force) throws IOException {

      URL url = null;
      try {
         url = new URL(urlStr);
      } catch (MalformedURLException e1) {
         return null;
      }

      HttpURLConnection conn = (HttpURLConnection) (url.openConnection());

      storeConnection(urlStr, conn, force);

      return conn;
   }

   public static synchronized boolean containsConnection(String urlStr) {
      return connections.containsKey(urlStr);
   }

   public static synchronized ConnectionEntry getEntry(String urlStr) {
      if (containsConnection(urlStr)) {
         return connections.get(urlStr);
      }
      return null;
   }

   public static void storeConnection(String key, HttpURLConnection connection, boolean force) {
      HttpConnectionPool.ConnectionEntry newEntry = new HttpConnectionPool.ConnectionEntry(key, connection);
      storeEntry(key, newEntry, force);
   }

   /**
    * Without force, an old entry is overwritten in the map but is not disconnected.
    */
   public static synchronized void storeEntry(String key, HttpConnectionPool.ConnectionEntry newEntry, boolean force) {
      if (force) {
         removeConnection(key);
      }
      connections.put(key, newEntry);
      if (AppLogger.isDebugEnabled()) {
         AppLogger.logInfo(TAG, "connect: " + key);
      }
   }

   public static synchronized void removeConnection(String urlStr) {
      if (containsConnection(urlStr)) {
         HttpConnectionPool.ConnectionEntry entry = connections.get(urlStr);
         if (entry != null) {
            entry.disconnect();
         }
         connections.remove(urlStr);
      }
   }

   /**
    * Skips entries that are already cancelled, so disconnect and the log run once; the entry stays
    * in the map so throwIfCancelled can still find it.
    */
   public static synchronized void cancelConnection(String urlStr) {
      HttpConnectionPool.ConnectionEntry entry = getEntry(urlStr);
      if (entry != null && !entry.cancelled) {
         entry.disconnect();
         if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "cancel: " + urlStr);
         }
      }
   }

   /**
    * A key with no entry, or with an entry that is not cancelled, passes silently; after
    * removeConnection the key no longer throws.
    */
   public static synchronized void throwIfCancelled(String key) throws CancelException {
      HttpConnectionPool.ConnectionEntry entry = getEntry(key);
      if (entry != null && entry.cancelled) {
         if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "checkCancel,throw new CancelException(): " + key);
         }
         throw new CancelException();
      }
   }

   /**
    * 返回完整超时的十分之一，并限制在 MIN_TIMEOUT 与 MAX_TIMEOUT 之间
    */
   public static int clampTimeout(int fullTimeout) {
      // Example: 60000 gives 6000, which is kept; 5000 gives 500, which is raised to 1024; 400000
      // gives 40000, which is lowered to 30720.
      return Math.max(Math.min(fullTimeout / 10, MAX_TIMEOUT), MIN_TIMEOUT);
   }

   /**
    * Runs removeConnection for the URL it was built with, so the removal can be scheduled as a
    * Runnable.
    */
   public static class RemoveConnectionRunnable implements Runnable {
      String url;// 要移除连接的URL

      public RemoveConnectionRunnable(String url) {
         this.url = url;
      }

      @Override
      public void run() {
         if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "-------RemoveConnectionRunnable");
         }
         HttpConnectionPool.removeConnection(url);
      }
   }
   
}
