/*
 * Lists operation records, showing each record's date, name and doctor in a row built from one
 * layout and reused through a holder kept in the view's tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.OperationInfo;

import java.util.List;

public class OperationAdapter extends BaseAdapter {
	/**
	 * Public and not set by the constructor: the caller must assign it before the list asks for a
	 * count, because getCount, getItem and getView dereference it directly.
	 */
	public List<OperationInfo> operations;
	private LayoutInflater inflater;

	public OperationAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.operations.size();
	}

	@Override
	public Object getItem(int position) {
		return this.operations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null; 
        if (convertView == null) { 
        	// Inflating against parent without attaching keeps the layout's own size parameters
        	// and leaves attachment to the list view.
        	convertView = inflater.inflate(R.layout.item_medical_detail_operation, parent, false);
            holder = new ViewHolder2();
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_operation_date);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_operation_name);
            holder.docText = (TextView) convertView.findViewById(R.id.tv_operation_doc);
            convertView.setTag(holder); 
        } 
        else { 
            holder = (ViewHolder2) convertView.getTag(); 
        } 
        
        // All three fields are rewritten from the record at position on every call, so a recycled
        // row shows no stale record.
        holder.docText.setText(this.operations.get(position).getOperationDoc());
        holder.nameText.setText(this.operations.get(position).getOperationName());
        holder.dateText.setText(this.operations.get(position).getOperationDate());
        
        return convertView;
	}

	private final class ViewHolder2 {
		public TextView docText;
		public TextView nameText;
		public TextView dateText;
	}

	
}
