/*
 * Plays SoundPool samples through one shared instance, scaled to the music stream's current volume
 * and gated by the user's sound setting. soundPool, audioManager and the sample ids are public
 * fields that must be set before playSound is called.
 */
package com.obsatro.concord.prefs;

import android.media.AudioManager;
import android.media.SoundPool;

import com.obsatro.concord.App;

public final class SoundPlayer {
    private static final String TAG = "com.obsatro.concord.c.s";
		
	public SoundPool soundPool;
    public AudioManager audioManager;
    /**
     * Set by markLoaded when any sample finishes loading; until then playSound plays nothing.
     */
    public boolean loaded = false;
    private float volume;
    
    private static final SoundPlayer INSTANCE = new SoundPlayer();
    
    static boolean markLoaded(SoundPlayer soundPlayer) {
        soundPlayer.loaded = true;
        return true;
    }
    
    public static SoundPlayer getInstance() {
    	return INSTANCE;
    }
    
    public int setupDoneSound;
    
    public int accelAlertSound;

    public int curvingAlertSound;

    public int brakeAlertSound;

    public int idleAlertSound;

    public int badgeSound;
 
    public final void playSound(final int sound) {
    	UserPrefs instance = UserPrefs.getInstance(App.getInstance());
    	
		// Missing preferences count as sound on.
		if (instance == null || instance.isSoundOn() ) {
			if( loaded ) {
				float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// A music stream at 6 of 15 gives volume 0.4 for both channels; the sound plays at
				// priority 1, with no loop and at normal rate.
				volume = streamVolumeCurrent / streamVolumeMax;
			    soundPool.play(sound, volume, volume, 1, 0, 1f);
			}
		}
	}
}
