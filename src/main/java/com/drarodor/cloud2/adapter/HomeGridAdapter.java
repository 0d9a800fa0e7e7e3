/*
 * Builds the home page grid of function tiles from HomePageBean entries and handles taps on each
 * tile. getView fills a new or recycled tile and copies the bean's code, type, URL, open flag and
 * password-free-login value into text views on the holder. It then sets a click listener that
 * reads those values back from the tapped view's tag instead of from the list. Tiles whose open
 * flag is "0" either start clinic check-in, for code ANDROIDXT010 after a login check, or are
 * passed to FunctionRouter; any other flag shows a no-data dialog.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.medicalwisdom.ClinicReportInputActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.FunctionRouter;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import java.util.ArrayList;

public class HomeGridAdapter extends BaseInflaterAdapter {
	private ArrayList<HomePageBean> items;
	private Activity activity;
	public HomeGridAdapter(Context context,Activity activity,ArrayList<HomePageBean> items) {
		super(context);
		this.items = items;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero tiles.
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
		// A new tile gets its holder stored as tag; a recycled one reuses it, so every view has a
		// ViewHolder2 tag.
		if(convertView == null){
			holder2 = new ViewHolder2();	
			view=inflater.inflate(R.layout.jh_home_page_grid, parent,false);
			holder2.itemLayout = (RelativeLayout)view.findViewById(R.id.itemlay);
			holder2.icon = (ImageView)view.findViewById(R.id.homepage_item_img);
			holder2.title = (TextView)view.findViewById(R.id.homepage_item_text);
			holder2.funcCode = (TextView)view.findViewById(R.id.item_funcode);
			holder2.funType = (TextView)view.findViewById(R.id.item_funtype);
			holder2.url = (TextView)view.findViewById(R.id.item_url);
			holder2.txt = (TextView)view.findViewById(R.id.item_txt);
			holder2.unOpenImg = (ImageView)view.findViewById(R.id.unOpenImg);
			holder2.isOpen = (TextView)view.findViewById(R.id.item_isopen);
			holder2.noPswLogin = (TextView)view.findViewById(R.id.item_no_psw_login);
			holder2.leftView = view.findViewById(R.id.view_left);
			view.setTag(holder2);
		}else{
			view = convertView;
			holder2 = (ViewHolder2)view.getTag();
		}
		
		// Even positions hide the left view and odd ones show it, e.g. positions 0 and 2 hide it
		// while 1 and 3 show it, so tiles alternate.
		if (position % 2 == 0) {//偶数
			holder2.leftView.setVisibility(View.GONE);
		}else{//奇数
			holder2.leftView.setVisibility(View.VISIBLE);
		}
		
		String itemTitle = items.get(position).getFunctionTitle();
		holder2.title.setText(itemTitle);
		String imgUrl = items.get(position).getIconUrl();
        // The icon and the not-open badge are updated only when an icon URL is present; an open
        // flag of "1" shows the badge and any other value hides it.
        if (StringUtils.isNotEmpty(imgUrl)) {
            ImageViewHelper.loadImageWithPlaceholder(holder2.icon, 
            		imgUrl, AppDataStore.getDownloadDir(),0);
            if (items.get(position).getOpenFlag().equals("1")) {
            	holder2.unOpenImg.setVisibility(View.VISIBLE);
			} else {
				holder2.unOpenImg.setVisibility(View.GONE);
			}
		} 
                             
		// These values are kept on the tile so the click listener can read them back from the tag;
		// txt repeats the function code and is the value the listener compares.
		holder2.funcCode.setText(items.get(position).getFunctionCode());
		holder2.funType.setText(items.get(position).getFunctionType());
		holder2.url.setText(items.get(position).getUrl());
		holder2.txt.setText(items.get(position).getFunctionCode());
		holder2.isOpen.setText(items.get(position).getOpenFlag());
		holder2.noPswLogin.setText(items.get(position).getNoPasswordLogin());
		
		// Each bind replaces the tile's listener. The listener uses no captured position and reads
		// everything from the clicked view's holder.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// v is the tile itself, whose tag is the holder filled above.
				ViewHolder2 holder2 = (ViewHolder2) v.getTag();
				String txt = holder2.txt.getText().toString();
				String funType = holder2.funType.getText().toString();
				String url = holder2.url.getText().toString();
				String title = holder2.title.getText().toString();
				String isOpen = holder2.isOpen.getText().toString();
				String noPswLogin = holder2.noPswLogin.getText().toString();
                // Only an open flag of exactly "0" lets the function open; an empty or any other
                // value shows the dialog saying there is no data yet.
                if (StringUtils.isNotEmpty(isOpen) && isOpen.equals("0")) {
                	// This function code is handled here rather than through FunctionRouter.
                	if(txt.equals("ANDROIDXT010")){
                		// When logged in, ClinicReportInputActivity starts with the activityTitle
                		// extra set to the clinic check-in text.
                		if(AppSettings.isLoggedIn()){
            				//已登录，直接进入门诊报到
           					Intent intent = new Intent(context, ClinicReportInputActivity.class);
           					intent.putExtra("activityTitle", "门诊报到");
           					context.startActivity(intent);
            			}
            			else{
            				//提示登录，确认后跳转到登录页面
            				AlertDialogBuilder apDialogBuilder = new AlertDialogBuilder(context).builder()
            																				.setMessage("请登录！")
            																				.setPositiveButton("确定", new OnClickListener() {
																								@Override
																								public void onClick(View v) {
																									// Stores a fixed value under key "0000" before
																									// starting LoginActivity from the adapter's context.
																									AppSettings.setString("0000", "1012");
		                											                            				Intent intent = new Intent(context, LoginActivity.class);
		                											                            				context.startActivity(intent);
																								}
																							});
            				// The dialog only offers the confirm button; nothing else happens
            				// until the user presses it.
            				apDialogBuilder.show();
            			}	
                	}
                	else{
                		// Every other code goes to FunctionRouter with the tile's stored values,
                		// the context and the activity given at construction.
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
	 * Besides the visible icon and title, it holds text views whose only role is to carry bean
	 * values from getView to the click handler.
	 */
	class ViewHolder2 {
		RelativeLayout itemLayout;
		ImageView icon;
        TextView title;
        TextView funcCode;//用于该条数据的操作
        TextView funType;//用于该条数据的操作
        TextView url;//用于在添加webview时显示的网址   
        TextView txt;
        TextView isOpen;//用于判断功能是否开通，0已开通，其他未开通
        TextView noPswLogin;
        ImageView unOpenImg;
        View leftView;
    }
}
