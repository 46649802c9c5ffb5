/*
 * Fetches the platform AudioManager from a context's system services.
 */
package com.android.hubo.sys.utils;

import android.content.Context;
import android.media.AudioManager;

public class ServiceTools {
	public static AudioManager GetAudioMgr(Context context){
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
