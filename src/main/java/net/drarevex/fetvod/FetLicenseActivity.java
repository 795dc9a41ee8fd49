package net.drarevex.fetvod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import net.fet.android.licensing.AESObfuscator;
import net.fet.android.licensing.AcquireLicenseHelper;
import net.fet.android.licensing.LicenseChecker;
import net.fet.android.licensing.LicenseCheckerCallback;
import net.fet.android.licensing.Obfuscator;

public class FetLicenseActivity extends Activity implements LicenseCheckerCallback {

	private static final byte[] SALT = new byte[] { 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	private LicenseChecker mChecker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    String applicationId = getPackageName();
	    // Try to use more data here. ANDROID_ID is a single point of attack.
	    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	    
		// Construct the LicenseChecker with an obfuscator.
	    Obfuscator mObfuscator = new AESObfuscator(SALT, applicationId, deviceId);
        mChecker = new LicenseChecker(this, mObfuscator);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on each resume, so coming back to this screen starts another check; the result
		// arrives through allow or dontAllow.
		mChecker.checkAccess(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the checker's resources together with the activity.
		mChecker.onDestroy();
	}

	@Override
	public void allow() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				startActivity(new Intent(FetLicenseActivity.this, Portal.class));
				finish();				
			}
		});
	}

	@Override
	public void dontAllow(final DontAllowReason reason, final AcquireLicenseHelper helper) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// NO_LICENSE and MISSING_MARKET_CLIENT both pass the same package name to
				// helpAcquire; any other reason just closes the activity.
				switch (reason) {
				case NO_LICENSE:
					helper.helpAcquire(FetLicenseActivity.this, "net.drarevex.fetvod.passfet");
					break;
				case MISSING_MARKET_CLIENT:
					helper.helpAcquire(FetLicenseActivity.this, "net.drarevex.fetvod.passfet");
					break;
				default:
					break;
				}
				
				finish();
			}
		});
	}
}
