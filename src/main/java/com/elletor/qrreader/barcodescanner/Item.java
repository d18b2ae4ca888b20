/*
 * Holds one scan_history row's values: its id, scanned text, time label, and the data1 and data2
 * columns.
 */
package com.elletor.qrreader.barcodescanner;

public class Item {
	public int Id;
	public String Time; // Time label
	public String data1;
	public int data2;
	public String scan_data; // Scanned data
	
	public Item(int id, String scan_data, String time, int data2, String data1){
		this.Id = id;
		this.Time = time;
		this.data1 = data1;
		this.data2 = data2;
		this.scan_data = scan_data;
	}

}
