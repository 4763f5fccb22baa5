/*
 * Models a stored business card as display and sync properties plus its list of fields.
 * toString(Context) renders the fields as "name = value" lines using a string array resource.
 * getBizcardInfo regroups the same fields by type into a BCInfo.
 */
package com.zh.bcr.vo;

import android.content.Context;

import com.pingan.yqycloud.R;
import com.zh.bcr.ocr.ZHOcr;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MBCard {

	// Properties
	public long id;
	public String displayName;
	public String displayMobile;
	public String displayCompany;
	public String displayDepartment;
	public byte[] icon;
	public String note;
	public String pinYin;
	public boolean isChecked = false;
	public String imagePath;
	public String pimUser;
	public int type = 0;

	public int display = 0;
	public boolean exported = false;
	
	public boolean syncVCardStatus = false;
	public boolean syncThumbStatus = false;
	public int syncVersion = 0;
	public int visibleLevel = 0;

	public int isValid = 0;

	public String toString(Context context) {
		String[] fieldNameArray = context.getResources().getStringArray(R.array.bcr_field_names);

		StringBuffer strBuf = new StringBuffer();
		for (Field field : fields) {
			// Field names are looked up at index type-1, so type 1 reads the first array entry and
			// type 13 the thirteenth; each field type must lie between 1 and the array length.
			strBuf.append(fieldNameArray[field.type-1]).append(" = ").append(field.value).append("\n");
		}

		return  strBuf.toString();
	}
	
	
	/**
	 * Created eagerly, so fields is never null on a new card.
	 */
	public FieldList fields = new FieldList();
	// Dates
	public String createDate;
	public String updateDate;
	public String sortKeyDate;
	public String sortKeyName;
	public String sortKeyNamePinYin;
	public String sortKeyCorp;
	public String sortKeyCorpPinYin;
	public String filterString;

	public MBCard() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dateString = dateFormat.format(new Date());
		createDate = dateString;
		updateDate = dateString;
		// The first ten characters of the format are the yyyy-MM-dd part, so cards created on the
		// same day share sortKeyDate; createDate and updateDate start out equal.
		sortKeyDate = createDate.substring(0, 10);
	}
	
	public BCInfo getBizcardInfo() {
		BCInfo bcinfo = new BCInfo();
		for (Field field : fields) {
			// Repeated types add up: two BFID_TEL fields give a tel list of two entries. BFID_HP
			// fills the mobile list, and unknown types fall to default and are dropped.
			switch (field.type) {
				case ZHOcr.BFID_NAME:
					bcinfo.setZHName(field.value);
					break;
				case ZHOcr.BFID_TITLE:
					bcinfo.setZHTitles(field.value);					
					break;
				case ZHOcr.BFID_DESIGNATION:
					bcinfo.setZHPost(field.value);
					break;
				case ZHOcr.BFID_COMPANY:
					bcinfo.setZHCompany(field.value);
					break;
				case ZHOcr.BFID_DEPARTMENT:
					bcinfo.setZHSector(field.value);	
					break;
				case ZHOcr.BFID_TEL:
					bcinfo.setZHTel(field.value);
					break;
				case ZHOcr.BFID_TELH:
					bcinfo.setZHHomeTel(field.value);						
					break;
				case ZHOcr.BFID_HP:
					bcinfo.setZHMobile(field.value);					
					break;
				case ZHOcr.BFID_FAX:
					bcinfo.setZHFax(field.value);
					break;
				case ZHOcr.BFID_EMAIL:
					bcinfo.setZHEmail(field.value);
					break;
				case ZHOcr.BFID_WEB:
					bcinfo.setZHWWW(field.value);
					break;
				case ZHOcr.BFID_ADDRESS:
					bcinfo.setZHAddress(field.value);
					break;
				case ZHOcr.BFID_POSTCODE:
					bcinfo.setZHPostcode(field.value);
					break;
				case ZHOcr.BFID_MEMO:
					bcinfo.setZHNotes(field.value);
					break;
				default:
					break;
			}
		}
	       return bcinfo;
	}
	
	
}
