/*
 * Shows option strings and turns taps into Handler messages for the owning activity to act on.
 * Each row shows the text before the first semicolon: "Aspirin;twice daily" shows "Aspirin", and a
 * string without ';' shows whole. Tapping the text sends what 1 with the row index under
 * "selIndex". Tapping the delete icon sends what 2 with the index under "delIndex". The adapter
 * never changes the list itself; removal is up to whoever handles message 2.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OptionAdapter extends BaseAdapter {
	
    /**
     * The constructor replaces this initial list with the caller's list, held by reference.
     */
    private ArrayList<String> options = new ArrayList<String>();
    private final Map<String,String> valueMap = new HashMap<String,String>();
    private Activity activity = null;
    /**
     * Receives every selection and deletion message from the rows.
     */
    private final Handler handler;
    
	
	public OptionAdapter(Activity con, Handler handler, ArrayList<String>arrayList) {
		super();
		this.activity = con;
		this.handler=handler;
		this.options=arrayList;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Position doubles as the row id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		OptionViewHolder holder = null;  
          
        if (convertView == null) {  
            holder = new OptionViewHolder();  
            convertView = LayoutInflater.from(activity).inflate(R.layout.option_item, null);  
            
            holder.textView = (TextView) convertView.findViewById(R.id.item_text);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.delImage);
            convertView.setTag(holder);  
        }else {  
            holder = (OptionViewHolder) convertView.getTag();  
        }  

        //设置控件值
        holder.textView.setText(options.get(position).split(";")[0]);  
        
        //点击选中行
        holder.textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				/*设置选中值*/
				Message message = new Message();
				// position is final and captured per bind, and the listener is replaced on every
				// getView, so a recycled row reports its current index.
				Bundle data = new Bundle();
				data.putInt("selIndex", position);
				message.setData(data);
				message.what = 1;
				handler.sendMessage(message);
			}
		});
        
        //点击删除选项
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Message message = new Message();
				Bundle data = new Bundle();
				
				// The index refers to the list as it stood at bind time; the handler must resolve
				// it before the list changes.
				data.putInt("delIndex", position);
				message.setData(data);
				message.what = 2;
				
				handler.sendMessage(message);
			}
		});

        return convertView;
	}
}
