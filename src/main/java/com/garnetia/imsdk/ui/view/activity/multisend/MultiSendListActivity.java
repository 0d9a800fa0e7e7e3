/*
 * Shows the current user's multi-send messages a page at a time, with pull-down refresh, pull-up
 * loading and long-press delete. The adapter is built over the presenter's list, which onRefresh
 * clears and refills from page one; onResume calls onRefresh, so the list reloads each time the
 * screen is shown. A long press stores the row's data index in pos and shows a small popup over
 * the row. Its delete item opens a bottom confirmation whose first item asks the presenter to
 * delete that index. The presenter answers through showMultiView and showSendMessageList, which
 * refresh the rows and switch between the list and the empty panel.
 */
package com.garnetia.imsdk.ui.view.activity.multisend;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.multisend.MultiSendListPresenter;
import com.garnetia.imsdk.presentation.multisend.MultiSendListView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.MultiSendListAdapter;
import com.garnetia.imsdk.ui.widget.xlistview.XListView;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.system.SystemUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.garnetia.imsdk.vendors.zxing.DisplayUtil;

/**
 *	群发消息列表界面
 */
public class MultiSendListActivity extends IMBaseActivity implements AdapterView.OnItemLongClickListener,MultiSendListView,XListView.IXListViewListener{
	/**
	 * Ten messages per request; currentPage counts from 1 and rises by one with each load-more.
	 */
	private static int pageSize = 10;
	private int currentPage = 1;
	/**
	 * Data index of the long-pressed row, read when a delete is confirmed; it stays -1 until the
	 * first long press.
	 */
	private int pos = -1;
	private View popView = null;
	private String identify = null;
	private XListView multiSendListView;
	private BottomPopupUtil bottomPopupUtil;
	private PopupWindow popupWindow;
	private MultiSendListPresenter presenter;
	private MultiSendListAdapter adapter;
	private LinearLayout ll_add_multisend, ll_no_multi_panel;
	private ImageView iv_no_multi_send_msg;
	@Override
	protected void loadActivityLayout() {
		setContentView(R.layout.activity_multi_send_list);
		setRightTextVisibility(false);
		setRightImageVisibility(false);
		setShownTitle(R.string.message_multi_send);
	}

	@Override
	protected void findId() {
		multiSendListView = (XListView) findViewById(R.id.multi_send_list);
		ll_add_multisend = (LinearLayout) findViewById(R.id.ll_add_multisend);
		ll_no_multi_panel = (LinearLayout) findViewById(R.id.ll_no_multi_panel);
		iv_no_multi_send_msg = (ImageView) findViewById(R.id.iv_no_multi_send_msg);
	}

	@Override
	protected void addOnListener() {
		ll_add_multisend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MultiSendListActivity.this, MultiSendChooseActivity.class);
				startActivity(intent);
			}
		});
//		设置长按事件监听
		multiSendListView.setOnItemLongClickListener(this);
	}
//	设置点击事件监听
	public void popupOnclick() {
		// Item 0 is the single confirmation entry set in clickListener and deletes the message at
		// pos; any other position only closes the sheet.
		bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					presenter.delMultiSendMsg(pos);
					bottomPopupUtil.dismiss();
					break;
				default:
					bottomPopupUtil.dismiss();
					break;
				}
			}
		});
	}
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The bottom sheet gets one item. The long-press popup is then closed and dropped, so
			// the next long press builds a new one.
			String msg[]={"确定"};
			bottomPopupUtil.setItemText(msg);
			bottomPopupUtil.showPopupWindow();
			popupOnclick();
			popupWindow.dismiss();
			popupWindow=null;
		}
	};
	
	private void showPopupDialog(View v) {
		// onItemLongClick clears popupWindow first, so this branch runs on every long press and
		// inflates a fresh view.
		if (popupWindow == null) {
			this.popView = LayoutInflater.from(this).inflate(R.layout.multi_popup_long_click_item_im, null);
			TextView multi_send_del=(TextView) popView.findViewById(R.id.tv_chat_msg_delete);
			multi_send_del.setOnClickListener(clickListener);
			multi_send_del.setTag(1);
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.PopAnimStyle_im);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} 
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow=null;
		} 
		int popupHeight=0;
		int popupWidth=0;
		if (popView!=null) {
			 // Before its first layout the popup view reports zero size, so fixed fallbacks are
			 // used: 170 for the height, and half the screen width converted by px2dip for the
			 // width.
			 popupHeight = popView.getHeight() == 0 ? 170 : popView.getHeight();
			 popupWidth = popView.getWidth() == 0 ? DisplayUtil.px2dip(this,
						SystemUtil.getScreenWidth(this) / 2) : popView.getWidth();
		}
		int xoff = 0;
		// Centres the popup over the row; for example, a 1080-wide row with a 300-wide popup gives
		// xoff 390.
		xoff = (v.getWidth() - popupWidth) / 2;
		// showAsDropDown anchors below the row, so subtracting the row height and a quarter of the
		// popup height lifts it above. A 200-high row with the 170 fallback gives -200 - 42 =
		// -242.
		int yoff = -v.getHeight() - popupHeight / 4; // 使得popupwindow正好显示在上方
		popupWindow.showAsDropDown(v, xoff, yoff);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page one each time the screen comes back, for example after creating a
		// multi-send.
		onRefresh();
	}

	@Override
	protected void processDatas() {
		identify = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
		presenter = new MultiSendListPresenter(this);
		adapter = new MultiSendListAdapter(presenter.getDtoList(), this);
		multiSendListView.setAdapter(adapter);
		multiSendListView.setXListViewListener(this);
		multiSendListView.setPullLoadEnable(true);
		multiSendListView.setPullRefreshEnable(true);
		bottomPopupUtil = new BottomPopupUtil(this, getResources().getString(R.string.del_confirm_info));
	}
	
	@Override
	public void showMultiView(String str) {
		if(str != null){
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showSendMessageList(boolean flag) {
		if (flag) {
			multiSendListView.setVisibility(View.VISIBLE);
			ll_no_multi_panel.setVisibility(View.GONE);
		} else {
			multiSendListView.setVisibility(View.GONE);
			ll_no_multi_panel.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onRefresh() {
		// Clearing first keeps page 1 from being appended after rows already shown.
		presenter.clearDtoList();
		currentPage = 1;
		presenter.getMultiSendListFromServer(identify, currentPage, pageSize);
		// Both indicators are stopped right after the request is issued, not when its answer
		// arrives.
		onLoad();
	}
	@Override
	public void onLoadMore() {
		currentPage++;
		presenter.getMultiSendListFromServer(identify, currentPage, pageSize);
		onLoad();
	}
	private void onLoad() {
		multiSendListView.stopRefresh(true);
		multiSendListView.stopLoadMore();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		// Dropping the old popup makes showPopupDialog build a new one. The list position counts
		// one row ahead of the data, so position 3 maps to item 2 of the presenter's list.
		popupWindow = null;
		pos = position - 1;
		showPopupDialog(view);
		return false;
	}
}
