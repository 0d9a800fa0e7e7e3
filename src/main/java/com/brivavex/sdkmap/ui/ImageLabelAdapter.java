/*
 * Shows a list of ListItem entries as rows of an icon and a name. Each row is inflated once, and
 * its two views are cached in a holder stored as the view tag, so recycled rows skip findViewById.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.ListItem;

import java.util.List;

public class ImageLabelAdapter extends BaseAdapter {
	private List<ListItem> items;
	private Context context;
	
	public ImageLabelAdapter(List<ListItem> items, Context context){
		this.items = items;
		this.context = context;
	}
	public ListItem getListItem(int position){
		return items.get(position);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		if (items == null){
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getListItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			// With a null parent, the root layout attributes of the inflated layout are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.brivavex_label_item, null);
			ImageLabelHolder holder = new ImageLabelHolder();
			holder.iconView = (ImageView)convertView.findViewById(R.id.brivavex_label_img);
			holder.nameView = (TextView)convertView.findViewById(R.id.brivavex_label_name);
			convertView.setTag(holder);
		}
		// Runs for both new and recycled rows, so the holder always comes from the tag set when
		// the row was created.
		ImageLabelHolder holder = (ImageLabelHolder) convertView.getTag();
		
		ListItem item = this.getListItem(position);
		holder.nameView.setText(item.name);
		holder.iconView.setImageResource(item.img);
		return convertView;
	}
	
	class ImageLabelHolder{
		TextView nameView;
		ImageView iconView;
	}

}
