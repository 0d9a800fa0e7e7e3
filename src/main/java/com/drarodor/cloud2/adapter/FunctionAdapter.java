/*
 * Builds a RecyclerView list of function entries from a caller-supplied list of MeFunctionBean,
 * with a title and an icon on each row. onCreateViewHolder inflates a row through
 * createFunctionHolder, and onBindViewHolder casts the holder and hands it to bindFunctionHolder,
 * which fills the row and wires its click. A click reaches the listener from setListener only when
 * the bean's open flag is "0"; any other flag shows a short toast instead. The list is held by
 * reference in a public field, so edits to it appear only after the adapter is notified.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MeFunctionBean;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * getItemCount calls size() on this with no check, so it must be non-null while attached, even
     * though bindFunctionHolder tolerates null.
     */
    public List<MeFunctionBean> functions;
    private FunctionClickListener listener;

    public FunctionAdapter(List<MeFunctionBean> functions, Context context) {
        this.functions = functions;
        this.context = context;
    }

    /**
     * May stay null; then a row click does nothing at all, not even the toast, because the flag
     * check sits inside the listener check.
     */
    public void setListener(FunctionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        viewHolder = createFunctionHolder(parent, viewType);
        return viewHolder;
    }

    public FunctionViewHolder createFunctionHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while passing parent still
        // applies the row root's layout params.
        return new FunctionViewHolder(LayoutInflater.from(context).inflate(R.layout.me_function_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFunctionHolder is the only holder factory used by
        // onCreateViewHolder.
        FunctionViewHolder itemViewHolder =
                (FunctionViewHolder) holder;
        bindFunctionHolder(itemViewHolder, position);
    }

    public void bindFunctionHolder(FunctionViewHolder holder, int position) {
        if (functions == null) {
            return;
        }
        final MeFunctionBean function = functions.get(position);
        if (function != null) {
            holder.functionNameText.setText(function.getFunctionTitle());
            holder.functionImg.setImageResource(function.getImgRes());
            // A fresh listener replaces the previous one on each bind, so a recycled row always
            // acts on the bean it was last bound to.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Calling equals on the literal keeps a null flag from throwing; null and
                        // every value other than "0" count as not open.
                        if ("0".equals(function.getOpenFlag())) {
                            listener.onFunctionClick(function);
                        } else {
                            Toast.makeText(context, "建设中", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    public interface FunctionClickListener {
        void onFunctionClick(MeFunctionBean function);
    }

    public class FunctionViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView functionNameText;
        public ImageView functionImg;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            functionNameText = (TextView) itemView.findViewById(R.id.function_name_text);
            functionImg = (ImageView) itemView.findViewById(R.id.function_img);
        }
    }

}
