/*
 * Renders a list of HospitalBean entries in one of two row layouts, chosen once for the whole
 * adapter. The normal row has a name, a level badge, an image and an "unreachable" marker; the
 * compact row has only the name, level and image. getItemViewType returns the same type for every
 * position and getViewTypeCount reports two types, so a recycled view passed to getView always
 * carries the holder class of its own layout. In the normal layout, the name and level are
 * recolored and the marker is shown when the bean's clickable flag holds a value other than the
 * clickable code.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import java.util.List;

/**
 * 类描述：医院列表的适配器
 */

public class HospitalAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    private List<HospitalBean> hospitals;

    // 正常样式
    public static final int TYPE_NORMAL = 0;

    // 紧凑样式
    public static final int TYPE_COMPACT = 1;

    // 列表项布局类型，默认为正常样式
    private int viewType = TYPE_NORMAL;

    @Override
    public Object getItem(int position) {
        // Delegates to getHospital, so a null list yields null.
        return getHospital(position);
    }

    /**
     * 构造方法
     *
     * @param context    上下文
     * @param hospitals  所要渲染的数据列表
     * @param itemLayout 列表项布局类型
     */
    public HospitalAdapter(Context context, List<HospitalBean> hospitals, int itemLayout) {
        // The inflater is created once from the given context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.hospitals = hospitals;
        // itemLayout is stored as given; getItemViewType clamps out-of-range values when it reads
        // them.
        this.viewType = itemLayout;
    }

    /**
     * 获取列表项布局类型
     *
     * @param position 列表项位置
     * @return 列表项布局类型
     */
    @Override
    public int getItemViewType(int position) {
        // Any value outside 0..getViewTypeCount()-1 falls back to the normal layout. For example,
        // itemLayout 5 or -1 renders normal rows, and 1 renders compact rows.
        return viewType >= 0 && viewType < getViewTypeCount() ? viewType : TYPE_NORMAL;
    }

    /**
     * 返回列表项总数
     *
     * @return 列表项总数
     */
    @Override
    public int getCount() {
        // A null list means 0 rows.
        if (hospitals != null) {
            return hospitals.size();
        } else {
            return 0;
        }
    }

    /**
     * 获取某个子项位置的对象数据
     *
     * @param position 子项位置
     * @return 某个子项位置的对象数据，若数据列表为空则返回null
     */
    public HospitalBean getHospital(int position) {
        if (hospitals != null) {
            // When a list is present, an index outside its bounds throws IndexOutOfBoundsException
            // from List.get.
            return hospitals.get(position);
        } else {
            return null;
        }
    }

    /**
     * 获取某个位置的子项对应的控件视图显示
     *
     * @param position    子项位置
     * @param convertView 可复用的子项布局视图
     * @param parent      该视图对应的父控件视图
     * @return 某个位置的子项对应的控件视图显示
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local shadows the field and holds the clamped type, so the branches below agree
        // with the holder stored on a recycled view.
        int viewType = getItemViewType(position);

        // Exactly one of these two holders is assigned, matching the layout branch. The binding
        // code below tests the same condition, so it only touches the holder that was assigned.
        HospitalHolder holder = null;
        CompactHospitalHolder compactHolder = null;
        if (viewType != TYPE_COMPACT) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hos_holder, parent, false);

                holder = new HospitalHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.hos_img);
                holder.name = (TextView) convertView.findViewById(R.id.hos_name);
                holder.level = (TextView) convertView.findViewById(R.id.hos_level);
                holder.unclickIcon = (ImageView) convertView.findViewById(R.id.hos_img_unclick);
                convertView.setTag(holder);
            } else {
                holder = (HospitalHolder) convertView.getTag();
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_hos_jyzd_home,
                        parent, false);

                compactHolder = new CompactHospitalHolder();
                compactHolder.icon = (ImageView) convertView.findViewById(R.id.iv_hos_img);
                compactHolder.name = (TextView) convertView.findViewById(R.id.tv_hos_name);
                compactHolder.level = (TextView) convertView.findViewById(R.id.tv_hos_level);
                convertView.setTag(compactHolder);
            } else {
                compactHolder = (CompactHospitalHolder) convertView.getTag();
            }
        }

        if (hospitals != null && hospitals.size() > 0) {
            HospitalBean bean = getHospital(position);

            if (viewType != TYPE_COMPACT) {
                holder.name.setText(bean.getHosName());
                // An empty level hides the badge with INVISIBLE, which keeps its space in the
                // layout, and still writes placeholder text. A non-empty level restores
                // visibility, because a recycled row may have been hidden.
                if (StringUtils.isEmpty(bean.getHosLevel())) {
                    holder.level.setVisibility(View.INVISIBLE);
                    holder.level.setText("未知");
                } else {
                    holder.level.setText(bean.getHosLevel());
                    holder.level.setVisibility(View.VISIBLE);
                }
                ImageViewHelper.loadImageWithPlaceholder(holder.icon, bean.getHosImg(), AppDataStore.getDownloadDir(), 0);

                // 是否可以访问标志, 不可访问相关提示
                String ifClick = bean.getIfClick();
                // An empty flag counts as clickable; only a non-empty value that differs from the
                // clickable code grays out the row. Both branches set the marker visibility and
                // both text colors, so a recycled row never keeps another hospital's state.
                if (StringUtils.isEmpty(ifClick)
                        || ifClick.equals(CloudConstants.ClickableFlag.TURE.getCode())) {
                    // 可以访问医院
                    holder.unclickIcon.setVisibility(View.GONE);
                    holder.name.setTextColor(context.getResources().getColor(R.color.black));
                    holder.level.setTextColor(context.getResources().getColor(R.color.white));

                } else {
                    // 不可以访问医院
                    holder.unclickIcon.setVisibility(View.VISIBLE);
                    holder.name.setTextColor(context.getResources().getColor(R.color.registration_expired));
                    holder.level.setTextColor(context.getResources().getColor(R.color.deep_gray));
                }
            } else {
                compactHolder.name.setText(bean.getHosName());
                // Uses the same empty-level handling as the normal layout; the compact row has no
                // clickable state.
                if (StringUtils.isEmpty(bean.getHosLevel())) {
                    compactHolder.level.setVisibility(View.INVISIBLE);
                    compactHolder.level.setText("未知");
                } else {
                    compactHolder.level.setText(bean.getHosLevel());
                    compactHolder.level.setVisibility(View.VISIBLE);
                }
                ImageViewHelper.loadImageWithPlaceholder(compactHolder.icon, bean.getHosImg(), AppDataStore.getDownloadDir(), 0);
            }
        }
        return convertView;
    }

    class HospitalHolder {

        TextView name;

        TextView level;

        ImageView icon;

        ImageView unclickIcon;
    }

    // 紧凑列表项布局所定义的视图类
    class CompactHospitalHolder {

        TextView name;

        TextView level;

        ImageView icon;
    }

    /**
     * Ids are positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of layouts getView handles, since getItemViewType clamps the
        // configured type to this count.
        return 2;
    }

}
