/*
 * Runs the core engine inside an Android service and exposes it to clients through a binder.
 * onCreate builds the CoreController, then the binder, then a private files directory that every
 * FileContext method resolves file names against. onStartCommand hands intents to the engine's
 * queue only while the engine is neither started nor bound, or was itself started as a service;
 * onBind restarts the engine in that second case. onDestroy shuts the engine down.
 */
package com.obsatro.business.ubi.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.obsatro.business.commons.storage.FileContext;
import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Service holding the core engine aka CoreController.
 *
 * Note: since this is a service it will be called in the UI thread of the app process(!!) so do not
 *       spend too much time here (use worker thread instead).
 *
 */
public class CoreService extends Service implements FileContext {

    private final static String logTag = CoreService.class.getName();

    CoreController coreEngine;

    private IBinder binder;

    /** only allow access to private storage, see FileContext. */
    private File filesDirectory;

    @Override
    public void onCreate() {
        super.onCreate();

        // The engine must exist before createBinder runs, because the default binder wraps a
        // handler that is an inner object of the engine.
        this.coreEngine = new CoreController(this);
        this.binder = createBinder();
        // Uses super.getFilesDir() because the overridden getFilesDir returns this field, which is
        // still null at this point; mkdir's result is ignored, so an existing directory is fine.
        this.filesDirectory = new File(super.getFilesDir() + File.separator + "obd.connect");
        this.filesDirectory.mkdir();
    }

    /** Override to adjust actual binder (see {@link DirectCoreService}). */
    protected IBinder createBinder() {
        return new Messenger(this.coreEngine.new MessengerHandler()).getBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (this.coreEngine.bootState == CoreController.BootMode.START_SERVICE) {
            this.coreEngine.restart();
        }

        return this.binder;
    }

    /** We only allow access to our private files directory, see FileContext. */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public File getFilesDir() {
        return this.filesDirectory;
    }

    @Override
    public FileInputStream openFileInput(String filename) throws FileNotFoundException {
        return new FileInputStream(new File(getFilesDir() + File.separator + filename));
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        // The mode argument is not used; this FileOutputStream constructor always truncates an
        // existing file.
        return new FileOutputStream(getFilesDir() + File.separator + name);
    }

    @Override
    public boolean deleteFile(String name) {
        return new File(getFilesDir() + File.separator + name).delete();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // ignore the intent if the core was already started or bound
        if (this.coreEngine.bootState != CoreController.BootMode.NOT_STARTED_NOR_BOUND
                && this.coreEngine.bootState != CoreController.BootMode.START_SERVICE) {
            Log.w(CoreController.TAG, "Core was already started or bound ('" + this.coreEngine.bootState + "'), ignoring...");
        } else {
            try {
                CoreQueue queue = this.coreEngine.coreQueue;

                // A shut-down queue drops the intent with no log entry and no client notification.
                if (!queue.shutdown) {
                    String action = intent.getAction();

                    if (StringUtils.isEmpty(action)) {
                        Log.w(CoreQueue.TAG, "Got Intent ('" + intent + "') without ACTION, ignoring...");
                    } else {
                        new StringBuilder("Pushing client Intent with action '").append(action).append("' to core queue...");
                        // findHandler may throw CoreException, handled below; a null handler means
                        // nothing handles this action, and the intent is dropped.
                        MessageHandler handler = queue.findHandler(MessageChannel.INTENT, action);

                        if (handler != null) {
                            // Dispatch runs on the queue's executor, so the work leaves the UI
                            // thread this method is called on.
                            queue.executor.execute(new IntentDispatch(queue, handler, intent));
                        }
                    }
                }
            } catch (CoreException e) {
                Log.e(this.coreEngine.getClass().getName(),
                        "exception occured while handling intent message '" + intent + "', informing client if existing", e);
                // The failure is broadcast to all registered clients with its code and its
                // optional detail.
                coreEngine.clientRegistry.onErrorWithMessage(e.errorCode, e.errorDetail);
            }
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless a new start request arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        this.coreEngine.shutdown();
        super.onDestroy();
    }
}
