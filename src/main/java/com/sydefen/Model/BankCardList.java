/*
 * Carries a list of card entries together with a response code and description, all as plain
 * fields read and written through getters and setters with no checks or conversion. The outer
 * class and its inner entry type both implement Serializable, so an instance can be written whole
 * with standard Java serialization. Entries can only be created through an enclosing BankCardList
 * instance, because the entry type is a non-static inner class.
 */
package com.sydefen.Model;

import java.io.Serializable;
import java.util.List;

public class BankCardList implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * The field shares its name with the class. The getter returns this same list reference, not a
	 * copy, so changes made through it alter this object's state. It stays null until the setter
	 * is called.
	 */
	private List<BankCardListEntity> BankCardList;
	private String msg_rsp_code;
	private String msg_rsp_desc;

	public void setBankCardList(List<BankCardListEntity> BankCardList) {
		this.BankCardList = BankCardList;
	}

	public void setMsg_rsp_code(String msg_rsp_code) {
		this.msg_rsp_code = msg_rsp_code;
	}

	public void setMsg_rsp_desc(String msg_rsp_desc) {
		this.msg_rsp_desc = msg_rsp_desc;
	}

	public List<BankCardListEntity> getBankCardList() {
		return this.BankCardList;
	}

	public String getMsg_rsp_code() {
		return this.msg_rsp_code;
	}

	public String getMsg_rsp_desc() {
		return this.msg_rsp_desc;
	}

	/**
	 * Being an inner class, each entry holds a hidden reference to its enclosing BankCardList, so
	 * serializing an entry also serializes that outer object and its whole list.
	 */
	public class BankCardListEntity implements Serializable{
		private String CardNoEnc;
		private int State;
		private String CardTypeName;
		private String CardNoPK;
		private String CreateTime;
		private int Id;
		private int UserId;
		private String BankName;
		private int BindType;
		private String MobileNo;
		private String CardNo;

		public void setCardNoEnc(String CardNoEnc) {
			this.CardNoEnc = CardNoEnc;
		}

		public void setState(int State) {
			this.State = State;
		}

		public void setCardTypeName(String CardTypeName) {
			this.CardTypeName = CardTypeName;
		}

		public void setCardNoPK(String CardNoPK) {
			this.CardNoPK = CardNoPK;
		}

		public void setCreateTime(String CreateTime) {
			this.CreateTime = CreateTime;
		}

		public void setId(int Id) {
			this.Id = Id;
		}

		public void setUserId(int UserId) {
			this.UserId = UserId;
		}

		public void setBankName(String BankName) {
			this.BankName = BankName;
		}

		public void setBindType(int BindType) {
			this.BindType = BindType;
		}

		public void setMobileNo(String MobileNo) {
			this.MobileNo = MobileNo;
		}

		public void setCardNo(String CardNo) {
			this.CardNo = CardNo;
		}

		public String getCardNoEnc() {
			return this.CardNoEnc;
		}

		public int getState() {
			return this.State;
		}

		public String getCardTypeName() {
			return this.CardTypeName;
		}

		public String getCardNoPK() {
			return this.CardNoPK;
		}

		public String getCreateTime() {
			return this.CreateTime;
		}

		public int getId() {
			return this.Id;
		}

		public int getUserId() {
			return this.UserId;
		}

		public String getBankName() {
			return this.BankName;
		}

		public int getBindType() {
			return this.BindType;
		}

		public String getMobileNo() {
			return this.MobileNo;
		}

		public String getCardNo() {
			return this.CardNo;
		}
	}
	

}
