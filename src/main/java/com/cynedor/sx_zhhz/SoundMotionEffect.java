package com.cynedor.sx_zhhz;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * 震动
 * 声音
 */
public class SoundMotionEffect {  
	
	/**
	 * Milliseconds.
	 */
	private static final int VIBRATE_DURATION = 30;
	 
	private final Context context;
	private Vibrator vibrator;
	private MediaPlayer mediaPlayer;
	
	public SoundMotionEffect(Context context) {
		this.context = context;
	}
	
	/**
	 * Creates the vibrator or player only for an option that is switched on. vibrate and sound do
	 * nothing until reset runs after the option is enabled.
	 */
	public void reset() {
		if(isShakeSelected()) { 
			if (vibrator == null) {
				vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			}
		}
		
		if(isSoundSelected()) {
			if(mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(sx_zhhz.getInstance(), R.raw.type);				
			}
		}
	}
			
	public void vibrate() {
		// 震动
		if(isShakeSelected()) { 
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_DURATION);
			}
		}
	}
	
	public void sound() {
		// 声音
		if(isSoundSelected()) {
			if(mediaPlayer != null) {
				mediaPlayer.start();
			}
		}		
	}
	
	/**
	 * Read on every call, so turning the option off takes effect at once.
	 */
	public boolean isSoundSelected() {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);	
		if(shared.getBoolean("sound", false)) {
			return true;
		}

		return false;
	} 
	
	public boolean isShakeSelected() {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);	
		if(shared.getBoolean("shake", false)) {
			return true;
		}
		
		return false;
	} 
	
	
	
}
