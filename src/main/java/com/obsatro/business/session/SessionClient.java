/*
 * Opens server sessions through ExternCallFactory calls. Each method builds a call for one
 * ExternAction with a reader and the entity's Key enum, executes it, and returns the first entity
 * in the resulting LinkedHashMap. openSession reads a Session, while openDongleSession also passes
 * a serial number and reads a DongleSession.
 */
package com.obsatro.business.session;

import com.obsatro.business.extern.ExternAction;
import com.obsatro.business.extern.ExternCallFactory;
import com.obsatro.business.extern.QueryParam;
import com.obsatro.business.extern.WfcContext;
import com.obsatro.business.commons.model.DongleSession;
import com.obsatro.business.commons.model.DongleSessionReader;
import com.obsatro.business.commons.model.Session;
import com.obsatro.business.commons.model.SessionReader;
import com.obsatro.business.commons.model.UnitSettingReader;
import com.obsatro.business.commons.util.BusinessException;

import java.util.LinkedHashMap;

final public class SessionClient extends ExternCallFactory {
	private final UnitSettingReader unitReader = new UnitSettingReader();
	private final DongleSessionReader dongleReader = new DongleSessionReader();
	private final SessionReader sessionReader = new SessionReader();

	// <c-tor>-----------------------------------------------------------------

	public SessionClient(final WfcContext p_transport) {
		super(p_transport);
	}

    // <client-api>------------------------------------------------------------

	public final Session openSession() throws BusinessException {
		final LinkedHashMap<?, ?> sessions = (LinkedHashMap<?, ?>)
				newCall(ExternAction.createSession, this.sessionReader, Session.Key.class).execute();

		// The map keeps insertion order, so this is the first entity read. An empty map makes
		// next() throw NoSuchElementException.
		return (Session) sessions.values().iterator().next();
	}

	public final DongleSession openDongleSession(final String serialno)
			throws BusinessException {
		// The serial number is sent as the serialno query parameter. The result is taken the same
		// way as in openSession.
		final LinkedHashMap<?, ?> dongleSessions = (LinkedHashMap<?, ?>)
				newCall(ExternAction.createDongleSession, this.dongleReader, DongleSession.Key.class)
						.addParam(QueryParam.serialno, serialno).execute();

		return (DongleSession) dongleSessions.values().iterator().next();
	}
}
