/*
 * Adapts a list of ButtonEntity items to rows, each built from the item_button_view layout and
 * showing the entry's image resource and name. The list and its size are fixed at construction.
 * getView recycles row views through a ViewHolder kept in the view's tag, so the lookups by id run
 * once per inflated row.
 */
package com.garnetia.imsdk.ui.widget.button;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.R;

import java.util.List;

public class ButtonAdapter  extends BaseAdapter {

    private LayoutInflater inflater;

    private List<ButtonEntity> data;

    private int size = 0 ;


    public ButtonAdapter(Context context , List<ButtonEntity> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        // The count is captured here, so items later added to or removed from the list do not show
        // in getCount until a new adapter is built.
        this.size = data.size();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ButtonEntity buttonEntity = data.get(position);
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are kept in a holder set as the tag. Otherwise the tag returns the holder
        // made when that row was inflated.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_button_view,null);
            holder.iv_btn_img = (ImageView) convertView.findViewById(R.id.iv_btn_img);
            holder.tv_btn_name = (TextView) convertView.findViewById(R.id.tv_btn_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Both views are set on every call because a recycled row still shows the previous item's
        // image and text.
        holder.iv_btn_img.setImageResource(buttonEntity.getButtonImage());
        holder.tv_btn_name.setText(buttonEntity.getButtonName());
        return convertView;
    }
    /** 存放控件  */
    class ViewHolder{
        public ImageView iv_btn_img;
        public TextView tv_btn_name;
    }
}
