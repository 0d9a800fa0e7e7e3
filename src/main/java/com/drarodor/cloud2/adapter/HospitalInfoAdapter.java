/*
 * Renders hospital news entries from the inherited items list into rows with a title, an optional
 * HTML detail, a date and an image. Each getView call looks up the child views directly instead of
 * caching them in a holder. The adapter-wide type string decides whether the detail text is shown.
 * imageResource is applied to the image before the remote image load starts, so it should be set
 * before rows are bound.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HospitalInfomation;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.util.HtmlHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述：医院资讯的适配器
 */
public class HospitalInfoAdapter extends  BaseInflaterAdapter{

    /**
     * Output pattern for creation times; it formats in the device's default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Local drawable set on the image before the remote load; it is 0 if never set.
     */
    private int imageResource;

    /**
     * Adapter-wide category code, read on every bind; "77" hides the detail line.
     */
    private String  type;

    public HospitalInfoAdapter(Context context) {
        super(context);
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        if(items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        boolean isFirst = convertView == null;

        if(isFirst) {
            convertView = inflater.inflate(R.layout.hospital_item, parent, false);
        }
        // Items are cast to HospitalInfomation, so the list must hold only that type.
        HospitalInfomation infoGet = (HospitalInfomation) items.get(position);
        if(infoGet != null){

            String title = infoGet.getBulletinTitle();
            String detail = infoGet.getBulletinContent();
            String url = infoGet.getBulletinImg();
            String time = infoGet.getCreattime();
            // The creation time is parsed as epoch milliseconds and shown as yyyy-MM-dd; for
            // example, "86400000" is one day past the epoch. An empty value is shown unchanged.
            if(StringUtils.isNotEmpty(time)){
                long t = Long.parseLong(time);
                Date date = new Date(t);
                time = dateFormat.format(date);
            }


            ((TextView)convertView.findViewById(R.id.health_name)).setText(title);
            // The other branch makes the detail visible again, because a reused row may have had
            // it hidden. It also converts the detail with HtmlHelper.toHtml before passing it to
            // Html.fromHtml.
            if(StringUtils.isNotEmpty(type) && type.equals("77")) {
                // 类型77不显示详情
                ((TextView)convertView.findViewById(R.id.health_name)).setGravity(Gravity.CENTER_VERTICAL);
                ((TextView)convertView.findViewById(R.id.health_detail)).setVisibility(View.GONE);
            }else{
                //其他
                ((TextView)convertView.findViewById(R.id.health_detail)).setVisibility(View.VISIBLE);
                ((TextView)convertView.findViewById(R.id.health_detail)).setText(Html.fromHtml(HtmlHelper.toHtml(detail)));
            }
            ((ImageView)convertView.findViewById(R.id.health_img)).setImageResource(imageResource);
            ((TextView)convertView.findViewById(R.id.health_time)).setText(time);

            // 加载图片
            ImageViewHelper.loadImageWithPlaceholder(((ImageView)convertView.findViewById(R.id.health_img)),
                    url, AppDataStore.getDownloadDir(), R.drawable.placeholder);

        }
        return convertView;
    }
}
