// The start command: runs MainActivity on the host as a device starts it, against the game-server stand-in,
// and prints what it set going. Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package com.dr.mhly.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.start();
		Host.await(() -> false, 5000);
		Host.server().stop();
		System.out.println("Unity messages: " + UnityPlayer.messages);
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("Latest dialog: " + (dialog == null ? "none" : dialog.getClass().getName() + (dialog.isShowing() ? " (showing)" : "")));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null) {
			System.out.println("Latest alert: " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage());
		}
		System.out.println("Toasts: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
	}
}
