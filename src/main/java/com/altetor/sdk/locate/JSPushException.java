/*
 * Simple error holder with a code and a message, whose toString renders both on two lines; it does
 * not extend Throwable, so it cannot be thrown.
 */
package com.altetor.sdk.locate;

/**
 * push异常类
 */
public class JSPushException {
    /***
     * 错误码int
     */
    private int errorCode = 0;
    /***
     * 信息String
     */
    private String info = "";

    /***
     * 错误码get方法
     * @return
     */
    public int getErrorCode() {
        return errorCode;
    }

    /***
     * 信息get方法
     * @return
     */
    public String getInfo() {
        return info;
    }

    /***
     * 错误码set方法
     * @param errorCode
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /***
     * 信息set方法
     * @param info
     */
    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Joins the fields with CRLF: code 5 and info "x" give "errorCode=5\r\ninfo=x", with no
        // trailing line break.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("errorCode=");
        stringBuilder.append(errorCode);
        stringBuilder.append("\r\n");

        stringBuilder.append("info=");
        stringBuilder.append(info);

        return stringBuilder.toString();
    }
}
