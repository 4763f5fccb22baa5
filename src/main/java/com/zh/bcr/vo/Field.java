package com.zh.bcr.vo;

import android.content.ContentValues;

public class Field {

	// Properties
	public long id;
	public long bizId;
	public int type;
	public String value;
	public String pinYin = "";
	/**
	 * The no-argument constructor leaves this at MIN_VALUE, so such a field sorts ahead of every
	 * typed field until sortKey is set.
	 */
	public int sortKey = Integer.MIN_VALUE;
	public int isValid = 1;
	
	public Field() {
	}
	
	public Field(int type, String value) {
		this.type = type;
		this.value = value;
		sortKey = getSortKeyByType(type);
	}	
	
	/**
	 * id is not written. The row gets only the listed columns.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("BIZ_ID", bizId);
		values.put("TYPE", type);
		values.put("VALUE", value);
		values.put("PINYIN", pinYin);
		values.put("SORT_KEY", sortKey);
		values.put("IS_VALID", isValid);
		
		return values;
	}
	
	// Display order of a field type; unknown types sort last
	public static int getSortKeyByType(int type) {
		// Types outside the table keep MAX_VALUE, and that includes type 5. For example, type 16
		// gives 2, which places it right after type 1.
		int sortKey = Integer.MAX_VALUE;
		
		switch (type) {
		case 1:
			sortKey = 1;
			break;
			
		case 16:
			sortKey = 2;
			break;			
			
		case 7:
			sortKey = 3;
			break;			
			
		case 6:
			sortKey = 4;
			break;
			
		case 4:
			sortKey = 5;
			break;			
			
		case 14:
			sortKey = 6;
			break;			
			
		case 15:
			sortKey = 7;
			break;			
			
		case 20:
			sortKey = 8;
			break;			
			
		case 18:
			sortKey = 9;
			break;			
			
		case 21:
			sortKey = 10;
			break;				
			
		case 8:
			sortKey = 11;
			break;			
			
		case 9:
			sortKey = 12;
			break;			
			
		case 36:
			sortKey = 13;
			break;
		}
	
		return sortKey;
	}
	
}
