/*
 * Adapts a list of HealthCheckReportInfo items into list rows, one per item, showing the test item
 * name, the result, the reference range and the units. getView reuses recycled rows through a
 * ViewHolder2 kept in each row's tag. It picks the result's color and arrow from the item's
 * abnormal-indicator code. getCount, getItem and getView all read the list given to the
 * constructor.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HealthCheckReportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查报告Adapter
 */
public class CheckReportAdapter2 extends BaseAdapter {
	/**
	 * Same list object the caller passed in, not a copy, so it must be non-null before the list
	 * view first asks for its count.
	 */
	private List<HealthCheckReportInfo> reports;
	private LayoutInflater inflater = null;
	private Context context;
	
	public CheckReportAdapter2(Context context, ArrayList<HealthCheckReportInfo> data) {
		super();
		// Built once from the constructor's context and reused each time getView has to inflate a
		// new row.
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.reports = data;
	}
	

	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// four TextViews are cached in a holder set as the tag. Otherwise the holder comes back
		// from the tag without any findViewById calls.
		ViewHolder2 holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.check_report_item, parent, false);
			holder = new ViewHolder2();
			holder.projectText = (TextView) convertView.findViewById(R.id.iv_project);//项目
			holder.resultText = (TextView) convertView.findViewById(R.id.tv_result);//结果
			holder.referText = (TextView) convertView.findViewById(R.id.iv_refer);//参考区间
			holder.unitText = (TextView) convertView.findViewById(R.id.iv_unit);//单位
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		
		// Position comes from the list view and lies in 0..getCount()-1, so get() is in range as
		// long as the list is not changed without a refresh.
		HealthCheckReportInfo reportInfo = reports.get(position);
		
		String abnormalIndicato = reportInfo.getAbnormalIndicato();
		String resultStr = reportInfo.getResult();
		
		// Every branch sets both color and text, because a recycled row keeps the color of its
		// previous item. For example, a red "5.2 ↑" row reused for an "N" item must be reset to
		// the normal color. Comparing on the literal also keeps a null indicator from throwing.
		if("H".equals(abnormalIndicato)){//H=HIGH，高于参考值,设置为红色
			// For result "7.8" with indicator "H", the cell shows "7.8 ↑" in red_check_report.
			holder.resultText.setTextColor(context.getResources().getColor(R.color.red_check_report));
			holder.resultText.setText(resultStr + " ↑");
		}else if("L".equals(abnormalIndicato)){//L=LOW 偏低
			holder.resultText.setTextColor(context.getResources().getColor(R.color.blue_check_report));
			holder.resultText.setText(resultStr + " ↓");
		}else if("N".equals(abnormalIndicato)){//N=NORMAL 正常
			holder.resultText.setTextColor(context.getResources().getColor(R.color.black_two_font));
			holder.resultText.setText(resultStr);
		}else if("Y".equals(abnormalIndicato)){
			holder.resultText.setTextColor(context.getResources().getColor(R.color.blue_check_report));
			holder.resultText.setText(resultStr);
		}else{
			holder.resultText.setTextColor(context.getResources().getColor(R.color.black_two_font));
			holder.resultText.setText(resultStr);
		}
		
		holder.projectText.setText(reportInfo.getTestItemName());//项目
		holder.referText.setText(reportInfo.getNormalReferenceValues());//参考区间
		holder.unitText.setText(reportInfo.getUnits());//单位
		
		return convertView;
	}

	/**
	 * Caches the four TextViews of one inflated row so rebinding only sets text and color.
	 */
	private final class ViewHolder2 {
		public TextView projectText;
		public TextView resultText;
		public TextView referText;
		public TextView unitText;
	}
	
	/**
	 * Treats the image source string as a decimal resource id; Integer.parseInt throws
	 * NumberFormatException for anything else. The bounds are set to the drawable's own width and
	 * height so it draws at its natural size.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
	        Drawable d = context.getResources().getDrawable(id);
	        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	        return d;
		}
	};

}
