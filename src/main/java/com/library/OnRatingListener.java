package com.library;

import android.os.Parcelable;

/**
 * Told of the stars that the user gives in RateMeDialog. A Parcelable, so that the dialog's
 * arguments can hold it.
 */
public interface OnRatingListener extends Parcelable {

	enum RatingAction {
		RATED
	}

	void onRating(RatingAction action, float rating);
}
