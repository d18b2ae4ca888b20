package com.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

/**
 * Asks for a rating: the app's icon and name, a RatingBar, a rate button that reports the stars
 * and opens the app's store page, a share button when asked, and a close button.
 */
public class RateMeDialog extends DialogFragment {

	/**
	 * Each setter returns this for chaining. Keys left unset read back as defaults: icon 0, share
	 * false, listener null.
	 */
	public static class Builder {
		private final Bundle args = new Bundle();

		public Builder(String packageName, String appName) {
			args.putString("packageName", packageName);
			args.putString("appName", appName);
		}

		public Builder showAppIcon(int icon) {
			args.putInt("icon", icon);
			return this;
		}

		public Builder setShowShareButton(boolean show) {
			args.putBoolean("share", show);
			return this;
		}

		public Builder setOnRatingListener(OnRatingListener listener) {
			args.putParcelable("listener", listener);
			return this;
		}

		public RateMeDialog build() {
			RateMeDialog dialog = new RateMeDialog();
			dialog.setArguments(args);
			return dialog;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final Uri store = Uri.parse("market://details?id=" + args.getString("packageName"));
		View view = getActivity().getLayoutInflater().inflate(R.layout.rate_me_dialog, null);
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setIcon(args.getInt("icon"))
				.setTitle(args.getString("appName"))
				.setMessage(R.string.rate_me)
				.setView(view)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The rated flag is written first, so shouldShowRateDialog returns false
						// from then on, whatever the listener or the store launch does.
						RateMeDialogTimer.setRated(getActivity());
						// Read back from the arguments at click time; this is null when
						// setOnRatingListener was never called.
						OnRatingListener listener = args.getParcelable("listener");
						if (listener != null) {
							listener.onRating(OnRatingListener.RatingAction.RATED, ratingBar.getRating());
						}
						startActivity(new Intent(Intent.ACTION_VIEW, store));
					}
				})
				.setNegativeButton(R.string.close, null);
		// getBoolean returns false when setShowShareButton was never called, so the dialog then
		// has only two buttons.
		if (args.getBoolean("share")) {
			builder.setNeutralButton(R.string.share, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, store.toString());
					startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
				}
			});
		}
		return builder.create();
	}
}
