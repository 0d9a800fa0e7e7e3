/*
 * Holds one question entry: questionId, question and content text, a type string, three boolean
 * flags, and six text fields for the chosen answers in single and plural forms plus other-answer
 * text. Accessors store and return values unchanged, so nothing here keeps the single and plural
 * answer fields in step; whoever fills the object must.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SatisfactionQuestionnairesBean implements Serializable {

    /**
     * answerChoiceId and answerChoiceValue hold one choice while the plural fields hold combined
     * text; the class defines no separator and never splits or joins them.
     */
    private String answerChoiceId;
    private String answerChoiceIds;
    private String answerChoiceValue;
    private String answerChoiceValues;
    /**
     * answerOther and answerOtherIds are independent text fields; either can be null or empty
     * whatever the chosen ids are.
     */
    private String answerOther;
    private String answerOtherIds;
    private String content;
    private String question;
    private String questionId;
    /**
     * type is free text with no fixed set of values checked, so branching on it depends on exact
     * string matches.
     */
    private String type;
    /**
     * The three flags are primitive booleans, so they read false until set and cannot be null;
     * their getters use the is prefix, giving isMandatory, isSatisfiedQuestion and isCategory.
     */
    private boolean mandatory;
    private boolean satisfiedQuestion;
    private boolean category;

    public String getAnswerChoiceId() {
        return answerChoiceId;
    }

    public void setAnswerChoiceId(String answerChoiceId) {
        this.answerChoiceId = answerChoiceId;
    }

    public String getAnswerChoiceIds() {
        return answerChoiceIds;
    }

    public void setAnswerChoiceIds(String answerChoiceIds) {
        this.answerChoiceIds = answerChoiceIds;
    }

    public String getAnswerChoiceValue() {
        return answerChoiceValue;
    }

    public void setAnswerChoiceValue(String answerChoiceValue) {
        this.answerChoiceValue = answerChoiceValue;
    }

    public String getAnswerChoiceValues() {
        return answerChoiceValues;
    }

    public void setAnswerChoiceValues(String answerChoiceValues) {
        this.answerChoiceValues = answerChoiceValues;
    }

    public String getAnswerOther() {
        return answerOther;
    }

    public void setAnswerOther(String answerOther) {
        this.answerOther = answerOther;
    }

    public String getAnswerOtherIds() {
        return answerOtherIds;
    }

    public void setAnswerOtherIds(String answerOtherIds) {
        this.answerOtherIds = answerOtherIds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isSatisfiedQuestion() {
        return satisfiedQuestion;
    }

    public void setSatisfiedQuestion(boolean satisfiedQuestion) {
        this.satisfiedQuestion = satisfiedQuestion;
    }

    public boolean isCategory() {
        return category;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }
}
