/*
 * Holds one recognized card as a set of lists, one per kind of card field, plus an integer state.
 * Each setZH method adds its argument to the matching list instead of replacing what is there, so
 * calling the same setter twice keeps both values in call order. MBCard.getBizcardInfo fills an
 * instance this way from its fields. Each getter returns the list object itself, not a copy, so
 * edits through it change this object.
 */
package com.zh.bcr.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 名片识别结果数据，每个字段可有多个值
 */
public class BCInfo implements Serializable {
	private static final long serialVersionUID = 409085379395213356L;
	/**
	 * state starts at 0 in the constructor, changes only through setState, and nothing else in
	 * this class reads it.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<String> getZHName() {
		return name;
	}

	/**
	 * Adds to the name list rather than overwriting it: setZHName("A") then setZHName("B") makes
	 * getZHName() return [A, B]. Every setZH method below follows the same rule.
	 */
	public void setZHName(String name) {
		this.name.add(name);
	}

	public List<String> getZHPost() {
		return designation;
	}

	/**
	 * Post values go into the designation list, not the title list, which has its own setter
	 * below.
	 */
	public void setZHPost(String designation) {
		this.designation.add(designation);
	}

	public List<String> getZHTitles() {
		return title;
	}

	public void setZHTitles(String title) {
		this.title.add(title);
	}

	public List<String> getZHSector() {
		return department;
	}

	/**
	 * Sector values are stored in the department list.
	 */
	public void setZHSector(String department) {
		this.department.add(department);
	}

	public List<String> getZHCompany() {
		return company;
	}

	public void setZHCompany(String company) {
		this.company.add(company);
	}

	public List<String>  getZHAddress() {
		return address;
	}

	public void setZHAddress(String address) {
		this.address.add(address);
	}

	public List<String> getZHPostcode() {
		return postcode;
	}

	public void setZHPostcode(String postcode) {
		this.postcode.add(postcode);
	}

	public List<String> getZHTel() {
		return tel;
	}

	public void setZHTel(String tel) {
		this.tel.add(tel);
	}
	
	public List<String> getZHHomeTel() {
		return telh;
	}

	/**
	 * Home phone numbers go to telh and stay separate from the tel list.
	 */
	public void setZHHomeTel(String telh) {
		this.telh.add(telh);
	}

	public List<String> getZHMobile() {
		return mobile;
	}

	public void setZHMobile(String mobile) {
		this.mobile.add(mobile);
	}

	public List<String>  getZHFax() {
		return fax;
	}

	public void setZHFax(String fax) {
		this.fax.add(fax);
	}

	public List<String>  getZHEmail() {
		return email;
	}

	public void setZHEmail(String email) {
		this.email.add(email);
	}

	public List<String> getZHWWW() {
		return web;
	}

	public void setZHWWW(String web) {
		this.web.add(web);
	}

	public List<String>  getZHNotes() {
		return memo;
	}

	public void setZHNotes(String memo) {
		this.memo.add(memo);
	}

	/**
	 * Static, so it reports the class-wide serialization id and nothing about one card.
	 */
	public static long getZHSerialversionuid() {
		return serialVersionUID;
	}

	private int state;

	private List<String> name;

	private List<String> designation;

	private List<String> title;

	private List<String> department;

	private List<String> company;

	private List<String> address;

	private List<String> postcode;

	private List<String> tel;
	
	private List<String> telh;

	private List<String> mobile;

	private List<String> fax;

	private List<String> email;

	private List<String> web;

	private List<String> memo;	
	
	/**
	 * Every list starts empty and non-null, so getters never return null and setters can add at
	 * once; an empty list means that field has no values.
	 */
	public BCInfo() {
		state = 0;
		name = new ArrayList<String>();
		designation = new ArrayList<String>();
		title = new ArrayList<String>();
		department = new ArrayList<String>();
		company = new ArrayList<String>();
		address = new ArrayList<String>();
		postcode = new ArrayList<String>();
		tel = new ArrayList<String>();
		telh = new ArrayList<String>();
		mobile = new ArrayList<String>();
		fax = new ArrayList<String>();
		email = new ArrayList<String>();
		web = new ArrayList<String>();
		memo = new ArrayList<String>();
	}
}
