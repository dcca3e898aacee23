// Gives the package a signing certificate under Robolectric, which leaves PackageInfo.signatures null:
// a self-signed certificate made for the host tests with keytool (a test fixture, not the product's).
package com.dr.mhly.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.util.Base64;

public class TestCertificate {

	private static final String DER_BASE64 =
			"MIIB3TCCAUagAwIBAgIJALY3/wXWYBDzMA0GCSqGSIb3DQEBCwUAMB4xDTALBgNV"
			+ "BAoTBEhvc3QxDTALBgNVBAMTBFRlc3QwIBcNMjYxMjEyMDYwMzA2WhgPMjEyNjEx"
			+ "MTgwNjAzMDZaMB4xDTALBgNVBAoTBEhvc3QxDTALBgNVBAMTBFRlc3QwgZ8wDQYJ"
			+ "KoZIhvcNAQEBBQADgY0AMIGJAoGBAOVsbfkMVsqL6aZUqROIf9xbpU6E6+lFKPum"
			+ "R1V3UGKFo1PsLBEUN8zWPUSPTmjGCY4v/e/j29GYlSZqpI/64QLHoYqO7e3hkc0k"
			+ "6o66Aq4sDDRs2cDfk6b9iZN/NWG00RJvUTEhbhcDNyt7VwdlbhUoOHEGOc4GNod5"
			+ "6rfnCoSLAgMBAAGjITAfMB0GA1UdDgQWBBRC0d0PggZ+y/2P73WUKADknyfS4jAN"
			+ "BgkqhkiG9w0BAQsFAAOBgQA627QD3z4dMv+h5fCe/PI+Js2J9D1hVla2Wpv1VL6q"
			+ "2sZT0AW0ITaoWI+0Lvj491yDM9eEs5M9QaF5lMj5e3II5kNxGe9EGxOa2ZoP06Ag"
			+ "ODjB3wSuS1kmWKYIuocX5FiWagfl2du2ze3fGwTJEFKaVV227CObphNah0g37iJo"
			+ "Rw==";

	/** Signs the context's package with the test certificate. */
	public static void install(Context context) {
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		info.signatures = new Signature[] { new Signature(Base64.getDecoder().decode(DER_BASE64)) };
	}
}
