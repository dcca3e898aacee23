/*
 * Image loading listener that only logs the URI of each loaded image; the other listener events
 * keep SimpleImageLoadingListener's empty defaults.
 */
package com.fendedex.model;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class CacheImageListener extends SimpleImageLoadingListener {
	
	public void onLoadingComplete(final String imageUri, final View view, 
            final Bitmap loadedImage){
		AppUtils.logger.info("cache image success:{}", imageUri);
	}
}
