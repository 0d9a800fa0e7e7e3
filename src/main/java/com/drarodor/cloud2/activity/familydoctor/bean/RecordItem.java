/*
 * Serializable bean for one follow-up record, holding patient, questionnaire, doctor and timing
 * fields as strings. Only getAnswerTimeFormat derives a value; every other getter returns its
 * field as stored.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import com.drarodor.cloud2.common.DateUtil;

import java.io.Serializable;

public class RecordItem implements Serializable {

	private String patientName;
	private String questionnaireTypeCode;// 问卷类型编码
	private String questionnaireTypeName;
	/**
	 * RecordAdapter uses this field to choose between the record layout and the name-only layout,
	 * and it treats null and empty alike.
	 */
	private String questionnaireTitle;
	private String questionnaireId;
	private String recordId;
	private String docName;
	/**
	 * Kept as a string and handed unchanged to DateUtil.formatMillisString, so it must be in the
	 * form that method reads.
	 */
	private String answerTime;
	private String url;
	private String sortNo;

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getQuestionnaireTypeCode() {
		return questionnaireTypeCode;
	}

	public void setQuestionnaireTypeCode(String questionnaireTypeCode) {
		this.questionnaireTypeCode = questionnaireTypeCode;
	}

	public String getQuestionnaireTypeName() {
		return questionnaireTypeName;
	}

	public void setQuestionnaireTypeName(String questionnaireTypeName) {
		this.questionnaireTypeName = questionnaireTypeName;
	}

	public String getQuestionnaireTitle() {
		return questionnaireTitle;
	}

	public void setQuestionnaireTitle(String questionnaireTitle) {
		this.questionnaireTitle = questionnaireTitle;
	}

	public String getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(String questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	/**
	 * Formats answerTime with a year-month-day pattern precise to the second. The result is what
	 * RecordAdapter shows after its date label.
	 */
	public String getAnswerTimeFormat() {
		return DateUtil.formatMillisString(answerTime, "yyyy-MM-dd HH:mm:ss");
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSortNo() {
		return sortNo;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}

}
