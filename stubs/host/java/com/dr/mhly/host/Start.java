// The start command: runs MainActivity on the host as a device starts it, against the game-server stand-in,
// and prints what it set going. Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package com.dr.mhly.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.start();
		Host.await(() -> false, 5000);
		Host.server().stop();
		System.out.println("Unity messages: " + UnityPlayer.messages.size());
		UnityPlayer.messages.forEach(m -> System.out.println("  " + m));
		System.out.println("Dialogs: " + ShadowDialog.getShownDialogs().size());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("  " + dialog.getClass().getName() + (dialog.isShowing() ? " (showing)" : "")
					+ (dialog instanceof AlertDialog ? " " + shadowOf((AlertDialog) dialog).getTitle() + " / "
							+ shadowOf((AlertDialog) dialog).getMessage() : ""));
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		System.out.println("Toasts: " + toasts.size());
		for (Toast toast : toasts) {
			// Robolectric keeps a text toast's text only in its shadow's field.
			System.out.println("  " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
	}
}
