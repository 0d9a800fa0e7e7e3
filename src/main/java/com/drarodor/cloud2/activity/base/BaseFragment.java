/*
 * Base fragment that inflates its layout once and keeps the same root view when the view is
 * recreated. On first creation it runs the subclass hooks in a fixed order: view lookup, listener
 * registration, then data loading. Resume and pause are forwarded to the StatService statistics
 * calls.
 */
package com.drarodor.cloud2.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;

public abstract class BaseFragment extends Fragment {
	protected Context     context;
	public View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A non-null rootView means the view was already built, so it is returned as is and the
		// three init hooks do not run again; nothing here resets rootView.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutId(), container, false);
			context = getActivity();
			this.initAll();
		}
		return rootView;
	}
	
	private void initAll(){
		this.initView();
    	this.initListener();
    	this.initData();
	}
	
    /**
     * 返回布局的文件id
     */
    public abstract int getLayoutId();

    /**
     * 调用各种对象的初始化方法
     */
    public abstract void initView();

    /**
     * 加载监听器，点击等等事件注册
     */
    public abstract void initListener();

    /**
     * 加载数据
     */
    public abstract void initData();

    /**
     * 快速发现控件
     */
    protected <T extends View> T findView(int viewId){
        // T is chosen by the caller's assignment, so a wrong view type fails with
        // ClassCastException at the caller, not here.
        return (T) rootView.findViewById(viewId);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * 百度统计
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }
}
