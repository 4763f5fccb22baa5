/*
 * Represents one typed value of a card, such as one phone number, and turns it into a
 * ContentValues row for an Android database insert or update. The typed constructor also derives
 * the display sort key through getSortKeyByType, so fields can be ordered by kind.
 */
package com.zh.bcr.vo;

import android.content.ContentValues;

import com.zh.bcr.ocr.ZHOcr;

public class Field {

	// Properties
	public long id;
	public long bizId;
	public int type;
	public String value;
	public String pinYin = "";
	/**
	 * A Field built with the no-argument constructor keeps MIN_VALUE here, which sorts ahead of
	 * every key getSortKeyByType can return (1 to 13, or MAX_VALUE).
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
	 * Maps each property to its upper-case column name; id is not put, so it does not appear in
	 * the row.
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
		// Types outside the table keep MAX_VALUE, and that includes BFID_TITLE. For example, BFID_HP
		// gives 2, which places it right after BFID_NAME.
		int sortKey = Integer.MAX_VALUE;
		
		switch (type) {
		case ZHOcr.BFID_NAME:
			sortKey = 1;
			break;
			
		case ZHOcr.BFID_HP:
			sortKey = 2;
			break;			
			
		case ZHOcr.BFID_COMPANY:
			sortKey = 3;
			break;			
			
		case ZHOcr.BFID_DEPARTMENT:
			sortKey = 4;
			break;
			
		case ZHOcr.BFID_DESIGNATION:
			sortKey = 5;
			break;			
			
		case ZHOcr.BFID_TEL:
			sortKey = 6;
			break;			
			
		case ZHOcr.BFID_TELH:
			sortKey = 7;
			break;			
			
		case ZHOcr.BFID_EMAIL:
			sortKey = 8;
			break;			
			
		case ZHOcr.BFID_FAX:
			sortKey = 9;
			break;			
			
		case ZHOcr.BFID_WEB:
			sortKey = 10;
			break;				
			
		case ZHOcr.BFID_ADDRESS:
			sortKey = 11;
			break;			
			
		case ZHOcr.BFID_POSTCODE:
			sortKey = 12;
			break;			
			
		case ZHOcr.BFID_MEMO:
			sortKey = 13;
			break;
		}
	
		return sortKey;
	}
	
}
