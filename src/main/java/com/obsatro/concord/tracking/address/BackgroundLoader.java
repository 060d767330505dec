package com.obsatro.concord.tracking.address;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Cache hits are delivered synchronously on the calling thread. Misses are resolved on one worker
 * thread and delivered on the main looper.
 */
public final class BackgroundLoader {
  private Handler workerHandler;
  private Context context;
  ReverseGeocoder reader;
  AddressStore writer;

  /**
   * Creates a loader that will use a provided context and the provided cache.
   *
   * @param context A context used for reading cache and to send the events to.
   * @param writer A cache provider where to read the cache from.
   */
  public BackgroundLoader(Context context, AddressStore writer) {
    this.context = context;
    this.reader = new ReverseGeocoder(context);

    // TODO: is this the best place to create the worker thread?
    HandlerThread worker = new HandlerThread("Worker Thread");
    worker.start();
    workerHandler = new Handler(worker.getLooper());
    this.writer = writer;
  }

  /**
   * Method for loading address for one single item.
   */
  public final <T> void loadItem(AddressCallback<T> callback, TaggedLocation<T> item) {
    // The singleton list is immutable, which is fine because resolve only iterates it.
    List<TaggedLocation<T>> items = Collections.singletonList(item);
    resolve(callback, items);
  }

  /**
   * Loads the addresses for the provided places. The process is split into a fast retrieval of the
   * addresses from the cache and then a fallback retrieval for the items not included in the cache.
   * The latter one is run in a worker thread and sends the events to the main looper.
   *
   * @param callback Callback notified with the results.
   * @param items Places whose addresses are loaded.
   */
  public final <T> void resolve(AddressCallback<T> callback, List<? extends TaggedLocation> items) {
    Locale current = Locale.getDefault();
    // Misses keep their input order, and the worker resolves them in that order.
    List<TaggedLocation<T>> addressQuery = new LinkedList<>();

    // Try the cache and accumulate the misses in the address query list.
    for (TaggedLocation<T> next : items) {
      // The cache is keyed by location and the default locale, so the same place under another
      // locale is a separate miss.
      Map<ReverseGeocoder.AddressField, String> cacheAddress = writer.getAddress(next.location, current);
      if (cacheAddress == null) {
        addressQuery.add(next);
      } else {
        // Process the hits directly.
        callback.onResult(next.tag, next.location, cacheAddress);
      }
    }

    // Lookup the missed ones in a worker.
    if (!addressQuery.isEmpty()) {
      // Each call posts one runnable. All calls share a single worker thread, so batches resolve
      // one after another in posting order.
      workerHandler.post(new LookupRunnable<T>(
          callback, addressQuery, context.getMainLooper()));
    }

    // Notify if any results came from the cache.
    if (items.size() != addressQuery.size()) {
      // This comes after the hit callbacks. With an empty list both sizes are 0, so there is no
      // notification. When there are both hits and misses, onStart fires here and again from the
      // worker.
      callback.onStart();
    }
  }

  /**
   * Background runnable capable to lookup the addresses and then publish the results back to the
   * main looper.
   */
  private final class LookupRunnable<T> implements Runnable {
    private List<TaggedLocation<T>> pending;
    AddressCallback<T> callback;
    private Handler mainHandler;

    /**
     * Make a runnable that will query the provided items and notify using the provided method.
     *
     * @param callback A callback that will be notified after the provided new location event.
     * @param pending List of the entries that will be queried.
     * @param main A looper where events are delivered.
     */
    public LookupRunnable(AddressCallback<T> callback, List<TaggedLocation<T>> pending,
        Looper main) {
      this.callback = callback;
      this.pending = pending;
      // Bound to the main looper so every callback runs on the main thread.
      this.mainHandler = new Handler(main);
    }

    @Override
    public final void run() {
      // This reads the locale again. If the default changed since resolve, results are cached
      // under the newer locale.
      Locale current = Locale.getDefault();

      for (TaggedLocation<T> next : pending) {
        Map<ReverseGeocoder.AddressField, String> address = reader.reverseGeocode(next.location, current);

        // Failed lookups are not cached, so a later resolve asks the geocoder again.
        if (address != null) {
          writer.putAddress(next.location, current, address);
        }

        // The result is stored on the item itself; the main-thread runnable reads it from there.
        next.address = address;
        dispatch(next);
      }

      // No more addresses.
      dispatch(null);
    }

    /**
     * Runs the callback in the provided loop.
     *
     * @param tagged Parameter for the callback or null in the case of the start notification.
     */
    private void dispatch(final TaggedLocation<T> tagged) {
      // While resolving is set, events are dropped rather than queued. The flag is checked again
      // on the main thread because it can change before the post runs.
      if (callback.resolving) {
        return;
      } else {
        mainHandler.post(new Runnable() {
          @Override
          public final void run() {
            // Double check resolving to guard the scheduling interval.
            if (callback.resolving) {
              return;
            } else if (tagged != null) {
              if (tagged.address != null) {
                callback.onResult(tagged.tag, tagged.location, tagged.address);
              } else {
                // A missing address is reported statically, so the callback receives nothing for
                // this item.
                AddressCallback.reportNoAddress(tagged.location);
              }
            } else {
              callback.onStart();
            }
          }
        });
      }
    }
  }
}
