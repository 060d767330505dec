/*
 * Reports any exception escaping a thread to the scheduler's error log, tagged with the thread
 * name given at construction.
 */
package com.google.android.gms.d.d;

import com.google.android.gms.common.internal.z;

final class ca implements Thread.UncaughtExceptionHandler {
   private final by b;
   private final String a;

   @Override
   public final synchronized void uncaughtException(Thread thread, Throwable throwable) {
      this.b.q().c.a(this.a, throwable);
   }

   public ca(by scheduler, String threadName) {
      this.b = scheduler;
      z.a((Object)threadName);
      this.a = threadName;
   }
}
