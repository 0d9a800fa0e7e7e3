/*
 * Renders a satisfaction questionnaire as an expandable list: each group is a question bean, and
 * its children are the answers at the same index in answerLists. Each child is one of three view
 * types (text input, radio button or checkbox), chosen from the question's type string. Types "3"
 * and "4" turn the last child into a text input. Text typed into an input is written back to the
 * question bean through a TextWatcher, and the checked state of radios and checkboxes is drawn
 * from the bean's saved choice ids. The group of the last touched input is remembered so its focus
 * can be restored when the list rebinds.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SatisfactionAnswersBean;
import com.drarodor.cloud2.activity.bean.SatisfactionQuestionnairesBean;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

/**
 * 就诊后满意度调查，扩展列表的数据适配器。
 */

public class SatisfactionQuestionnaireAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<SatisfactionQuestionnairesBean> questionnaires;
    /**
     * Parallel to questionnaires: entry i holds the answers of question i, and it must exist for
     * each group whose children are bound.
     */
    private List<List<SatisfactionAnswersBean>> answerLists;
    /**
     * These are child view types; they must stay within 0 to getChildTypeCount()-1, because the
     * list uses them to pick which recycled views to hand back.
     */
    final int TYPE_ASK_ANSWER = 0;   //简答题
    final int TYPE_SINGLE_CHOICE = 1;  //单选题
    final int TYPE_MULTIPLE_CHOICE = 2; //多选题
    //简答题输入框获得焦点的分组位置
    private int focusedGroupPosition = -1;

    //item分组
    static class GroupViewHolder{
        RelativeLayout container; //标题容器
        TextView titleView; //标题
        TextView questionView; //问题
        TextView mandatoryView; //是否为必答题
        View bottomLine; //底部水平线
    }

    //填空题、简答题
    static class AskAnswerViewHolder{
        EditText answerEdit;
        TextView askView;
    }

    //单选题
    static class RadioViewHolder{
        RadioButton radioButton;
    }

    //多选题
    static class CheckBoxViewHolder{
        CheckBox checkBox;
    }


    public SatisfactionQuestionnaireAdapter(Context context, List<SatisfactionQuestionnairesBean> questionnaires, List<List<SatisfactionAnswersBean>> answerLists){
        this.questionnaires = questionnaires;
        this.answerLists = answerLists;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        if(null != questionnaires && questionnaires.size() > 0){
            return questionnaires.size();
        }
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder = null;
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_satisfation_questionnaires_father, viewGroup, false);
            holder = new GroupViewHolder();
            holder.container = view.findViewById(R.id.rl_satisfaction_title);
            holder.titleView = view.findViewById(R.id.tv_satisfaction_title);
            holder.mandatoryView = view.findViewById(R.id.tv_is_mandatory);
            holder.questionView = view.findViewById(R.id.tv_question);
            holder.bottomLine = view.findViewById(R.id.line_bottom);
            view.setTag(holder);
        }else{
            holder = (GroupViewHolder) view.getTag();
        }
        // getGroup throws for a position outside the list, so binding runs only when there are
        // questions.
        if(questionnaires.size() > 0){
            SatisfactionQuestionnairesBean questionnaire = (SatisfactionQuestionnairesBean) getGroup(groupPosition);
            if(StringUtils.isNotEmpty(questionnaire.getContent())){
                holder.titleView.setText(questionnaire.getContent());
                holder.container.setVisibility(View.VISIBLE);
            }else{
                //没有标题内容时隐藏标题栏
                holder.container.setVisibility(View.GONE);
            }
            holder.questionView.setText(questionnaire.getQuestion());
            //问题类型为简答题则底部不出现分隔线
            if(questionnaire.getType().equals("0")){
                holder.bottomLine.setVisibility(View.GONE);
            }else{
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
            //此问题是否为必答题
            if(questionnaire.isMandatory()){
                holder.mandatoryView.setVisibility(View.VISIBLE);
            }else {
                holder.mandatoryView.setVisibility(View.GONE);
            }
        }
        view.setClickable(true);
        return view;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questionnaires.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty answerLists, or a null entry, gives zero children. An answerLists
        // shorter than the questions list throws from get.
        if(null != answerLists && answerLists.size() > 0 && null != answerLists.get(groupPosition)){
            return answerLists.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return answerLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of TYPE_ constants, here three.
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // With no questions the type stays "" and falls to the default case, a text input.
        String questionType = "";
        if(null != questionnaires && questionnaires.size() > 0){
            questionType = questionnaires.get(groupPosition).getType();
        }
        //判断问题的类型，并返回相对应的答案样式
        switch (questionType){
            case "0":
                return TYPE_ASK_ANSWER;
            case "1":
                return TYPE_SINGLE_CHOICE;
            case "2":
                return TYPE_MULTIPLE_CHOICE;
            case "3":
                // Example: a type "3" question with 4 answers gives radio buttons for children 0
                // to 2 and a text input for child 3. Type "4" does the same with checkboxes.
                if(getChildrenCount(groupPosition) > 0 && childPosition == getChildrenCount(groupPosition) - 1){
                    //单选题的最后一项为输入框
                    return TYPE_ASK_ANSWER;
                }else{
                    return TYPE_SINGLE_CHOICE;
                }
            case "4":
                if(getChildrenCount(groupPosition) > 0 && childPosition == getChildrenCount(groupPosition) - 1){
                    return TYPE_ASK_ANSWER;
                }else{
                    return TYPE_MULTIPLE_CHOICE;
                }
            default:
                //默认按简答题处理
                return TYPE_ASK_ANSWER;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        AskAnswerViewHolder askHolder = null;
        RadioViewHolder radioHolder = null;
        CheckBoxViewHolder checkHolder = null;
        // The type is computed before the view is chosen; the list passes back only a recycled
        // view of the same type, which is what the holder casts below rely on.
        int type = getChildType(groupPosition, childPosition);
        if(view == null){
            //根据问题的不同类型创建相应的box
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (type){
                case TYPE_ASK_ANSWER:
                    view = inflater.inflate(R.layout.item_satisfation_questionnaires_ask_and_answer, viewGroup, false);
                    askHolder = new AskAnswerViewHolder();
                    askHolder.answerEdit = view.findViewById(R.id.et_input_answer);
                    askHolder.askView = view.findViewById(R.id.tv_input_ask);
                    view.setTag(askHolder);
                    //添加输入框内容监听器
                    askHolder.answerEdit.addTextChangedListener(new AnswerTextWatcher(askHolder));
                    //记录获得焦点的分组，并禁止父控件拦截触摸事件
                    askHolder.answerEdit.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            int groupPostion = (int) view.getTag(R.id.tag_questionnaires_answer_group_position);
                            if (motionEvent.getAction()== MotionEvent.ACTION_UP) {
                                //在该输入框上面，将手指抬起
                                focusedGroupPosition = groupPostion;
                            }
                            // Disallow the touch request for parent scroll on touch of child view
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });
                    break;
                case TYPE_SINGLE_CHOICE:
                    view = inflater.inflate(R.layout.item_satisfation_questionnaires_single_choose, viewGroup, false);
                    radioHolder = new RadioViewHolder();
                    radioHolder.radioButton = view.findViewById(R.id.rb_single_choose);
                    view.setTag(radioHolder);
                    break;
                case TYPE_MULTIPLE_CHOICE:
                    view = inflater.inflate(R.layout.item_satisfation_questionnaires_multiple_choose, viewGroup, false);
                    checkHolder = new CheckBoxViewHolder();
                    checkHolder.checkBox = view.findViewById(R.id.cb_multiple_choose);
                    view.setTag(checkHolder);
                    break;
            }
        }else{
            //取出创建时缓存的控件view
            switch (type){
                case TYPE_ASK_ANSWER:
                    askHolder = (AskAnswerViewHolder) view.getTag();
                    break;
                case TYPE_SINGLE_CHOICE:
                    radioHolder = (RadioViewHolder) view.getTag();
                    break;
                case TYPE_MULTIPLE_CHOICE:
                    checkHolder= (CheckBoxViewHolder) view.getTag();
                    break;
            }
        }
        //问题-答案集合
        List<SatisfactionAnswersBean> answerList = answerLists.get(groupPosition);
        //问题
        SatisfactionQuestionnairesBean questionnaire = questionnaires.get(groupPosition);
        //答案
        if(answerList.size() > 0){
            SatisfactionAnswersBean answers = answerLists.get(groupPosition).get(childPosition);
            switch (type){
                case TYPE_ASK_ANSWER:
                    //传递下标到内容监听器
                    askHolder.answerEdit.setTag(R.id.tag_questionnaires_answer_group_position, Integer.valueOf(groupPosition));
                    askHolder.answerEdit.setTag(R.id.tag_questionnaires_answer_child_position, Integer.valueOf(childPosition));
                    // A question has a single answerOther, so every text child of one question
                    // shows the same text.
                    String answerOther = questionnaire.getAnswerOther();
                    if(StringUtils.isNotEmpty(answerOther)){
                        askHolder.answerEdit.setText(answerOther);
                    }else{
                        askHolder.answerEdit.setText("");
                    }
                    //有提示内容时才显示
                    if(StringUtils.isNotEmpty(answers.getContent())){
                        askHolder.askView.setText(answers.getContent());
                        askHolder.askView.setVisibility(View.VISIBLE);
                    }else{
                        askHolder.askView.setVisibility(View.GONE);
                    }

                    //清除焦点
                    askHolder.answerEdit.clearFocus();
                    //恢复之前获得焦点的输入框
                    if (focusedGroupPosition != -1 && focusedGroupPosition == groupPosition) {
                        // Return to focus
                        askHolder.answerEdit.requestFocus();
                        // To place the cursor at the end
                        askHolder.answerEdit.setSelection(askHolder.answerEdit.length());
                    }
                    break;
                case TYPE_SINGLE_CHOICE:
                    radioHolder.radioButton.setText(answers.getContent());
                    String choiceId = questionnaire.getAnswerChoiceId();
                    // A radio is checked only when its answer id equals the saved choice id. Both
                    // branches set the state, so a recycled radio is reset.
                    if(StringUtils.isNotEmpty(choiceId) && choiceId.equals(answers.getAnswerId())){
                        radioHolder.radioButton.setChecked(true);
                    }else{
                        radioHolder.radioButton.setChecked(false);
                    }
                    break;
                case TYPE_MULTIPLE_CHOICE:
                    checkHolder.checkBox.setText(answers.getContent());
                    // Example: saved ids "12,15" split into "12" and "15", so the child whose
                    // answer id is "15" is checked. The match is exact, so "12, 15" with a space
                    // would not match "15". checkFlag unchecks every box that matched nothing.
                    String multipleIds = questionnaire.getAnswerChoiceIds();
                    boolean checkFlag = false;
                    if(StringUtils.isNotEmpty(multipleIds)){
                        String[] checkChoiceIds = multipleIds.split(",");
                        if(checkChoiceIds.length > 0){
                            for(String checkId : checkChoiceIds){
                                if(checkId.equals(answers.getAnswerId())){
                                    checkFlag = true;
                                    checkHolder.checkBox.setChecked(true);
                                }
                            }
                        }
                    }
                    if(!checkFlag){
                        checkHolder.checkBox.setChecked(false);
                    }
                    break;
            }
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    //简答题：文本框监听
    class AnswerTextWatcher implements TextWatcher{
        private AskAnswerViewHolder holder;

        public AnswerTextWatcher(AskAnswerViewHolder holder){
            this.holder= holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing "很好" into the last child of a type "3" question stores "很好" as
            // answerOther and that child's answer id as answerOtherIds. Clearing the field resets
            // both to "".
            int groupPosition =  (int) holder.answerEdit.getTag(R.id.tag_questionnaires_answer_group_position);
            int childPosition =  (int) holder.answerEdit.getTag(R.id.tag_questionnaires_answer_child_position);
            //文本框内无文字，IDs也置为空
            if(null != s && StringUtils.isNotEmpty(s.toString())){
                questionnaires.get(groupPosition).setAnswerOther(s.toString());
                questionnaires.get(groupPosition).setAnswerOtherIds(answerLists.get(groupPosition).get(childPosition).getAnswerId());
            }else{
                questionnaires.get(groupPosition).setAnswerOther("");
                questionnaires.get(groupPosition).setAnswerOtherIds("");
            }
        }
    }

}
