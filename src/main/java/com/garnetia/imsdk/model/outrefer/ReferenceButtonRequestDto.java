/*
 * Pairs a user id with a document name for a reference-button request; both are plain strings with
 * getters and setters and no checks.
 */
package com.garnetia.imsdk.model.outrefer;

public class ReferenceButtonRequestDto {
    /**
     * 用户ID
     */
    private String  herenId;


    /**
     * 单据名字
     */
    private String  docName;

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }
}
