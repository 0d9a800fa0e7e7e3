/*
 * Lists department names from DeptInfoOf301 objects as white text rows. Each row is tagged with
 * its department name, so a recycled row showing the same name is returned as is.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301;

import java.util.ArrayList;

public class DeptInfoAdapter2 extends BaseInflaterAdapter {

	private ArrayList<DeptInfoOf301> depts;
	
	public DeptInfoAdapter2(Context ctx, ArrayList<DeptInfoOf301> data) {
		super(ctx);
		depts = data;
	}

	@Override
	public int getCount() {
		return depts.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, boxed, not the department.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		
		DeptInfoOf301 dept = depts.get(position);
		
		// A recycled row is reused only when its tag equals this department's name. For a null
		// department nothing is inflated, and the incoming view is returned untouched.
		boolean bind = true;
		if (view != null) {
			Object o = view.getTag();
			String key = (String) o;
			
			if (dept != null && dept.getDeptName().equals(key)) {
				bind = false;
			}
		}
		if (bind) {
			if(dept != null){
				LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
				View root = inflater.inflate(R.layout.text_item,
						viewGroup, false);
				root.setBackgroundResource(R.color.white);
				String name = dept.getDeptName();
				// An empty name leaves the layout's default text in place.
				if (!TextUtils.isEmpty(name)) {
					((TextView) root.findViewById(R.id.text_name))
							.setText(name);
				}
				view = root;
				view.setTag(dept.getDeptName());
			}
		}
			

		return view;
	}

}
