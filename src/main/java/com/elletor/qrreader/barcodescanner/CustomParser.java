/*
 * Classifies scanned text by its prefix and turns it into display text and action lists for the
 * result screen. detectType must run first: it stores the text in data and the kind in type, and
 * getReady reads both. getReady then fills data_in, action1 to action3, actionweb, actionemail,
 * name, tel, email and geo, plus the three parallel arrays actionsArr, actionsimgArr and
 * actionsLabelArr. The keyed formats MATMSG, vCard, MECARD and WIFI are split by QRparser, which
 * reads data_in, and getBarTitle maps type to a title string. All of this state is static and
 * shared, so each new parse overwrites the previous one.
 */
package com.elletor.qrreader.barcodescanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class CustomParser extends Activity {

	/**
	 * These fields are static. getReady empties those that the preview's actions read before each
	 * parse, so no value is left from an earlier scan.
	 */
	public static String data_raw = "", action1 = "", action2 = "",
			action3 = "", action4 = "", actionweb = "", actionemail = "",
			name = "", tel = "", email = "", geo = "", data_in, data;
	/**
	 * Keys QRparser looks for, replaced per format inside getReady; their order also sets the
	 * order of lines in the vCard, MECARD and WIFI display text.
	 */
	private static String[] titlesArr;

	/**
	 * Kind set by detectType: 1 text, 2 link, 3 tel, 4 smsto, 5 mailto, 6 MATMSG, 7 geo, 8 vCard,
	 * 9 MECARD, 10 WIFI. It indexes imagesArr and the getBarTitle table, which both hold 12
	 * entries.
	 */
	public static int type = 0;
	public static String settings = "1:1:1:0:1:1:1:1:1:0:1:0:1:0:1";
	public static Map<String, String> contact;

	public static Integer[] imagesArr = { R.drawable.ic_info,
			R.drawable.ic_info, R.drawable.ic_link, R.drawable.ic_call,
			R.drawable.ic_sms, R.drawable.ic_mail, R.drawable.ic_mail,
			R.drawable.ic_geo, R.drawable.ic_person, R.drawable.ic_person,
			R.drawable.ic_wifi, R.drawable.ic_info };

	/**
	 * Default action list that getReady replaces; all three action arrays must stay the same
	 * length, since one index picks an action's key, icon and label together.
	 */
	public static String[] actionsArr = { "google_search", "share", "text_copy",
			"raw" };

	public static Integer[] actionsimgArr = { R.drawable.ic_info, R.drawable.ic_info, R.drawable.ic_link,
			R.drawable.ic_call};

	public static Integer[] actionsLabelArr = { R.string.phone, R.string.phone, R.string.phone, R.string.phone};

	/**
	 * Picked by the number parsed from MainActivity.settingsAr[11], which must be 0 to 4; the
	 * encoded query is appended straight after each entry's query parameter.
	 */
	public static String[] searchEngines = {
			"http://www.google.com/search?q=","http://www.bing.com/search?q=",
			"http://search.yahoo.com/search?p=","http://yandex.ru/yandsearch?text=",
			"http://www.baidu.com/s?wd=" };

	/**
	 * Matches prefixes on a lower-cased, trimmed copy, so "MAILTO:x" gives 5, while data keeps the
	 * original case and spacing. The prefixes don't overlap, and any text matching none of them
	 * gets 1.
	 */
	public static int detectType(String scan_data) {
		type = 0;
		data = scan_data;
		String lowered = scan_data.toLowerCase().trim();

		if (lowered.startsWith("http://") || lowered.startsWith("https://")) {
			type = 2;
		} else if (lowered.startsWith("tel:")) {
			type = 3;
		} else if (lowered.startsWith("smsto:")) {
			type = 4;
		} else if (lowered.startsWith("mailto:")) {
			type = 5;
		} else if (lowered.startsWith("matmsg:")) {
			type = 6;
		} else if (lowered.startsWith("geo:")) {
			type = 7;
		} else if (lowered.startsWith("begin:vcard")) {
			type = 8;
		} else if (lowered.startsWith("begin:mecard") || lowered.startsWith("mecard:")) {
			type = 9;
		} else if (lowered.startsWith("wifi:")) {
			type = 10;
		} else 
			type = 1;
		return type;
	}

	public static String makeNice(String data) {
		return data;
	}
	
	/**
	 * Needs detectType to have run, since it reads data and type. Each case strips its prefix,
	 * splits the rest into action fields and installs the action arrays that match the kind.
	 */
	public void getReady(Context mContext){
		
		data_in = makeNice(data.trim());
		data_raw = data.trim();
		action1 = action2 = action3 = actionweb = actionemail = name = tel = email = "";
		
		switch (type) {
		case 1: // not URL, text
			if (data_in.matches("-?\\d+(\\.\\d+)?")){
				actionsArr = new String[] {"google_search","product_search","share","text_copy","raw"};
				actionsimgArr = new Integer[]{R.drawable.ic_globe,R.drawable.ic_product,R.drawable.ic_share, R.drawable.ic_copy, R.drawable.ic_raw};
				actionsLabelArr = new Integer[]{R.string.google_search, R.string.google_product, R.string.share, R.string.text_copy, R.string.raw};
			} else {
				actionsArr = new String[] {"google_search","product_search","share","text_copy","raw"};
				actionsimgArr = new Integer[]{R.drawable.ic_globe,R.drawable.ic_product,R.drawable.ic_share, R.drawable.ic_copy, R.drawable.ic_raw};
				actionsLabelArr = new Integer[]{R.string.google_search, R.string.google_product, R.string.share, R.string.text_copy, R.string.raw};
			}
			// The same search-engine lookup recurs in the later cases; a settings value outside 0
			// to 4 throws here.
			actionweb = searchEngines[Integer.parseInt(MainActivity.settingsAr[11])]+Uri.encode(data_in);
			action2 = "http://www.google.com/m/products?q=" + Uri.encode(data_in)
					+ "&tbm=shop";
			break;
		case 2: // URL
			actionsArr = new String[] {"link_open","share","text_copy","raw"};
			actionsimgArr = new Integer[]{R.drawable.ic_link,R.drawable.ic_share, R.drawable.ic_copy, R.drawable.ic_raw};
			actionsLabelArr = new Integer[]{R.string.link_open, R.string.share, R.string.text_copy, R.string.raw};
			data_in = data_in.replaceAll("(?i)HTTP://", "http://");
			data_in = data_in.replaceAll("(?i)HTTPS://", "https://");
			action1 = data_in;
			break;
		case 3: // TEL
			actionsArr = new String[] {"call_make", "contact_add","google_search","share","text_copy","raw"};
			actionsimgArr = new Integer[]{R.drawable.ic_call,R.drawable.ic_person,R.drawable.ic_globe,R.drawable.ic_share, R.drawable.ic_copy, R.drawable.ic_raw};
			actionsLabelArr = new Integer[]{R.string.call_make, R.string.contact_add, R.string.google_search, R.string.share, R.string.text_copy, R.string.raw};
			data_in = data_in.replaceAll("(?i)tel:", "");
			tel = data_in;
			actionweb = searchEngines[Integer.parseInt(MainActivity.settingsAr[11])]+Uri.encode(data_in);
			break;
		case 4: // SMS
			actionsArr = new String[] {"sms_send","call_make","share","text_copy","raw"};
			actionsimgArr = new Integer[]{R.drawable.ic_sms,R.drawable.ic_call,R.drawable.ic_share, R.drawable.ic_copy, R.drawable.ic_raw};
			actionsLabelArr = new Integer[]{R.string.sms_send, R.string.call_make, R.string.share, R.string.text_copy, R.string.raw};
			data_in = data_in.replaceAll("(?i)smsto:", "");
			// "smsto:555:hi" gives action1 "555", action2 "hi" and data_in "555\nhi"; with more
			// colons, action2 holds only the second part, while data_in shows every part on its
			// own line.
			if (data_in.contains(":")) {
				// keep the empty message part so "number:" still yields two parts
				String[] temp = data_in.split(":", -1);
				action1 = temp[0];
				action2 = temp[1];
				data_in = data_in.replace(":", "\n");
			} else
				action1 = data_in;
			tel = action1;
			break;
		case 5: // email
			actionsArr = new String[] {"email_send","google_search","share","text_copy","raw"};
			actionsimgArr = new Integer[]{R.drawable.ic_mail,R.drawable.ic_globe,R.drawable.ic_share, R.drawable.ic_copy, R.drawable.ic_raw};
			actionsLabelArr = new Integer[]{R.string.email_send, R.string.google_search, R.string.share, R.string.text_copy, R.string.raw};
			// actionemail keeps the whole mailto text, prefix and query included, before data_in
			// loses the prefix.
			actionemail = data_in;
			data_in = data_in.replaceAll("(?i)mailto:", "");
			
			// One entry when there is no body, so the block below is skipped and the whole text
			// is the address.
			String[] temp = {data_in};
			if (data_in.contains("body=")) {
				temp = data_in.split("body=");
			} else if (data_in.contains("BODY=")) {
				temp = data_in.split("BODY=");
			}
			if(temp.length>1){
				if (temp[0].length()>1) 
					action1 = temp[0].substring(0, temp[0].length() - 1);
				action2 = temp[1];
				data_in = action1 + "\n" + action2;
			} else
				action1 = data_in;
			actionweb = searchEngines[Integer.parseInt(MainActivity.settingsAr[11])]+Uri.encode(action1);
			break;
		case 6: // email
			actionsArr = new String[] {"email_send","google_search","share","text_copy","raw"};
			actionsimgArr = new Integer[]{R.drawable.ic_mail,R.drawable.ic_globe,R.drawable.ic_share, R.drawable.ic_copy, R.drawable.ic_raw};
			actionsLabelArr = new Integer[]{R.string.email_send, R.string.google_search, R.string.share, R.string.text_copy, R.string.raw};
			titlesArr = new String[] { "TO:", "SUB:", "BODY:" };
			actionemail = "mailto:";
			data_in = data_in.replaceAll("(?i)matmsg:", "");
			Map<String, String> temp1 = QRparser(titlesArr, data_in, ';');
			data_in = "";
			if (temp1.containsKey("TO:")) {
				action1 = temp1.get("TO:");
				data_in = data_in + action1 + "\n";
				actionweb = searchEngines[Integer.parseInt(MainActivity.settingsAr[11])]+Uri.encode(action1);
			}
			// The mailto text is built even when parts are missing; their values stay "" from the
			// reset at the top.
			actionemail = actionemail+action1;
			if (temp1.containsKey("SUB:")) {
				action2 = temp1.get("SUB:");
				data_in = data_in + action2 + "\n";
			}
			actionemail = actionemail+"?subject="+action2;

			if (temp1.containsKey("BODY:")) {
				action3 = temp1.get("BODY:");
				data_in = data_in + action3 + "\n";
			}
			actionemail = actionemail+"&body="+action3;
			data_in = data_in.trim();
			break;
		case 7: // GEO
			actionsArr = new String[] {"geo_find","google_search","share","text_copy","raw"};
			actionsimgArr = new Integer[]{R.drawable.ic_geo,R.drawable.ic_globe,R.drawable.ic_share, R.drawable.ic_copy, R.drawable.ic_raw};
			actionsLabelArr = new Integer[]{R.string.geo_find, R.string.google_search, R.string.share, R.string.text_copy, R.string.raw};
			data_in = data_in.replaceAll("(?i)geo:", "");
			geo = data_in.trim();
			String[] tempGeo;
			// "geo:40.1,-3.2" gives geo "40.1,-3.2" and data_in "Latitude: 40.1\nLongitude: -3.2"
			// in the localized labels; any third value, such as an altitude, is dropped.
			if (data_in.contains(",")) {
				tempGeo = data_in.split(",");
				data_in = mContext.getString(R.string.latitude)+": "+tempGeo[0]+"\n";
				data_in = data_in + mContext.getString(R.string.longitude)+": "+tempGeo[1];
				action1 = tempGeo[0];
				action2 = tempGeo[1];
			} else
				action1 = data_in;
			// Without a comma, action2 is still "", so the search text ends in ", ".
			actionweb = searchEngines[Integer.parseInt(MainActivity.settingsAr[11])]+ Uri.encode(action1 +", "+ action2);
			
			break;
		case 8: // VCARD
			
			actionsArr = new String[] {"contact_add","call_make","share","text_copy","raw"};
			actionsimgArr = new Integer[]{R.drawable.ic_person,R.drawable.ic_call,R.drawable.ic_share, R.drawable.ic_copy, R.drawable.ic_raw};
			actionsLabelArr = new Integer[]{R.string.contact_add, R.string.call_make, R.string.share, R.string.text_copy, R.string.raw};
			// Colon-terminated keys keep a title from matching a longer property; "CELL:" still
			// matches the tail of "TEL;CELL:" because a ';' comes before it.
			titlesArr = new String[] { "N:", "FN:", "TITLE:", "ORG:", "TEL:", "CELL:", "TEL;HOME:", "FAX:", "EMAIL:", "INTERNET:", "ADR:", "ADR;WORK:", "ADR;HOME:", "URL:" };
			// Removing the charset parameter lets "N;CHARSET=UTF-8:" lines match the plain "N:"
			// key.
			data_in = data_in.replaceAll("(?i);charset=utf-8", "");
			data_in = data_in.replaceAll("(?i)BEGIN:VCARD", "");
			data_in = data_in.replaceAll("(?i)version:", "");
			contact = QRparser(titlesArr, data_in, '\n');
			data_in = "";
			String nameLine;
			int i=0;
			// i follows the position in titlesArr: at 0 the name line is built from N: or FN:, at
			// 1 (FN:) nothing is added because FN: was already used, and from 2 on each present
			// field is appended on its own line.
			for (String key : titlesArr) {
				if(i==0){
					// show the longer of N: and FN: as the name line
					if (contact.containsKey("N:")&&contact.containsKey("FN:")){
						if(contact.get("N:").length()>contact.get("FN:").length()) nameLine=contact.get("N:");
						else
							nameLine=contact.get("FN:");
					} else if (contact.containsKey("FN:")) nameLine=contact.get("FN:");
					else 
						nameLine=contact.get("N:");
					// The name line is added when N: or FN: exists.
					if (nameLine != null) data_in = data_in + nameLine.replace(";", " ").replace(",", " ").trim() + "\n";
				}
				else if(i>1){
					if (contact.containsKey(key)){
						data_in = data_in + contact.get(key).replace(";", " ").replace(",", " ");
						// Adds a localized tag after home, fax and mobile numbers, for example
						// "123 (Home)".
						if(key=="TEL;HOME:") data_in = data_in + " ("+mContext.getString(R.string.home)+") ";
						if(key=="FAX:") data_in = data_in + " ("+mContext.getString(R.string.fax)+") ";
						if(key=="CELL:") data_in = data_in + " ("+mContext.getString(R.string.mobile)+") ";
						data_in = data_in.trim() + "\n";
					}
				}
				i++;
			}
			data_in = data_in.trim();

			if (contact.containsKey("FN:"))
				name = contact.get("FN:") + "\n";
			else if (contact.containsKey("N:"))
				name = contact.get("N:").replace(";", " ") + "\n";
			else
				name = "";

			// The checks run in order, so CELL: wins over TEL;HOME:, which wins over TEL:; each
			// stored value ends with a newline.
			tel = "";
			if (contact.containsKey("TEL:"))
				tel = contact.get("TEL:") + "\n";
			if (contact.containsKey("TEL;HOME:"))
				tel = contact.get("TEL;HOME:") + "\n";
			if (contact.containsKey("CELL:"))
				tel = contact.get("CELL:") + "\n";
			if (contact.containsKey("EMAIL:"))
				email = contact.get("EMAIL:") + "\n";
			else
				email = "";
			break;
		case 9: // MECARD
			actionsArr = new String[] {"contact_add","call_make","share","text_copy","raw"};
			actionsimgArr = new Integer[]{R.drawable.ic_person,R.drawable.ic_call,R.drawable.ic_share, R.drawable.ic_copy, R.drawable.ic_raw};
			actionsLabelArr = new Integer[]{R.string.contact_add, R.string.call_make, R.string.share, R.string.text_copy, R.string.raw};
			titlesArr = new String[] { "N:", "TEL:", "ADR:", "EMAIL:" };
			data_in = data_in.replaceAll("(?i);charset=utf-8", "");
			data_in = data_in.replaceAll("(?i)BEGIN:MECARD", "");
			data_in = data_in.replaceAll("(?i)version:", "");
			// "MECARD:N:Doe,John;TEL:123;;" gives N "Doe,John" and TEL "123"; the "MECARD:" prefix
			// stays in the text, and "N:" still matches because a ':' comes before it.
			contact = QRparser(titlesArr, data_in, ';');
			data_in = "";
			for (String key : titlesArr) {
				if (contact.containsKey(key))
					data_in = data_in + contact.get(key).trim() + "\n";
			}
			// Commas and semicolons become spaces, so the display reads "Doe John\n123" while name
			// keeps "Doe,John".
			data_in = data_in.replace(";", " ").replace(",", " ").trim();

			if (contact.containsKey("N:"))
				name = contact.get("N:") + "\n";
			else
				name = "";
			if (contact.containsKey("TEL:"))
				tel = contact.get("TEL:") + "\n";
			else
				tel = "";
			if (contact.containsKey("EMAIL:"))
				email = contact.get("EMAIL:") + "\n";
			else
				email = "";
			break;
		case 10: // WIFI
			actionsArr = new String[] {"wifi_settings","wifi1_copy","wifi2_copy","share","raw"};
			actionsimgArr = new Integer[]{R.drawable.ic_wifi,R.drawable.ic_copy,R.drawable.ic_copy,R.drawable.ic_share, R.drawable.ic_raw};
			actionsLabelArr = new Integer[]{R.string.wifi, R.string.wifi1_copy, R.string.wifi2_copy, R.string.share, R.string.raw};
			titlesArr = new String[] { "T:", "S:", "P:" };
			data_in = data_in.replaceAll("(?i)wifi:", "");
			contact = QRparser(titlesArr, data_in, ';');
			data_in = "";
			// "WIFI:T:WPA;S:home;P:pw;;" gives "WPA", then the wifi_name label with "home" and the
			// wifi_pass label with "pw"; each label is written even when its key is missing.
			for (String key : titlesArr) {
				if (key.equals("S:"))
					data_in = data_in + mContext.getString(R.string.wifi_name) + ": ";
				if (key.equals("P:"))
					data_in = data_in + mContext.getString(R.string.wifi_pass) + ": ";
				if (contact.containsKey(key))
					data_in = data_in + contact.get(key).trim() + "\n";
			}
			data_in = data_in.replace(";", " ").replace(",", " ").trim();
			// action1 takes the S: value, action2 the P: value and action3 the T: value, each with
			// a trailing newline.
			if (contact.containsKey("S:"))
				action1 = contact.get("S:") + "\n";
			if (contact.containsKey("P:"))
				action2 = contact.get("P:") + "\n";
			if (contact.containsKey("T:"))
				action3 = contact.get("T:") + "\n";
			break;
		default:
			break;
		}
		
		
	}
	
	/**
	 * Searches the static data_in rather than scan_data_clean_in, so getReady sets data_in to the
	 * cleaned text before each call. For each title it takes the first match that has no letter
	 * before it and reads up to the closing delim. A title with no closing delim after it is left
	 * out of the map, and later repeats of a title are ignored.
	 */
	public static Map<String, String> QRparser(String[] titles, String scan_data_clean_in, char delim) {
		Map<String, String> result = new HashMap<String, String>();
		for (String title : titles) {
			int start = data_in.indexOf(title);
			// a title that ends a longer one, such as N: in FN:, is not that field
			while (start > 0 && Character.isLetter(data_in.charAt(start - 1))) start = data_in.indexOf(title, start + 1);
			if (start != -1) {
				for (int i = start; i < data_in.length(); i++) {
					// With ';', a ';' after a backslash doesn't end the value, so "S:a\;b;" gives
					// "a\;b". With '\n', a line ending in "\r\n" takes the branch below, which
					// drops the '\r'.
					if (i > 0 && data_in.charAt(i) == delim) {
						if ((i > 0 && data_in.charAt(i - 1) != '\\' && delim == ';') || (i > 0 && data_in.charAt(i - 1) != '\r' && delim == '\n')) {
							String value = data_in.substring(title.length() + start, i);
							result.put(title, value);
							break;
						} else if (i > 1 && delim == '\n' && data_in.charAt(i - 1) == '\r') {
							String value = data_in.substring(title.length() + start, i - 1);
							result.put(title, value);
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * type is used directly as the index, so it must be 0 to 11; the table lines up with
	 * imagesArr.
	 */
	public int getBarTitle(){
		Integer[] titleBar = {R.string.text, R.string.text, R.string.link, R.string.phone, R.string.sms, R.string.email,R.string.email, 
				R.string.geo, R.string.contact, R.string.contact, R.string.wifi, R.string.text};
		return titleBar[type];
	}
}
