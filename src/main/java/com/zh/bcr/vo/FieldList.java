/*
 * An ArrayList of Field with extra summary strings for one card; the constructor sets each string
 * to empty rather than null, so callers can compare or join them without null checks.
 */
package com.zh.bcr.vo;

import java.util.ArrayList;

public class FieldList extends ArrayList<Field> {
	private static final long serialVersionUID = 8184574215115910179L;

	public String displayName;
	public String displayMobile;
	public String displayCompany;
	public String displayDepartment;
	public String namePinyin;
	public String copyPinyin;
	public String filterString;
	
	public FieldList() {
		displayName = "";
		displayMobile = "";
		displayCompany = "";
		displayDepartment = "";
		namePinyin = "";
		copyPinyin = "";
		filterString = "";
	}
}
