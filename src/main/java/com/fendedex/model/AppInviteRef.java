/*
 * Bundles an app link URL, a preview image URL and an optional result callback, all fixed at
 * construction. Callers read the URLs through getters and later report the outcome through
 * callback, which logs it and forwards it only when a callback was supplied.
 */
package com.fendedex.model;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppInviteRef implements Serializable {

	private static final long serialVersionUID = -50121029388630432L;
	private static final Logger logger = LoggerFactory.getLogger(AppInviteRef.class);

    private String appLinkUrl;
    private String previewImageUrl;

    private AppInviteResultCallback resultCallback;

    public AppInviteRef(
    		String appLinkUrl,
            String previewImageUrl,
            AppInviteResultCallback resultCallback
    ) {
        this.appLinkUrl = appLinkUrl;
        this.previewImageUrl = previewImageUrl;
        this.resultCallback = resultCallback;
    }

    /**
     * 결과 복귀
     * @param isSuccess 성공/실패
     */
    public void callback(boolean isSuccess){
    	logger.info("invate callback:{}", isSuccess);
    	if(resultCallback != null) {
    		logger.info("callback call execute");
	    	resultCallback.callback(isSuccess);
    	}
    }

    public String getAppLinkUrl() {
        return appLinkUrl;
    }
    
    public AppInviteResultCallback getCallback() {
    	return resultCallback;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }
    
    /**
     * Extends Serializable because the enclosing class keeps an instance in a non-transient field,
     * so serializing the enclosing object needs it too.
     */
    public interface AppInviteResultCallback extends Serializable {
    	public void callback(boolean isSuccess);
    }
}
