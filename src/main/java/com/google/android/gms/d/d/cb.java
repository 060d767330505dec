/*
 * Wraps a callable or runnable as a named task with an urgency flag and a unique index taken from
 * the shared counter by.k. Tasks compare by flag first and index second, and failures are logged
 * under the task name before being stored.
 */
package com.google.android.gms.d.d;

import com.google.android.gms.common.internal.z;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

final class cb<V> extends FutureTask<V> implements Comparable {
   /**
    * The runnable constructor always leaves this false.
    */
   final boolean a;
   private final long b;
   private final String c;
   private final by d;

   cb(by scheduler, Callable callable, boolean urgent, String name) {
      super(callable);
      this.d = scheduler;
      z.a((Object)name);
      this.b = by.k.getAndIncrement();
      this.c = name;
      this.a = urgent;
      if(this.b == Long.MAX_VALUE) {
         scheduler.q().c.a("Tasks index overflow");
      }

   }

   cb(by scheduler, Runnable runnable, String name) {
      super(runnable, null);
      this.d = scheduler;
      z.a((Object)name);
      this.b = by.k.getAndIncrement();
      this.c = name;
      this.a = false;
      if(this.b == Long.MAX_VALUE) {
         scheduler.q().c.a("Tasks index overflow");
      }

   }

   @Override
   protected final void setException(Throwable throwable) {
      this.d.q().c.a(this.c, throwable);
      // A bz failure is also handed to the current thread's default uncaught handler, so it is
      // reported outside the future too.
      if(throwable instanceof bz) {
         Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
         Thread thread = Thread.currentThread();
         handler.uncaughtException(thread, throwable);
      }

      super.setException(throwable);
   }

   // Flagged tasks come first, then tasks in creation order.
   @Override
   public final int compareTo(Object o) {
      cb other = (cb)o;
      boolean first;
      if(this.a != other.a) {
         first = this.a;
         byte result;
         if(first) {
            result = -1;
         } else {
            result = 1;
         }

         return result;
      } else if(this.b < other.b) {
         return -1;
      } else if(this.b > other.b) {
         return 1;
      } else {
         this.d.q().d.a("Two tasks share the same index. index", Long.valueOf(this.b));
         return 0;
      }
   }
}
