/*
 * Wraps android.util.Log behind one process-wide threshold. A call is written only when its
 * priority is at or above LEVEL, which starts at INFO.
 */
package com.lanrania.sdk.iaa;

import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class Logger {

  /**
   * Because of SOURCE retention and no value checks, this annotation only documents intent; any
   * int is accepted.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface LogLevel {}

  /**
   * Static and unsynchronized, so the value is shared by all callers. At the INFO default, v and d
   * calls are dropped.
   */
  private static int LEVEL = Log.INFO;

  public static void setLogLevel(@LogLevel int level) {
    LEVEL = level;
  }

  private static boolean isLoggable(@LogLevel int level) {
    // Log priorities rise from VERBOSE (2) to ERROR (6). With LEVEL at INFO (4), w (5) passes and
    // d (3) is dropped.
    return LEVEL <= level;
  }

  public static void v(String tag, String msg) {
    if (isLoggable(Log.VERBOSE)) {
      android.util.Log.v(tag, msg);
    }
  }

  public static void v(String tag, String msg, Throwable tr) {
    if (isLoggable(Log.VERBOSE)) {
      android.util.Log.v(tag, msg, tr);
    }
  }

  public static void d(String tag, String msg) {
    if (isLoggable(Log.DEBUG)) {
      android.util.Log.d(tag, msg);
    }
  }

  public static void d(String tag, String msg, Throwable tr) {
    if (isLoggable(Log.DEBUG)) {
      android.util.Log.d(tag, msg, tr);
    }
  }

  public static void i(String tag, String msg) {
    if (isLoggable(Log.INFO)) {
      android.util.Log.i(tag, msg);
    }
  }

  public static void i(String tag, String msg, Throwable tr) {
    if (isLoggable(Log.INFO)) {
      android.util.Log.i(tag, msg, tr);
    }
  }

  public static void w(String tag, String msg) {
    if (isLoggable(Log.WARN)) {
      android.util.Log.w(tag, msg);
    }
  }

  public static void w(String tag, String msg, Throwable tr) {
    if (isLoggable(Log.WARN)) {
      android.util.Log.w(tag, msg, tr);
    }
  }

  /**
   * Logs only the throwable, with no message text.
   */
  public static void w(String tag, Throwable tr) {
    if (isLoggable(Log.WARN)) {
      android.util.Log.w(tag, tr);
    }
  }

  public static void e(String tag, String msg) {
    if (isLoggable(Log.ERROR)) {
      android.util.Log.e(tag, msg);
    }
  }

  public static void e(String tag, String msg, Throwable tr) {
    if (isLoggable(Log.ERROR)) {
      android.util.Log.e(tag, msg, tr);
    }
  }

  /**
   * Ignores LEVEL and always builds the trace string.
   */
  public static String getStackTraceString(Throwable tr) {
    return android.util.Log.getStackTraceString(tr);
  }
}
