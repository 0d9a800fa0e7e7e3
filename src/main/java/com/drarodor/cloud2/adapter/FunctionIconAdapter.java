/*
 * Feeds a list widget with one row per HomePageBean, showing the bean's title and an icon loaded
 * from its icon URL. getView inflates a row only when no recycled view is passed in. It keeps the
 * row's two child views in a ViewHolder2 stored as the view's tag, so later binds skip the
 * lookups. The list given to the constructor is kept by reference, so later changes to it appear
 * after the widget is notified.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import java.util.List;

/**
 * 功能图标列表数据显示的适配器
 */
public class FunctionIconAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<HomePageBean> functions;
	
	public FunctionIconAdapter(Context context, List<HomePageBean> functions) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.functions = functions;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows instead of failing.
		if(functions != null && functions.size() > 0){
			return functions.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be within 0..size-1.
		if(functions != null && functions.size() > 0){
			return functions.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder2 = null;
		View view;
		// A null convertView means a fresh row; recycled rows always carry the ViewHolder2 set as
		// their tag below, which the cast in the else branch relies on.
		if (convertView == null) {
            viewHolder2 = new ViewHolder2();
            view = inflater.inflate(R.layout.item_jyzd_home_page, parent, false);
            viewHolder2.icon = (ImageView) view.findViewById(R.id.iv_function_icon);
            viewHolder2.name = (TextView) view.findViewById(R.id.tv_function_name);
            view.setTag(viewHolder2);
        }else {
			view = convertView;
			viewHolder2 = (ViewHolder2) view.getTag();
		}
		String name = functions.get(position).getFunctionTitle();
		// A null or empty title shows the fixed text meaning unknown instead.
		if(StringUtils.isNotEmpty(name)){
			viewHolder2.name.setText(name);
		}else{
			viewHolder2.name.setText("未知");
		}
		String iconUrl = functions.get(position).getIconUrl();
		// Loading is skipped for a null or empty URL; otherwise the helper gets the image view,
		// the URL and the app's download directory.
		if(StringUtils.isNotEmpty(iconUrl)){
			ImageViewHelper.loadImageWithPlaceholder(viewHolder2.icon, iconUrl, AppDataStore.getDownloadDir(), 0);
		}
		return view;
	}

	
	// 选择条目的展示布局内容的集合模型
	class ViewHolder2{
		public ImageView icon;
		public TextView name;
	}
}
