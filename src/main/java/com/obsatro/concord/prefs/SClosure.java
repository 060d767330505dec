package com.obsatro.concord.prefs;

import android.media.SoundPool;

public final class SClosure implements SoundPool.OnLoadCompleteListener {
	final SoundPlayer soundPlayer;
	
	public SClosure(SoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
	}
	
	@Override
	public final void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
    	SoundPlayer.access$000(soundPlayer);
    }
}
