package com.elletor.qrreader.barcodescanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row for each action key of CustomParser.actionsArr, with the icon and label at the same
 * index of actionsimgArr and actionsLabelArr.
 */
public class ActionAdapter extends ArrayAdapter<String> {

	private final int rowLayout;

	public ActionAdapter(Context context, int rowLayout, String[] actions) {
		super(context, rowLayout, actions);
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		}
		((ImageView) row.findViewById(R.id.icon)).setImageResource(CustomParser.actionsimgArr[position]);
		((TextView) row.findViewById(R.id.label)).setText(CustomParser.actionsLabelArr[position]);
		return row;
	}
}
