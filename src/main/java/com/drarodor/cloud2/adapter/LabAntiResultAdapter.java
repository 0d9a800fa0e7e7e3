/*
 * A RecyclerView adapter that shows one row per LabAntiResult with a running number, anti name,
 * result method, two results, range and unit. onCreateViewHolder and onBindViewHolder only forward
 * to the public newResultHolder and bindResult. The holder looks up its child views once, in its
 * constructor. Rows alternate between two background colours by position.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.LabAntiResult;

import java.util.ArrayList;

public class LabAntiResultAdapter extends RecyclerView.Adapter<LabAntiResultAdapter.AntiResultHolder>{

    /**
     * Public and read directly by getItemCount; replacing or changing it needs the usual
     * RecyclerView notify call before the list redraws.
     */
    public ArrayList<LabAntiResult> results;
    private Context context;

    public LabAntiResultAdapter(ArrayList<LabAntiResult> results, Context context){
        super();
        this.results = results;
        this.context = context;

    }
    @Override
    public AntiResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return newResultHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(AntiResultHolder holder, int position) {
         bindResult(holder,position);
    }
    @Override
    public int getItemCount() {
        return results.size();
    }

    public AntiResultHolder newResultHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the view itself, while layout params
        // still come from parent.
        return new AntiResultHolder(LayoutInflater.from(context).
                inflate(R.layout.germ_test_report_item,parent,false));
    }

    public void bindResult(AntiResultHolder holder,int position){
        // A null list leaves the holder untouched.
        if(results == null){
            return ;
        }
        LabAntiResult labAntiResult = results.get(position);
        if(labAntiResult != null){
            // Numbering starts at 1 because position+1 is added before the string is appended;
            // position 0 shows "1" and position 4 shows "5".
            holder.numText.setText(position+1+"");
            holder.unitText.setText(labAntiResult.getUnits());
            holder.antiNameText.setText(labAntiResult.getAntiName());
            holder.resultMethodText.setText(labAntiResult.getResultMethod());
            holder.testResult1Text.setText(labAntiResult.getTestResult1());
            holder.testRangeText.setText(labAntiResult.getTestRange());
            String s1 = labAntiResult.getTestResult2Name();
            String s2 = labAntiResult.getTestResult2();
            // The second result is shown as name(value); a name of A and a value of 4 give "A(4)".
            holder.testResult2Text.setText(s1+"("+s2+")");
            // Even positions get the first colour and odd positions the second, so rows are
            // striped. Both branches set a colour, so a recycled holder never keeps the old one.
            if(position % 2 == 0){
                holder.itemLayout.setBackgroundColor(Color.parseColor("#E0ECFB"));
            }else{
                holder.itemLayout.setBackgroundColor(Color.parseColor("#F6FAFC"));
            }
        }


    }

    /**
     * Finds every child view once when the holder is built; bindResult only sets texts and the
     * background.
     */
    public class AntiResultHolder extends RecyclerView.ViewHolder{
        public TextView numText;
        public TextView antiNameText;
        public TextView resultMethodText;
        public TextView testResult1Text;
        public TextView testResult2Text;
        public TextView testRangeText;
        public TextView unitText;
        public View itemLayout;
        public AntiResultHolder(View itemView) {
            super(itemView);
            numText = (TextView)itemView.findViewById(R.id.num_text);
            antiNameText = (TextView)itemView.findViewById(R.id.anti_name_text);
            resultMethodText = (TextView)itemView.findViewById(R.id.result_method_text);
            testResult1Text = (TextView)itemView.findViewById(R.id.test_result1_text);
            testResult2Text = (TextView)itemView.findViewById(R.id.test_result2_text);
            testRangeText = (TextView)itemView.findViewById(R.id.test_range_text);
            unitText = (TextView)itemView.findViewById(R.id.unit_text);
            itemLayout = itemView.findViewById(R.id.item_layout);

        }
    }
}
