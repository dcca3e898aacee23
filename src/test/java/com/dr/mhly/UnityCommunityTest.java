package com.dr.mhly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dr.mhly.host.Host;
import com.fendedex.sdk.r.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** In a class (JVM) of its own: the SDK loads the more-apps list once per process, at its first start. */
@RunWith(RobolectricTestRunner.class)
public class UnityCommunityTest {

	@Test
	public void popCommunityViewListsTheMoreAppsAndOpensOne() throws Exception {
		Host.server().moreApp("Other game", "drawable://" + R.drawable.push_icon, "https://example.com/other");
		MainActivity activity = Host.start();
		assertEquals("false", activity.showContactWay());
		assertTrue(Host.await(() -> PreferenceManager.getDefaultSharedPreferences(activity).contains("MORE_APPS_SAVE"), 10000));
		activity.popCommunityView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup content = dialog.findViewById(android.R.id.content);
		ViewGroup item = (ViewGroup) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals("Other game", ((TextView) item.getChildAt(1)).getText().toString());
		item.performClick();
		Intent started;
		do {
			started = shadowOf(activity).getNextStartedActivity();
		} while (!Intent.ACTION_VIEW.equals(started.getAction()));
		assertEquals("https://example.com/other", started.getDataString());
		assertFalse(dialog.isShowing());
	}
}
