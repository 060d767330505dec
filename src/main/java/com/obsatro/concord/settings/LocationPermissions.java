/*
 * Asks for fine location before the car finder shows its map. If the permission is already held,
 * the map shows at once; otherwise the system is asked under request code 10. The activity then
 * passes that result to handleResult: a grant shows the map, and a refusal shows an info dialog
 * whose OK button closes the screen.
 */
package com.obsatro.concord.settings;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

import permissions.dispatcher.PermissionUtils;

/**
 * The location permission of the car finder: shows the map once granted, else explains and closes the screen.
 */
final class LocationPermissions {
	private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

	static void request(final CarFinderActivity activity) {
		if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
			activity.showCarMap();
		} else {
			// Code 10 is what handleResult checks for, so the two must match.
			ActivityCompat.requestPermissions(activity, PERMISSIONS, 10);
		}
	}

	static void handleResult(final CarFinderActivity activity, final int requestCode, final int[] grantResults) {
		// Results with any other request code are ignored.
		switch (requestCode) {
			case 10:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					activity.showCarMap();
				} else {
					// On refusal, the screen closes when OK is tapped, so it never stays open
					// without a map.
					Dialogs.showOkDialogWithListener(activity,
							activity.getString(R.string.popup_headline_info),
							activity.getString(R.string.PermissionCarFinderPositionDenied),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.finish();
								}
							});
				}
				break;
		}
	}
}
