// Stand-in for the Unity engine's player view: no engine runs; the messages sent to the game are logged and kept for a run or test to read.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	/** Each message the game would receive, as "object.method(argument)". */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String obj, String method, String arg) {
		String message = obj + "." + method + "(" + arg + ")";
		Log.i("Unity", message);
		messages.add(message);
	}

	public Bundle getSettings() {
		return settings;
	}

	public void quit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration config) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	/**
	 * This stub always returns false because no engine takes the event, while Unity's player
	 * passes it to the engine.
	 */
	public boolean injectEvent(KeyEvent event) {
		return false;
	}

	public boolean injectEvent(MotionEvent event) {
		return false;
	}
}
