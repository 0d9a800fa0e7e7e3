/*
 * Shows the home page function list, one row per HomePageBean with a title, a note and an icon,
 * and opens the function when a row is tapped. getView copies the bean's code, type, URL, open
 * flag and password-free-login value into text views on a holder kept as the row's tag. The click
 * listener reads those values back from that tag. A row with open flag "0" and a non-empty code is
 * passed to FunctionRouter; any flag other than "0" shows a no-data dialog.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.FunctionRouter;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import java.util.ArrayList;

/**
 * 主页面功能列表数据显示的适配器
 */
public class HomePageAdapter2 extends BaseInflaterAdapter {
	private ArrayList<HomePageBean> items;
	private Activity activity;
	public HomePageAdapter2(Context context,Activity activity,ArrayList<HomePageBean> items) {
		super(context);
		this.items = items;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		if(items != null && items.size() > 0){
			return items.size();
		}
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder2 holder2;
		View view ;
		// The holder is created once per inflated row; recycled rows get it back from the tag.
		if(convertView == null){
			holder2 = new ViewHolder2();	
			view=inflater.inflate(R.layout.jh_area_homepage_list, parent,false);
			holder2.itemLayout = (RelativeLayout)view.findViewById(R.id.itemlay);
			holder2.icon = (ImageView)view.findViewById(R.id.homepage_item_img);
			holder2.title = (TextView)view.findViewById(R.id.homepage_item_text);
			holder2.note = (TextView)view.findViewById(R.id.homepage_item_text2);
			holder2.funcCode = (TextView)view.findViewById(R.id.item_funcode);
			holder2.funType = (TextView)view.findViewById(R.id.item_funtype);
			holder2.url = (TextView)view.findViewById(R.id.item_url);
			holder2.txt = (TextView)view.findViewById(R.id.item_txt);
			holder2.unOpenImg = (ImageView)view.findViewById(R.id.unOpenImg);
			holder2.isOpen = (TextView)view.findViewById(R.id.item_isopen);
			holder2.noPswLogin = (TextView)view.findViewById(R.id.item_no_psw_login);
			view.setTag(holder2);
		}else{
			view = convertView;
			holder2 = (ViewHolder2)view.getTag();
		}
		
		String itemTitle = items.get(position).getFunctionTitle();
		String homeNote=items.get(position).getFunctionNote();
		holder2.title.setText(itemTitle);
		holder2.note.setText(homeNote);
		String imgUrl = items.get(position).getIconUrl();
        // The icon and the not-open badge are set only when an icon URL exists; an open flag of
        // "1" shows the badge and any other value hides it.
        if (StringUtils.isNotEmpty(imgUrl)) {
            ImageViewHelper.loadImageWithPlaceholder(holder2.icon, 
            		imgUrl, AppDataStore.getDownloadDir(),0);
            if (items.get(position).getOpenFlag().equals("1")) {
            	holder2.unOpenImg.setVisibility(View.VISIBLE);
			} else {
				holder2.unOpenImg.setVisibility(View.GONE);
			}
		} 
                             
		// These values are stored on the row so the listener can read them from the tag; txt
		// repeats the function code.
		holder2.funcCode.setText(items.get(position).getFunctionCode());
		holder2.funType.setText(items.get(position).getFunctionType());
		holder2.url.setText(items.get(position).getUrl());
		holder2.txt.setText(items.get(position).getFunctionCode());
		holder2.isOpen.setText(items.get(position).getOpenFlag());
		holder2.noPswLogin.setText(items.get(position).getNoPasswordLogin());
		
		// The listener is replaced on each bind and takes everything from the clicked view's
		// holder, so it always matches the row shown.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder2 holder2 = (ViewHolder2) v.getTag();
				String txt = holder2.txt.getText().toString();
				String funType = holder2.funType.getText().toString();
				String url = holder2.url.getText().toString();
				String title = holder2.title.getText().toString();
				String isOpen = holder2.isOpen.getText().toString();
				String noPswLogin = holder2.noPswLogin.getText().toString();
                // Only an open flag of exactly "0" lets the function open; anything else shows the
                // dialog saying there is no data yet.
                if (StringUtils.isNotEmpty(isOpen) && isOpen.equals("0")) {
                	// An open row with an empty function code does nothing on tap and shows no
                	// dialog.
                	if (StringUtils.isNotEmpty(txt)) {
                    	FunctionRouter.openFunction(txt,funType,url,noPswLogin,title,context,activity);
                    }
				} else {
					DialogUtil.showOkDialog(context, "暂无数据");
				}                
            }
        });
		return view;
	}
	/**
	 * Several of these text views only carry bean values from getView to the click handler.
	 */
	class ViewHolder2 {
		RelativeLayout itemLayout;
		ImageView icon;
        TextView title;
        TextView note;
        TextView funcCode;//用于该条数据的操作
        TextView funType;//用于该条数据的操作
        TextView url;//用于在添加webview时显示的网址   
        TextView txt;
        TextView isOpen;//用于判断功能是否开通，0已开通，其他未开通
        TextView noPswLogin;
        ImageView unOpenImg;
    }
}
