/*
 * Holds button entries as one flat list and splits them into pages of pageSize entries for paged
 * display. The single lazily created instance from getInstace is shared, so the pages built by
 * initData remain until clearData empties them. buttonjiLists is public, so the pages can be read
 * straight from the field.
 */
package com.garnetia.imsdk.ui.widget.button;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  按钮数据管理类
 * 
 */
public class ButtonListUtil {
    private static ButtonListUtil mButtonListUtil;
   /** 分页 */
    private int pageSize = 8;
    
    private HashMap<String, String> buttonMap;
    
    private List<ButtonEntity> buttonjis;
    
    public List<List<ButtonEntity>> buttonjiLists;
    
    private HashMap<Integer, Bitmap> buttonjiBitMap;
    
    private ButtonListUtil() {

        pageSize = 8;

        buttonMap = new HashMap<String, String>();

        buttonjis = new ArrayList<ButtonEntity>();

        buttonjiLists = new ArrayList<List<ButtonEntity>>();

        buttonjiBitMap = new HashMap<Integer, Bitmap>();
    }
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ButtonListUtil getInstace() {
        if(mButtonListUtil == null) {
            mButtonListUtil = new ButtonListUtil();
        }
        return mButtonListUtil;
    }
    
    /** 加载数据,按每页pageSize个分页初始化buttonjiLists数据
     * 第一层：页
     * 第二层：该页的列表
     */
    public void initData(List<ButtonEntity> buttonLists) {
        
        if (buttonLists == null)
        {
            return;
        }
        buttonjis = buttonLists;
        // The page count rounds up so a partial last page is kept: 10 entries with pageSize 8 give
        // 10/8.0 = 1.25, so 2 pages. An empty list gives 0 pages and adds nothing.
        int size = (int) Math.ceil(buttonjis.size() / (double) pageSize);
        
        for (int i = 0 ; i < size ; i++)
        {
            int beginIndex = i * pageSize;
            int endIndex = beginIndex + pageSize;
            // Continuing the example, page 1 would run from 8 to 16 and is trimmed to end at 10,
            // so its subList holds two entries.
            if(endIndex > buttonjis.size()){
                endIndex = buttonjis.size();   
            }
            // subList returns views backed by buttonLists rather than copies.
            List<ButtonEntity> entry =buttonLists.subList(beginIndex, endIndex); // 集合的subList方法<a,b>,遵循“含头不含尾”
            // Pages are appended without clearing earlier ones, so calling initData twice without
            // clearData keeps the old pages in front of the new ones.
            buttonjiLists.add(entry);
        }
    }
    
    /** 获取数据总长度 */
    public int getDataSize() {
        if(buttonjis != null){
            return buttonjis.size();
        }else{
            return 0 ;
        }
    }
    
    /** 清空数据 */
    public void clearData() {
        if(buttonjis != null){
            // buttonjis is the same list object passed to initData, so this also empties the
            // caller's list.
            buttonjis.clear();
        }
        if(buttonjiLists != null){
            buttonjiLists.clear();
        }
    }
}
