package com.sydefen.commonTools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BroadcastManager {
	public static final String SWITCH_ACTIVITY = "switch_activity";
	static BroadcastManager instance;
	Context m_Context;
	public static void InitInstance(Context context) {
		if(null == instance) {
			instance = new BroadcastManager(context);
		}
		
	}

	public static BroadcastManager Instance() {
		return instance;
	}

	private BroadcastManager(Context context) {

		m_Context = context;
	}
	/** 
	 * Registers a receiver for a single action.
	 * @param action the action to listen for
	 * @param br     the receiver to register
	 */ 
	public void Register(String action, BroadcastReceiver br) { 
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction(action); 
		m_Context.registerReceiver(br, myIntentFilter); 
	}
	
	// Sends a broadcast for the given action
		public void Send(String action) { 
			Intent mIntent = new Intent(action);
			m_Context.sendBroadcast(mIntent);
		}

		/** 
		 * Sends a broadcast for the given action with extras.
		 * @param action the action to send
		 * @param bundle the extras to attach
		 */ 
		public void Send(String action,Bundle bundle) { 
			Intent mIntent = new Intent(action); 
			mIntent.putExtras(bundle);
			m_Context.sendBroadcast(mIntent); 
		} 
	
		/** 
		 * Unregisters a receiver; errors are only logged.
		 * @param br the receiver to unregister
		 */ 
		public void Unregister(BroadcastReceiver br) { 
			try { 
				m_Context.unregisterReceiver(br);
			} catch(Exception e) { 
				e.printStackTrace(); 
			} 
		}

}
