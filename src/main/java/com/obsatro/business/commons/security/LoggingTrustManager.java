/*
 * Wraps another X509TrustManager and forwards every call to it unchanged. When a client or server
 * certificate check fails, it writes an Android warning log under TrustConfig.TAG and rethrows the
 * same exception, so every trust decision is the delegate's. getAcceptedIssuers is passed through
 * without logging.
 */
package com.obsatro.business.commons.security;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Trust manager delegating to another one and logging failed trust checks.
public final class LoggingTrustManager implements X509TrustManager {
	final TrustConfig config;
	final X509TrustManager delegate;

	// <c-tor>-----------------------------------------------------------------

	public LoggingTrustManager(final TrustConfig config, final X509TrustManager delegate) {
		this.config = config;
		this.delegate = delegate;
	}

	// <X509TrustManager>------------------------------------------------------

	/** {@inheritDoc} */
	@Override public final X509Certificate[] getAcceptedIssuers() {
		return this.delegate.getAcceptedIssuers();
	}

	/** {@inheritDoc} */
	@Override public final void checkClientTrusted(final X509Certificate[] chain, final String authType)
			throws CertificateException {
		try {
			// A failed client check is logged and the original exception is rethrown, so callers
			// see exactly what the delegate threw.
			this.delegate.checkClientTrusted(chain, authType);
		} catch (final CertificateException e) {
			Log.w(TrustConfig.TAG, "error during client trust check", e);
			throw e;
		}
	}

	/** {@inheritDoc} */
	@Override public final void checkServerTrusted(final X509Certificate[] chain, final String authType)
			throws CertificateException {
		try {
			this.delegate.checkServerTrusted(chain, authType);
		} catch (final CertificateExpiredException e) {
			Log.w(TrustConfig.TAG, "error during server trust check", e);
			throw e;
		} catch (final CertificateException e) {
			Log.w(TrustConfig.TAG, "error during server trust check", e);
			throw e;
		}
	}
}
