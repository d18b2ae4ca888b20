package com.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the privacy policy; its OK button tells the listener that the user has read it.
 */
public class PrivacyDialog {

	public interface OnPrivacyListenter {
		void OnPrivacyReadOkayListener();
	}

	public static void onShowPrivacy(Activity activity, final OnPrivacyListenter listener) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.privacy_policy)
				.setMessage(R.string.privacy_text)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.OnPrivacyReadOkayListener();
					}
				})
				.show();
	}
}
