/*
 * Worker thread that takes a permit from the owner's c.i, then polls and runs tasks, waiting on
 * its own monitor for up to 30 seconds whenever the queue is empty. It exits when the queue is
 * still empty under the owner's lock c.h. On exit it releases the permit, wakes waiters on c.h and
 * notifies the owner which thread ended.
 */
package com.google.android.gms.d.d;

import android.os.Process;

import com.google.android.gms.common.internal.z;

import java.util.concurrent.BlockingQueue;

final class cc extends Thread {
   private final BlockingQueue<cb<?>> b;
   private final by c;
   private final Object a = new Object();

   @Override
   public final void run() {
      int acquired = 0;

      // Interrupts are logged and the acquire retried, so tasks never run without a permit.
      while(acquired == 0) {
         try {
            this.c.i.acquire();
            acquired = 1;
         } catch (InterruptedException e) {
            this.a(e);
         }
      }

      try {
         // Saved so flagged tasks run at this priority even after an unflagged task lowered it.
         int threadPriority = Process.getThreadPriority(Process.myTid());

         cb<?> task;
         while(true) {
            task = this.b.poll();
            if(task == null) {
               Object monitor = this.a;
               synchronized(monitor) {
                  // The wait is skipped if a task arrived since the poll or the owner's j flag is
                  // set; a() notifies this monitor to end it early.
                  if(this.b.peek() == null && !this.c.j) {
                     try {
                        this.a.wait(30000L);
                     } catch (InterruptedException e) {
                        this.a(e);
                     }
                  }
               }

               monitor = this.c.h;
               synchronized(monitor) {
                  // A task found here sends the loop back to poll; otherwise the thread ends.
                  if(this.b.peek() == null) {
                     return;
                  }
                  continue;
               }
            }

            // Tasks without the flag run at background priority.
            int priority;
            if(task.a) {
               priority = threadPriority;
            } else {
               priority = 10;
            }

            Process.setThreadPriority(priority);
            task.run();
         }
      } finally {
         synchronized(this.c.h) {
            this.c.i.release();
            this.c.h.notifyAll();
            // Only the owner's c.b and c.c threads get the matching accessor call; any other
            // thread is logged.
            if(this == this.c.b) {
               by.access$500(this.c);
            } else if(this == this.c.c) {
               by.access$700(this.c);
            } else {
               this.c.q().c.a("Current scheduler thread is neither worker nor network");
            }

         }
      }
   }

   private final void a(InterruptedException e) {
      this.c.q().f.a(String.valueOf(this.getName()).concat(" was interrupted"), e);
   }

   public cc(by scheduler, String name, BlockingQueue queue) {
      this.c = scheduler;
      z.a((Object)name);
      z.a(queue);
      this.b = queue;
      this.setName(name);
   }

   public final void a() {
      Object monitor = this.a;
      synchronized(monitor) {
         this.a.notifyAll();
      }
   }
}
