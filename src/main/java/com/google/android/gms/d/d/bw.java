/*
 * Declares access to a broadcast's pending result and a handler taking context and intent.
 */
package com.google.android.gms.d.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public interface bw {
   BroadcastReceiver.PendingResult a();

   void a(Context context, Intent intent);
}
