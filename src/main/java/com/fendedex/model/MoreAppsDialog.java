/*
 * Builds the whole list in the constructor from the JSON array saved in preferences: each entry
 * gives an icon loaded by ImageLoader from pic, a name label, and a tap that closes the dialog and
 * opens link. The list sits in a scroll view running the same way, and the title is the app's
 * label.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Lists the "more apps" entries saved under MORE_APPS_SAVE (a row in landscape, a column otherwise);
 * a tap opens the entry's link.
 */
final class MoreAppsDialog extends Dialog {

	MoreAppsDialog(final Activity activity, boolean landscape) {
		super(activity);
		setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		// 64 dp in pixels, e.g. density 2.0 gives 128 px, with 16 px padding around each item.
		int iconSize = (int) (64 * activity.getResources().getDisplayMetrics().density);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		// With nothing saved the default "[]" gives an empty list; every entry must be an object
		// with pic, name and link strings.
		for (JsonElement element : new Gson().fromJson(AppUtils.getPref("MORE_APPS_SAVE", "[]"), JsonArray.class)) {
			final JsonObject app = element.getAsJsonObject();
			LinearLayout item = new LinearLayout(activity);
			item.setOrientation(landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			item.setGravity(Gravity.CENTER);
			item.setPadding(iconSize / 8, iconSize / 8, iconSize / 8, iconSize / 8);
			ImageView pic = new ImageView(activity);
			pic.setBackgroundColor(Color.LTGRAY);
			item.addView(pic, new LinearLayout.LayoutParams(iconSize, iconSize));
			ImageLoader.getInstance().displayImage(app.get("pic").getAsString(), pic);
			TextView name = new TextView(activity);
			name.setText(app.get("name").getAsString());
			item.addView(name);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissed first so the dialog is closed before the link opens.
					dismiss();
					new OpenUrlRunnable(app.get("link").getAsString(), activity).run();
				}
			});
			list.addView(item);
		}
		// Scroll direction matches the list's orientation: horizontal in landscape, vertical
		// otherwise.
		ViewGroup scroll = landscape ? new HorizontalScrollView(activity) : new ScrollView(activity);
		scroll.addView(list);
		setContentView(scroll);
	}
}
