/*
 * Holds eleven string fields of one message, each with a getter and setter that only store and
 * return it. No value is parsed, validated or checked against another, and the sign value is held
 * as given rather than computed or verified here. The field set matches WalletAdd exactly, and
 * msg_rsp_code and msg_rsp_desc also appear on BankCardList.
 */
package com.sydefen.Model;

public class WalletCancellation {
	private String msg_crrltn_id;
	private String msg_rsp_code;
	private String msg_rsp_desc;
	private String sign;

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setMsg_sender(String msg_sender) {
		this.msg_sender = msg_sender;
	}

	public void setMsg_txn_code(String msg_txn_code) {
		this.msg_txn_code = msg_txn_code;
	}

	public void setMsg_flg(String msg_flg) {
		this.msg_flg = msg_flg;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public void setMsg_crrltn_id(String msg_crrltn_id) {
		this.msg_crrltn_id = msg_crrltn_id;
	}

	public void setMsg_ver(String msg_ver) {
		this.msg_ver = msg_ver;
	}

	public void setMsg_rsp_code(String msg_rsp_code) {
		this.msg_rsp_code = msg_rsp_code;
	}

	public void setMsg_sys_sn(String msg_sys_sn) {
		this.msg_sys_sn = msg_sys_sn;
	}

	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}

	public void setMsg_rsp_desc(String msg_rsp_desc) {
		this.msg_rsp_desc = msg_rsp_desc;
	}

	public String getSign() {
		return this.sign;
	}

	public String getMsg_sender() {
		return this.msg_sender;
	}

	public String getMsg_txn_code() {
		return this.msg_txn_code;
	}

	public String getMsg_flg() {
		return this.msg_flg;
	}

	public String getMsg_type() {
		return this.msg_type;
	}

	public String getMsg_crrltn_id() {
		return this.msg_crrltn_id;
	}

	public String getMsg_ver() {
		return this.msg_ver;
	}

	public String getMsg_rsp_code() {
		return this.msg_rsp_code;
	}

	public String getMsg_sys_sn() {
		return this.msg_sys_sn;
	}

	public String getMsg_time() {
		return this.msg_time;
	}

	public String getMsg_rsp_desc() {
		return this.msg_rsp_desc;
	}

	/**
	 * These fields are declared below the accessors, which Java permits. With the four fields at
	 * the top they give eleven, all null until set, since there are no initializers or
	 * constructor.
	 */
	private String msg_sender;
	private String msg_txn_code;
	private String msg_flg;
	private String msg_type;
	private String msg_ver;
	private String msg_sys_sn;
	private String msg_time;
}
