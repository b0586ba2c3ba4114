/*
 * Serializable holder for a phone string, two on/off flags and an hour and minute pair, exposed
 * through plain getters and setters.
 */
package com.sydefen.Model;

public class ConfigInfo implements java.io.Serializable {
	
	private static final long serialVersionUID = 1L;
	private String phone;
	/**
	 * Both flags start as true on construction. Being boxed Boolean, they can also be set to null,
	 * and unboxing a null result would throw NullPointerException.
	 */
	private Boolean notification_flag = true; 
	private Boolean image_display_flag = true;
	/**
	 * Hour and minute start at 0, and the setters accept any int with no range check.
	 */
	private int hour;
	private int minute;
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Boolean getNotification_flag() {
		return notification_flag;
	}
	public void setNotification_flag(Boolean notification_flag) {
		this.notification_flag = notification_flag;
	}
	
	public Boolean getImage_display_flag() {
		return image_display_flag;
	}
	public void setImage_display_flag(Boolean image_display_flag) {
		this.image_display_flag = image_display_flag;
	}
	
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	
}
