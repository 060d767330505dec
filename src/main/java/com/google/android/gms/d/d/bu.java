/*
 * Sets up the install referrer connection once: when the owner has a reporter that reports itself
 * available, it creates a new connection object. It then builds an explicit intent for the Play
 * Store referrer service, resolves that intent through the package manager and binds with the
 * connection. Each failed check ends the run with a log message, and an unavailable reporter also
 * has its connection cleared.
 */
package com.google.android.gms.d.d;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.a.a_2;

import java.util.List;

final class bu implements Runnable {
   private final cd a;
   private final bb b;

   @Override
   public final void run() {
      if (this.a.i == null) {
         this.b.c.a("Install Referrer Reporter is null");
      } else {
         bq reporter = this.a.i;
         reporter.a.p().c();
         if (!reporter.a()) {
            reporter.a.q().h.a("Install Referrer Reporter is not available");
            reporter.c = null;
         } else {
            reporter.c = new br(reporter, (byte)0);
            reporter.a.q().h.a("Install Referrer Reporter is initializing");
            reporter.a.p().c();
            Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
            intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
            PackageManager packageManager = reporter.a.m().getPackageManager();
            if (packageManager == null) {
               reporter.a.q().f.a("Failed to obtain Package Manager to verify binding conditions");
            } else {
               List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
               if (services != null && !services.isEmpty()) {
                  // Only the first resolved service is inspected; if it has no service info, the
                  // run ends without logging.
                  ResolveInfo resolveInfo = services.get(0);
                  if (resolveInfo.serviceInfo != null) {
                     String packageName = resolveInfo.serviceInfo.packageName;
                     // Binding needs a named service owned by the Play Store package, the
                     // connection created above, and the reporter still reporting availability;
                     // any miss logs the version message.
                     if (resolveInfo.serviceInfo.name != null && reporter.c != null && "com.android.vending".equals(packageName) && reporter.a()) {
                        Intent bindIntent = new Intent(intent);

                        try {
                           a_2.a();
                           // The boolean result only chooses the logged wording; any exception
                           // thrown while binding is logged with its message instead of escaping
                           // run.
                           boolean bound = a_2.b(reporter.a.m(), bindIntent, reporter.c, 1);
                           reporter.a.q().h.a("Install Referrer Service is", bound?"available":"not available");
                        } catch (Exception e) {
                           reporter.a.q().c.a("Exception occurred while binding to Install Referrer Service", e.getMessage());
                        }
                     } else {
                        reporter.a.q().h.a("Play Store missing or incompatible. Version 8.3.73 or later required");
                     }
                  }
               } else {
                  reporter.a.q().h.a("Play Service for fetching Install Referrer is unavailable on device");
               }
            }
         }
      }
   }

   bu(cd owner, bb log) {
      this.a = owner;
      this.b = log;
   }
}
