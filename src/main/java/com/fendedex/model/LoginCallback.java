package com.fendedex.model;

import android.os.Bundle;

public interface LoginCallback {
	/** @param data the login reply's fields; may be null on failure */
	void callback(boolean success, Bundle data);
}
