/*
 * Loads every row of the scan history table into a two-line list, showing each row's data1 text
 * with its time formatted for the device locale. It rebuilds Model.Items in the same order, so a
 * row's list position and its item id line up. A tap stores the position in the static select,
 * clears MainActivity.justnow and starts CustomListPreview. The database is opened, read to the
 * end and closed within onCreate.
 */
package com.elletor.qrreader.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scan history, newest first. Model.Items holds one Item per row with Id = position + 1, so
 * that CustomListPreview finds the tapped scan with Model.GetbyId(select + 1).
 */
public class CustomList extends Activity {

	/**
	 * Zero-based position of the last tapped row, static so that the preview started next can read
	 * it; it keeps its value until another tap.
	 */
	public static int select = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_list);

		// Replaced rather than appended to, so ids restart at 1 on every visit and keep matching
		// positions in this list.
		Model.Items = new ArrayList<Item>();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		DateFormat format = DateFormat.getDateTimeInstance();

		DataBaseAdapter db = new DataBaseAdapter(this);
		db.open();
		Cursor c = db.GetAllRows("");
		// On an empty table the loop never runs, and the list shows the empty view set below.
		while (c.moveToNext()) {
			String data1 = c.getString(c.getColumnIndexOrThrow("data1"));
			// The time column holds Unix seconds.
			String time = format.format(new Date(c.getLong(c.getColumnIndexOrThrow("time")) * 1000));
			// size() is read before add, so the first row gets Id 1, the second Id 2, and so on.
			Model.Items.add(new Item(Model.Items.size() + 1, c.getString(c.getColumnIndexOrThrow("scan_data")),
					time, c.getInt(c.getColumnIndexOrThrow("data2")), data1));
			Map<String, String> row = new HashMap<String, String>();
			row.put("data1", data1);
			row.put("time", time);
			rows.add(row);
		}
		c.close();
		db.close();

		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.empty));
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "data1", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set before the preview starts, so it is already in place when the preview reads
				// it.
				select = position;
				// CustomListPreview reads the intent's extras while justnow is true.
				MainActivity.justnow = false;
				startActivity(new Intent(CustomList.this, CustomListPreview.class));
			}
		});
	}
}
