/*
 * Shows expandable rows: each ListItem draws an icon and a name, and tapping its button area
 * animates a nested grid of sub-labels open or closed, keeping the state in the item's isOpen
 * flag. Rows are recycled through a LabelItemHolder kept as the view tag. Every bind replaces the
 * button's click listener and the grid's SubLabelAdapter with ones for the current item. Taps on a
 * sub-label go to the OnSubItemClickListener set on this adapter.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.ListItem;
import com.brivavex.sdkmap.widget.ScrollGridView;

import java.util.List;

public class LabelAdapter extends BaseAdapter {
	private List<ListItem> items;
	private Context context;
	
	public LabelAdapter (List<ListItem> items, Context context){
		this.items = items;
		this.context = context;
	}
	public ListItem getListItem(int position){
		return this.items.get(position);
	}
	
	public interface OnSubItemClickListener {
        /**
         * Receives the tapped view, the text it shows and the sub-label string at its position.
         */
        void onSubItemClick(View view, String item, String sub);
    }
	
	private OnSubItemClickListener listener;
	
	public OnSubItemClickListener getListener() {
		return listener;
	}
	public void setListener(OnSubItemClickListener listener) {
		this.listener = listener;
	}
	@Override
	public int getCount() {
		if (items == null){
			return 0;
		}
		return this.items.size();
	}
	@Override
	public Object getItem(int position) {
		return this.getListItem(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.brivavex_label_action, null);
			final LabelItemHolder holder = new LabelItemHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.brivavex_label_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.brivavex_label_name);
			holder.gridView = (ScrollGridView)convertView.findViewById(R.id.brivavex_gridview_array);
			holder.buttonLayout = (LinearLayout)convertView.findViewById(R.id.brivavex_button_layout);
			convertView.setTag(holder);
		}
		final LabelItemHolder finalHolder = (LabelItemHolder)convertView.getTag();
		// The position is stored on the view so the click handler reads the row this view was last
		// bound to.
		finalHolder.buttonLayout.setTag(position);
		final ListItem item = this.getListItem(position);
		// 绑定数据
		finalHolder.nameView.setText(item.name);
		finalHolder.iconView.setImageResource(item.img);
		// Applies the stored state without animation, so a recycled row shows its grid open or
		// closed at once.
		finalHolder.gridView.setVisibility(item.isOpen?View.VISIBLE:View.GONE);
		
		// Throttled, so a second tap within 500 ms is dropped. isOpen flips only when the 300 ms
		// animation ends, so without the throttle a quick second tap would start the same
		// animation again.
		finalHolder.buttonLayout.setOnClickListener(new ThrottledClickListener() {
			
			@Override
			protected void onThrottledClick(final View v) {
				final int pos = (Integer) v.getTag();
				Animation animation;
				Animation.AnimationListener listener;
				if(item.isOpen){
					// Collapsing shrinks the grid vertically toward its centre; the grid is hidden
					// and isOpen cleared only when the animation ends.
					animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
					animation.setDuration(300);
					listener = new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							finalHolder.gridView.setVisibility(View.GONE);
							item.isOpen = false;
							items.set(pos, item);
						}
					};
				}else{
					// A GONE view does not draw, so the grid is made visible before expanding; it
					// then grows downward from its top edge.
					finalHolder.gridView.setVisibility(View.VISIBLE);
					animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, .0f, Animation.RELATIVE_TO_SELF, .0f);
					animation.setDuration(300);
					listener = new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							item.isOpen = true;
							items.set(pos, item);
						}
					};
				}
				animation.setAnimationListener(listener);
				finalHolder.gridView.startAnimation(animation);
			}
		});
		
		List<String> arrays = item.arrays;
		// A new sub-adapter is built on every bind, so the grid always shows the current item's
		// arrays.
		SubLabelAdapter subAdapter  = new SubLabelAdapter(arrays);
		finalHolder.gridView.setAdapter(subAdapter);
		return convertView;
	}
	
	class LabelItemHolder{
		ImageView iconView;
		TextView nameView;
		ScrollGridView gridView;
		LinearLayout buttonLayout;
	}
	/**
	 * Grid adapter over one row's sub-label strings; a null list counts as empty.
	 */
	class SubLabelAdapter extends BaseAdapter{
		List<String> subItems;
		
		public SubLabelAdapter(List<String> subItems){
			this.subItems = subItems;
		}
		
		public String getSubItem(int position){
			return subItems.get(position);
		}
		@Override
		public int getCount() {
			if (subItems == null){
				return 0;
			}
			return subItems.size();
		}

		@Override
		public Object getItem(int position) {
			return this.getSubItem(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.brivavex_gridview_label, null);
				SubLabelHolder holder = new SubLabelHolder();
				holder.subTitle = (TextView) convertView.findViewById(R.id.brivavex_title_sub);
				convertView.setTag(holder);
			};
			SubLabelHolder holder = (SubLabelHolder) convertView.getTag();
			// An empty or null string hides the text but keeps its cell, so the grid layout does
			// not shift.
			if (TextUtils.isEmpty(this.getSubItem(position))){
				holder.subTitle.setVisibility(View.INVISIBLE);
			}else{
				holder.subTitle.setVisibility(View.VISIBLE);
				holder.subTitle.setText(this.getSubItem(position));
			}
			
			// The position is tagged so the click handler looks up the string for this cell even
			// after the view is recycled.
			holder.subTitle.setTag(position);
			holder.subTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (getListener() != null){
						TextView sub = (TextView)v;
						// Clicks are ignored when no listener is set or when the entry is null.
						if (SubLabelAdapter.this.getSubItem((Integer) sub.getTag()) != null){
							getListener().onSubItemClick(v, sub.getText().toString(), SubLabelAdapter.this.getSubItem((Integer) sub.getTag()));
						}
					}
				}
			});
			return convertView;
		}
		
	}
	
	class SubLabelHolder{
		TextView subTitle;
 	}
	
}
