/*
 * Switches the speakerphone and microphone mute through the system AudioManager, picking an audio
 * mode for the platform before the speaker is switched. Each setter reads the current state first
 * and calls the setter only when that state differs from the requested one.
 */
package com.qualerex.tool;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AppRTCAudioManager {

	private static final int AUDIO_MODEL = AudioManager.MODE_NORMAL;
	private static final int
			AUDIO_STREAM = AudioManager.STREAM_VOICE_CALL;
	
	@SuppressWarnings("deprecation")
	private static void setSpeakerphoneOn(Context context, boolean on)
	{
		AudioManager audioManager
				= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean							wasOn = false;
	
		// On API levels 3 and 4, turning the speaker on sets MODE_NORMAL and turning it off sets
		// MODE_IN_CALL. Samsung builds on levels 5 to 7 get the reverse, and every other device is
		// put in MODE_NORMAL.
		if(3 == Build.VERSION.SDK_INT || 4 == Build.VERSION.SDK_INT)
		{
			if(on) audioManager.setMode(AudioManager.MODE_NORMAL);
			else audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		else if((Build.BRAND.equals("Samsung") || Build.BRAND.equals("samsung")) &&
				(5 == Build.VERSION.SDK_INT || 6 == Build.VERSION.SDK_INT ||
				 7 == Build.VERSION.SDK_INT))
		{
			if(on) audioManager.setMode(AudioManager.MODE_IN_CALL);
			else audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		else
		{
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		
		wasOn = audioManager.isSpeakerphoneOn();
		if(wasOn != on)
		{
			audioManager.setSpeakerphoneOn(on);
		}
	}
	
	@SuppressWarnings("unused")
	private static boolean getSpeakerphoneOn(Context context)
	{
		AudioManager audioManager
				= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		return audioManager.isSpeakerphoneOn();
	}
	
	private static void setMicrophoneMute(Context context, boolean on)
	{
		AudioManager audioManager
				= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean							wasMuted = false;
		
		wasMuted = audioManager.isMicrophoneMute();
		if(wasMuted != on)
		{
			audioManager.setMicrophoneMute(on);
		}
	}
}
