/*
 * Releases streams, HTTP connections and sockets while discarding any error, so cleanup in finally
 * blocks cannot hide an earlier exception. Sockets are closed on a helper thread, and the caller
 * waits for it only a bounded time.
 */
package com.obsatro.business.commons.storage;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;

public class StreamCloser {

    static final String TAG = "com.obsatro.business.commons.f.h";

    /**
     * Null or empty arrays and null elements are skipped. Each stream is closed in argument order,
     * even if an earlier one fails.
     */
    public static void closeQuietly(final Closeable... streams) {
        if (streams != null && streams.length > 0) {
            for (final Closeable stream : streams) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (final Exception e) {
                        // ignore
                    }
                }
            }
        }
    }

    public static void disconnectQuietly(final HttpURLConnection... connections) {
        for (int i = 0; i < connections.length; i++) {
            final HttpURLConnection connection = connections[i];
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (final Exception e) {
                new StringBuilder("error while closing HttpURLConnection '").append(connection).append("'.");
            }
        }
    }

    /**
     * Streams are closed before the socket. If the close thread is still running after 5000 ms,
     * the method returns anyway and leaves that thread running. An interrupt during the wait is
     * swallowed.
     */
    public static void closeSocket(final Socket socket, final Closeable... streams) {
        closeQuietly(streams);
        if (socket != null) {

            // close the socket on a separate thread
            try {
                final Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            socket.close();
                        } catch (final IOException e) {
                            // ignore
                        }
                    }
                };
                thread.start();
                // wait at most 5 seconds for the close to finish
                thread.join(5000);
            } catch (final Exception e) {
                // ignore
            }
        }
    }

}
