/*
 * Keeps a static item list and cursor; GetbyId walks Items in order and returns the first item
 * whose Id matches, or null.
 */
package com.elletor.qrreader.barcodescanner;

import android.app.Activity;
import android.database.Cursor;

import java.util.ArrayList;

public class Model extends Activity {

	public static ArrayList<Item> Items;
	public static Cursor c;
	
	public static void LoadModel(){
		
	}
	
	public static Item GetbyId(int id){
		for(Item item: Items){
			if(item.Id == id){
				return item;
			}
		}
		return null;
	}
}
