/*
 * Builds the form for changing a phone number: fields for the old number, the new number and a
 * verification code, plus get-code and save buttons. The three-argument getView inflates
 * user_mobile_update, makes this adapter the click listener of both buttons, and tags the get-code
 * button with its ViewHolder. onClick reads that tag back to pass the new number's text to
 * MobileCodeDAO.getMobileCode.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.sydefen.DAO.MobileCodeDAO;
import com.sydefen.Model.UpdateSignMobile;
import com.sydefen.R;

public class MobileUpdateAdapter extends BaseAdapter implements View.OnClickListener { 
	private UpdateSignMobile mobile;
	    private LayoutInflater mInflater; 
	    private String mobileNumber;
	    private Context context;
	    public MobileUpdateAdapter(Context context) { 
	        this.mInflater = LayoutInflater.from(context); 
	        this.context=context;
	    } 
	    public int getCount() { 
	        return 0; 
	    } 
	    public Object getItem(int position) { 
	        return null; 
	    } 
	    public long getItemId(int position) { 
	        return position; 
	    } 
	    /**
	     * An overload distinct from the Adapter getView below; each call inflates a fresh form and
	     * a fresh holder.
	     */
	    public View getView(int position, View convertView,UpdateSignMobile mobile) {
	        ViewHolder holder =new ViewHolder(); 
	        //列表项布局
	        convertView = mInflater.inflate(R.layout.user_mobile_update, null); 
	        //填充列表项内容
	        holder.old_mobile = (EditText) convertView.findViewById(R.id.mobile_old);
	        holder.new_mobile = (EditText) convertView.findViewById(R.id.mobile_new);
	        holder.mobile_verify_code = (EditText) convertView.findViewById(R.id.mobile_verify_code);
	        holder.getcode= (Button) convertView.findViewById(R.id.getcode);
	        holder.save= (Button) convertView.findViewById(R.id.save);
	        // One listener serves every form built, so the tag is how onClick finds this form's
	        // fields.
	        holder.getcode.setTag(holder);
	        holder.getcode.setOnClickListener(this);
	        holder.save.setOnClickListener(this);
	        return convertView; 
	    } 
	    public final class ViewHolder{ 
	        public EditText old_mobile; 
	        public EditText new_mobile;
	        public EditText mobile_verify_code; 
	        public Button getcode;
	        public Button save;
	    }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
		@Override
		public void onClick(View v) {
			// Dispatches on view id; the get-code case reads the ViewHolder tag set in getView and
			// sends the new-number text exactly as typed.
			switch(v.getId()){
			case R.id.getcode:
				MobileCodeDAO mobiledao=new MobileCodeDAO();
				mobiledao.getMobileCode(((ViewHolder) v.getTag()).new_mobile.getText().toString());
				break;
			}
		}
	}
