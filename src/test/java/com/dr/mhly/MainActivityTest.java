package com.dr.mhly;

import static org.junit.Assert.assertTrue;

import com.dr.mhly.host.Host;
import com.fendedex.model.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startLoadsTheServerAppInfo() throws Exception {
		Host.start();
		assertTrue(Host.await(() -> AppUtils.loadProductJson().contains("gems_100"), 10000));
	}
}
