/*
 * Shows one mixed RecyclerView list of a team introduction and member cards built from a single
 * list of MdtMemInfo, with the row layout chosen by each item's info type. getItemViewType returns
 * that type, onCreateViewHolder maps it to a holder class, and onBindViewHolder fills whichever
 * holder class it receives. Member cards carry a collapsible introduction: the leader flag sets
 * its state at bind time, and tapping the base info row toggles it while rotateView turns the
 * arrow icon. The list is shared by reference through a public field.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MdtMemInfo;
import com.drarodor.cloud2.helper.ImageLoader;

import java.util.List;

public class MdtMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    public List<MdtMemInfo> mdtMemList;

    public MdtMemberAdapter(List<MdtMemInfo> mdtMemList, Context context) {
        this.mdtMemList = mdtMemList;
        this.context = context;
    }


    //获得当前item的type类型
    @Override
    public int getItemViewType(int position) {
        // The type is taken straight from the bean, so onCreateViewHolder only ever sees the
        // values stored in the list; 1, 2 and 3 are the ones it maps.
        MdtMemInfo mdtMemInfo = mdtMemList.get(position);
        return mdtMemInfo.getMdtInfoType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1, 2 or 3.
        RecyclerView.ViewHolder viewHolder = null;
        //1为团队介绍，2、3为成员介绍
        if (viewType == 1) {
            viewHolder = new TeamIntroViewHolder(LayoutInflater.from(context).inflate(R.layout.mdt_team_intro_item, parent, false));
        } else if (viewType == 2 || viewType == 3) {
            // Types 2 and 3 share one layout and one holder; binding does not tell them apart
            // either.
            viewHolder = new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.mdt_member_intro_item, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is set when the list, the holder or the item is null, so the row keeps whatever
        // it showed before.
        if (mdtMemList == null || holder == null) {
            return;
        }
        final MdtMemInfo mdtMemInfo = mdtMemList.get(position);
        if (mdtMemInfo == null) {
            return;
        }
        // The fill path follows the holder's class, which was fixed when it was built for this
        // item's type, rather than re-reading the type.
        if (holder instanceof TeamIntroViewHolder) {
            TeamIntroViewHolder introViewHolder = (TeamIntroViewHolder) holder;
            introViewHolder.introduceText.setText(mdtMemInfo.getTeamIntr());
        } else if (holder instanceof MemberViewHolder) {
            final MemberViewHolder memberHolder = (MemberViewHolder) holder;
            // A leader flag of "0" opens the introduction at bind time and turns the arrow to 90
            // degrees; null or any other value hides it.
            if ("0".equals(mdtMemInfo.getLeaderMdtFlag())) {
                memberHolder.introduceLayout.setVisibility(View.VISIBLE);
                rotateView(memberHolder.moreImg, 0f, 90f);
            } else {
                memberHolder.introduceLayout.setVisibility(View.GONE);
            }
            String mdtItemTitle = mdtMemInfo.getItemTitle();
            // TextUtils.isEmpty treats null and "" alike, so either hides the section header row.
            if (TextUtils.isEmpty(mdtItemTitle)) {
                memberHolder.itemTitleLayout.setVisibility(View.GONE);
            } else {
                memberHolder.itemTitleLayout.setVisibility(View.VISIBLE);
                memberHolder.itemTitleText.setText(mdtItemTitle);
            }
            String docName = mdtMemInfo.getDocName();
            // An empty name hides the whole base info row, which also removes the tap target that
            // toggles the introduction.
            if (TextUtils.isEmpty(docName)) {
                memberHolder.baseInfoLayout.setVisibility(View.GONE);
            } else {
                memberHolder.baseInfoLayout.setVisibility(View.VISIBLE);
            }
            // Each label is joined to its value by string concatenation, so a null intro or goodat
            // prints as "null" after the label.
            memberHolder.introduceText.setText("【简介】：" + mdtMemInfo.getIntro());
            memberHolder.goodatText.setText("【擅长】：" + mdtMemInfo.getGoodat());
            // The practice location is a fixed string and is not read from the bean.
            memberHolder.baseHosText.setText("【执业点】：示范诊所");
            memberHolder.docNameText.setText(docName);
            memberHolder.docSexText.setText(mdtMemInfo.getDocSexFormat());
            memberHolder.deptText.setText(mdtMemInfo.getDeptName());
            memberHolder.docJobText.setText(mdtMemInfo.getDocJob());
            //加载图片
            ImageLoader.loadWithError(context, mdtMemInfo.getDocPhoto(), memberHolder.headImg, R.drawable.iv_doctor_img);
            // Set again on each bind so the toggle works on this holder; it reads the current
            // visibility rather than the leader flag, so a tap flips from whatever state the last
            // bind or tap left. INVISIBLE matches neither branch and is left unchanged.
            memberHolder.baseInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberHolder.introduceLayout.getVisibility() == View.VISIBLE) {
                        memberHolder.introduceLayout.setVisibility(View.GONE);
                        // Runs the opening rotation in reverse, from 90 back to 0 degrees.
                        rotateView(memberHolder.moreImg, 90f, 0);
                    } else if (View.GONE == memberHolder.introduceLayout.getVisibility()) {
                        memberHolder.introduceLayout.setVisibility(View.VISIBLE);
                        rotateView(memberHolder.moreImg, 0f, 90f);
                    }
                }
            });

        }

    }

    /**
     * Rotates about the view's own centre (0.5 of its width and height) over 200 ms; setFillAfter
     * keeps the final angle, which is what holds the arrow turned. Each call starts at
     * fromDegrees, so callers pass the angle the view currently shows to avoid a jump.
     */
    private void rotateView(View view, float fromDegrees, float toDegrees) {
        Animation rotateA = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateA.setDuration(200);
        rotateA.setFillAfter(true);
        view.startAnimation(rotateA);
    }

    @Override
    public int getItemCount() {
        // Calls size() directly, so the list must be non-null here even though onBindViewHolder
        // checks for null.
        return mdtMemList.size();
    }

    /**
     * Looks up every view of a member card once when the holder is made, so each bind only sets
     * values.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public View itemTitleLayout;
        public TextView itemTitleText;
        public View baseInfoLayout;
        public ImageView moreImg;
        public View introduceLayout;
        public TextView baseHosText;
        public TextView goodatText;
        public TextView introduceText;
        public TextView deptText;
        public TextView docNameText;
        public TextView docSexText;
        public TextView docJobText;
        public ImageView headImg;

        public MemberViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            baseInfoLayout = itemView.findViewById(R.id.base_info_layout);
            introduceText = (TextView) itemView.findViewById(R.id.introduce_text);
            itemTitleText = (TextView) itemView.findViewById(R.id.item_title_text);
            itemTitleLayout = itemView.findViewById(R.id.item_title_layout);
            docNameText = (TextView) itemView.findViewById(R.id.doc_name_text);
            docSexText = (TextView) itemView.findViewById(R.id.doc_sex_text);
            deptText = (TextView) itemView.findViewById(R.id.dept_text);
            docJobText = (TextView) itemView.findViewById(R.id.doc_job_text);
            headImg = (ImageView) itemView.findViewById(R.id.head_img);
            moreImg = (ImageView) itemView.findViewById(R.id.more_img);
            introduceLayout = itemView.findViewById(R.id.introduce_layout);
            goodatText = (TextView) itemView.findViewById(R.id.goodat_text);
            baseHosText = (TextView) itemView.findViewById(R.id.base_hos_text);
        }
    }

    /**
     * Uses the introduce_text id as the member layout does, but looks it up inside the team
     * introduction layout.
     */
    public class TeamIntroViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView introduceText;

        public TeamIntroViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            introduceText = (TextView) itemView.findViewById(R.id.introduce_text);
        }
    }
}
