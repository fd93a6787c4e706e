// Stand-in for the Play Games sign-in helper: it resolves no connection failure itself; both
// methods show the message whose string id they are given in a dialog.
package games.services.signin.support.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.f;

public final class SignInUtils {

	private SignInUtils() {
	}

	/** Shows fallbackErrorMessage and returns false: no resolution was started. */
	public static boolean resolveConnectionFailure(Activity activity, f client, ConnectionResult result, int requestCode, int fallbackErrorMessage) {
		showMessage(activity, fallbackErrorMessage);
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int responseCode, int errorDescription) {
		showMessage(activity, errorDescription);
	}

	private static void showMessage(final Activity activity, final int messageId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(messageId).setNeutralButton(android.R.string.ok, null).create().show();
			}
		});
	}
}
