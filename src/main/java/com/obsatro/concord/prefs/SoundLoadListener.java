/*
 * Flags the shared SoundPlayer as loaded whenever its SoundPool reports a finished load, ignoring
 * the sample id and status.
 */
package com.obsatro.concord.prefs;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final SoundPlayer soundPlayer;
	
	public SoundLoadListener(SoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
	}
	
	@Override
	public final void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
    	SoundPlayer.markLoaded(soundPlayer);
    }
}
