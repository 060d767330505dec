package com.obsatro.business.session;

import com.obsatro.business.remote.api.core.Argument;
import com.obsatro.business.remote.api.core.BaseClient;
import com.obsatro.business.remote.api.core.Command;
import com.obsatro.business.remote.api.core.Transport;
import com.obsatro.business.commons.model.DongleSession;
import com.obsatro.business.commons.model.DongleSessionReader;
import com.obsatro.business.commons.model.Session;
import com.obsatro.business.commons.model.SessionReader;
import com.obsatro.business.commons.model.UnitSettingReader;
import com.obsatro.business.commons.util.BusinessException;

import java.util.LinkedHashMap;

final public class SessionClient extends BaseClient {
	private final UnitSettingReader unitReader = new UnitSettingReader();
	private final DongleSessionReader dongleReader = new DongleSessionReader();
	private final SessionReader sessionReader = new SessionReader();

	// <c-tor>-----------------------------------------------------------------

	public SessionClient(final Transport p_transport) {
		super(p_transport);
	}

    // <client-api>------------------------------------------------------------

	public final Session openSession() throws BusinessException {
		final LinkedHashMap<?, ?> sessions = (LinkedHashMap<?, ?>)
				newRequest(Command.createSession, this.sessionReader, Session.Key.class).execute();

		return (Session) sessions.values().iterator().next();
	}

	public final DongleSession openDongleSession(final String serialno)
			throws BusinessException {
		final LinkedHashMap<?, ?> dongleSessions = (LinkedHashMap<?, ?>)
				newRequest(Command.createDongleSession, this.dongleReader, DongleSession.Key.class)
						.addArgument(Argument.serialno, serialno).execute();

		return (DongleSession) dongleSessions.values().iterator().next();
	}
}
