/*
 * Lists rating option strings, each with a check circle and, when the rating-icon flag is on, an
 * icon picked by the label text. One position can be marked selected; it gets a light blue
 * background and a filled circle. setSelectedPosition only stores the index, so the caller must
 * refresh the list for the highlight to move.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;

import java.util.List;

public class RatingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> items;
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int selectedPosition = -1;// 选中的位置
    public RatingAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RatingViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_image_textview, parent, false);
            holder = new RatingViewHolder();
            holder.schemeText = convertView.findViewById(R.id.textViewScheme);
            holder.checkIcon = convertView.findViewById(R.id.img_check);
            holder.itemLayout = convertView.findViewById(R.id.ll_item);
            holder.rateIcon = convertView.findViewById(R.id.iv_evaluation);
            convertView.setTag(holder);
        } else {
            holder = (RatingViewHolder) convertView.getTag();
        }

        // Both branches set the background and the check icon, so a recycled row does not keep
        // another row's highlight.
        if (position == selectedPosition) {
            holder.itemLayout.setBackgroundColor(Color.rgb(205, 235, 245));  //选中项背景
            holder.checkIcon.setImageResource(R.drawable.circle_take);
        } else {
            holder.itemLayout.setBackgroundColor(Color.WHITE);
            holder.checkIcon.setImageResource(R.drawable.circle_un);
        }
        String ratingTitle = items.get(position);
        holder.schemeText.setText(ratingTitle);

        // Icons match the exact label strings: the five labels from "非常满意" to "非常不满意" map to
        // rate_five down to rate_one. Any other label gets no icon call here.
        if(AppConfig.isRatingIconEnabled()){
            holder.rateIcon.setVisibility(View.VISIBLE);
            //adapter 为评分的项，放置图片项
            if (ratingTitle.equals("非常满意")) {
                ImageViewHelper.loadImageWithPlaceholder(holder.rateIcon, "", AppDataStore.getDownloadDir(), R.drawable.rate_five);
            } else if (ratingTitle.equals("基本满意")) {
                ImageViewHelper.loadImageWithPlaceholder(holder.rateIcon, "", AppDataStore.getDownloadDir(), R.drawable.rate_four);
            } else if (ratingTitle.equals("一般")) {
                ImageViewHelper.loadImageWithPlaceholder(holder.rateIcon, "", AppDataStore.getDownloadDir(), R.drawable.rate_three);
            } else if (ratingTitle.equals("不满意")) {
                ImageViewHelper.loadImageWithPlaceholder(holder.rateIcon, "", AppDataStore.getDownloadDir(), R.drawable.rate_two);
            }
            if (ratingTitle.equals("非常不满意")) {
                ImageViewHelper.loadImageWithPlaceholder(holder.rateIcon, "", AppDataStore.getDownloadDir(), R.drawable.rate_one);
            }
        }

        return convertView;
    }

    private final class RatingViewHolder {
        public RelativeLayout itemLayout;//item条目
        public LinearLayout checkLayout;
        public TextView schemeText;
        public TextView subText;
        public ImageView checkIcon;
        public ImageView rateIcon;
    }

    /**
     * Stores the index only; call notifyDataSetChanged on the adapter to redraw the rows.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

}
