/*
 * Performs an HTTP GET for a Uri and hands the open connection to a ResponseParser, retrying some
 * failures. fetch opens the connection (through an HTTP proxy when HttpConfig names one), applies
 * the config's timeouts, and accepts only response code 200. recordFailure counts the failures
 * that may be retried and throws once three have occurred. onFinished runs after every attempt,
 * and because it disconnects here, the parser must finish reading before parse returns.
 */
package com.obsatro.business.commons.http;

import android.net.Uri;

import com.obsatro.business.commons.storage.StreamCloser;
import com.obsatro.business.commons.util.BusinessException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BasicHttpClient implements HttpClient {
	private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(BasicHttpClient.class);

	// <attributes>------------------------------------------------------------

	private final HttpConfig config;

	// <c-tor>-----------------------------------------------------------------

	public BasicHttpClient(final HttpConfig config) {
		this.config = config;
	}

	// <HttpClient>------------------------------------------------------------

	/** {@inheritDoc} */
	@Override public final <RESULT> RESULT fetch(final Uri uri, final ResponseParser<RESULT> parser)
			throws BusinessException {
		final long startedAt = System.currentTimeMillis();

		// The URL is built once and reused on every retry. loggedString is the same URL with the
		// config's mask regex applied, so text matching the pattern stays out of the log.
		final String urlString = ServerAddress.url(uri.toString());
		RESULT result = null;
		HttpURLConnection connection = null;
		int failedAttempts = 0;
		boolean okay = false;
		String loggedString = null;

		LOG.info("http client starts GET for: ");
		if (this.config.maskPattern != null) {
			String maskReplacement = this.config.maskReplacement;
			// Without an explicit replacement, each match is replaced by the fixed text
			// pass=xxxx&.
			if (maskReplacement == null) {
				maskReplacement = "pass=xxxx&";
			}
			loggedString = urlString.replaceAll(this.config.maskPattern, maskReplacement);
		}
		loggedString = loggedString != null ? loggedString : urlString;

		LOG.info(loggedString);

		// Each pass is one attempt. The loop ends only when a 200 response has been parsed or an
		// exception leaves fetch.
		while (!okay) {
			try {
				final URL requestUrl = new URL(urlString);

				final String proxyHost = this.config.proxyHost;
				final Integer proxyPort = this.config.proxyPort;

				if (proxyHost != null && proxyPort != null) {
					final String message = "http request goes through proxy '" + proxyHost
							+ ":" + proxyPort + "'...";
					LOG.info(message);
					final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost,
							proxyPort));
					connection = (HttpURLConnection) requestUrl.openConnection(proxy);
				} else {
					connection = (HttpURLConnection) requestUrl.openConnection();
				}
				// HTTPS connections get a verifier that forwards each check to whatever the
				// default hostname verifier is at the moment of the check.
				if (connection instanceof HttpsURLConnection) {
					((HttpsURLConnection) connection).setHostnameVerifier(
					new HostnameVerifier() {
						@Override public final boolean verify(final String string, final SSLSession sslSession) {
							return HttpsURLConnection.getDefaultHostnameVerifier().verify(string, sslSession);
						}
					});
				}

				// A null or negative timeout is rejected on every attempt. The
				// IllegalStateException is caught below and rethrown as a GENERAL
				// BusinessException, so it is not retried.
				if (this.config.readTimeoutMillis == null || this.config.readTimeoutMillis < 0) {
					throw new IllegalStateException("read timeout must be zero or greater");
				}
				connection.setReadTimeout(this.config.readTimeoutMillis);

				if (this.config.connectTimeoutMillis == null || this.config.connectTimeoutMillis < 0) {
					throw new IllegalStateException("connection timeout must be zero or greater");
				}
				connection.setConnectTimeout(this.config.connectTimeoutMillis);

				// getResponseCode performs the request. HttpURLConnection returns -1 when the
				// response is not valid HTTP, and -1 is the only response code that is retried.
				final int responseCode = connection.getResponseCode();
				switch (responseCode) {
				case 200:
					result = parser.parse(connection);
					okay = true;
				break;
				case -1:
					throw new BusinessException(HttpErrorType.WEIRD_HTTP_ERROR, "http client got the WEIRD HTTP" +
							" response code " + responseCode + ", response message = '" +
									connection.getResponseMessage() + "'");
				default:
					throw new BusinessException(HttpErrorType.HTTP_ERROR, "http client got the HTTP" +
							" response code " + responseCode + ", response message = '" +
									connection.getResponseMessage() + "'");
				}
			} catch (final BusinessException e) {
				// Only WEIRD_HTTP_ERROR is retried. HTTP_ERROR and any BusinessException thrown by
				// the parser propagate unchanged.
				if (e.errorCode == HttpErrorType.WEIRD_HTTP_ERROR) {
					failedAttempts = recordFailure(failedAttempts, e, HttpErrorType.WEIRD_HTTP_ERROR);
				} else {
					throw e;
				}
			} catch (final SocketTimeoutException e) {
				// SocketTimeoutException is a subclass of IOException, so it is caught ahead of
				// the general IOException case to be reported as TIMEOUT.
				failedAttempts = recordFailure(failedAttempts, e, HttpErrorType.TIMEOUT);
			} catch (final IOException e) {
				// An IOException thrown by the parser while reading also lands here, which repeats
				// the whole request.
				failedAttempts = recordFailure(failedAttempts, e, HttpErrorType.SERVER_NOT_AVAILABLE);
			} catch (final Exception e) {
				// Anything else, including runtime exceptions from the parser, is logged and
				// wrapped as GENERAL without a retry.
				LOG.error(e.getMessage(), e);
				throw new BusinessException(HttpErrorType.GENERAL, e.getMessage(), e);
			} finally {
				// Runs after success and failure alike, so the onFinished in use decides whether
				// the connection outlives fetch.
				onFinished(connection, startedAt, loggedString);
			}
		}

		return result;
	}

	// <internal>--------------------------------------------------------------

	private static int recordFailure(final int failedAttempts, final Exception e, final Enum<?> errorCode)
			throws BusinessException {
		// Turns the count of earlier failures into the new count. Trace: 0 becomes 1, 1 becomes 2,
		// and a third failure (2 becomes 3) throws a BusinessException carrying errorCode and the
		// cause, so at most three attempts are made. The logged attempt number is the count before
		// this failure.
		final String message =
		"http request failed, attempt #" + failedAttempts + " failed, msg = " + e.getMessage();
		LOG.error(message, e);
		final int attempts = failedAttempts + 1;
		if (attempts >= 3) {
			throw new BusinessException(errorCode, e.getMessage(), e);
		}

		return attempts;
	}

	/**
	 * Called after each attempt; disconnects the connection and logs the elapsed time.
	 * Derivations may override this behavior.
	 */
	protected void onFinished(final HttpURLConnection connection, final long startedAt,
			final String loggedString) {
		// Disconnecting closes the response stream, so a result must not keep reading from it. The
		// elapsed time counts from the first attempt, not from this one.
		StreamCloser.disconnectQuietly(connection);

		final String message = "http client returns in " +
			(System.currentTimeMillis() - startedAt) +
				" ms from GET for: " + loggedString;
		LOG.info(message);
	}
}
