/*
 * Turns a list of GermReportDetailsItem into RecyclerView cards, one per item. Each card shows a
 * title picked from the item's result type, the bio name and bio quantity, an optional remark and
 * spectrum, and a nested list of lab anti results. onCreateViewHolder and onBindViewHolder only
 * forward to the public createHolder and bindHolder, which do the work. For a card with results,
 * bindHolder gives the inner RecyclerView a new LabAntiResultAdapter and a LinearLayoutManager on
 * every bind.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GermReportDetailsItem;

import java.util.ArrayList;

public class GermReportAdapter  extends RecyclerView.Adapter<GermReportAdapter.ReportViewHolder> {
    private Context context;
    /**
     * Public and shared with the caller. bindHolder tolerates null here, but getItemCount calls
     * size() on it, so it must be non-null while the adapter is attached.
     */
    public ArrayList<GermReportDetailsItem> items;
    public GermReportAdapter(ArrayList<GermReportDetailsItem> items,Context context) {
        this.items=items;
        this.context=context;
    }
    /**
     * Looks up every child view of one card once, when the card is created, so binding only sets
     * values.
     */
    public class  ReportViewHolder  extends RecyclerView.ViewHolder{
        public TextView titleText;
        public TextView resultText;
        public TextView remarkText;
        public TextView spectrumText;
        private ImageView zoomImage;
        private RecyclerView recyclerView;

        /**
         * Container for the inner result list; hidden when an item has no lab anti results.
         */
        private View reportLayout;
        public ReportViewHolder(View itemView) {
            super(itemView);
            titleText=(TextView)itemView.findViewById(R.id.result_title_text);
            resultText=(TextView)itemView.findViewById(R.id.result_text);
            recyclerView=(RecyclerView)itemView.findViewById(R.id.recycler_view);
            remarkText=(TextView)itemView.findViewById(R.id.remark_text);
            spectrumText=(TextView)itemView.findViewById(R.id.spectrum_text);
            zoomImage=(ImageView) itemView.findViewById(R.id.zoom_image);
            reportLayout=itemView.findViewById(R.id.report_layout);
        }
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return  createHolder(parent,viewType);
    }


    /**
     * Inflates with attachToRoot false because RecyclerView attaches the returned view itself.
     */
    public  ReportViewHolder createHolder(ViewGroup parent, int viewType){

         return  new ReportViewHolder(LayoutInflater.from(context).inflate(R.layout.grem_report_item,parent,false));
    }


    public  void  bindHolder(ReportViewHolder holder, int position){
        // A null list or null item returns before touching the holder, so a recycled card keeps
        // whatever it showed before.
        if (items==null)return;
        GermReportDetailsItem item=items.get(position);
        if (item==null)return;
        String title="";
        // getResultType must not be null, since a switch on a null String throws
        // NullPointerException. "ya" and "yi" give the culture-result title 培养结果. "tp_ya", "tp_yi"
        // and any other value give the smear-result title 涂片结果.
        switch (item.getResultType()){
            case "ya":
            case "yi":
                title="培养结果";
                break;
            case "tp_ya":
            case "tp_yi":
                title="涂片结果";
                break;
             default:title="涂片结果";
        }
        holder.titleText.setText(title);
        // For bio name "A" and quantity "3+", the text is "A 3+".
        holder.resultText.setText(item.getBioName()+" "+item.getBioQuantity());
        // Visibility is set in both branches because cards are recycled. A remark hidden for one
        // item must be shown again for the next item that has one.
        if (TextUtils.isEmpty(item.getRemark())){
            holder.remarkText.setVisibility(View.GONE);
        }else {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(item.getRemark());
        }
        if (TextUtils.isEmpty(item.getSpectrum())){
            holder.spectrumText.setVisibility(View.GONE);
        }else {
            holder.spectrumText.setVisibility(View.VISIBLE);
            holder.spectrumText.setText(item.getSpectrum());
        }

         // Declared final so the click listener created below can capture it.
         final  ArrayList labAntiResults=item.getLabAntiResults();
         // Without results, both the result block and the zoom image are hidden and binding stops
         // before any inner adapter is built.
         if (labAntiResults==null||labAntiResults.size()==0){
             holder.reportLayout.setVisibility(View.GONE);
             holder.zoomImage.setVisibility(View.GONE);
             return;
         }
        holder.reportLayout.setVisibility(View.VISIBLE);
        // The zoom image stays hidden even when results exist.
        holder.zoomImage.setVisibility(View.GONE);
        // A new inner adapter and layout manager are created on each bind, replacing whatever the
        // recycled card's inner list held.
        LabAntiResultAdapter adapter=new LabAntiResultAdapter(labAntiResults,context);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setAdapter(adapter);
        holder.zoomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("labAntiResults",labAntiResults);
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
