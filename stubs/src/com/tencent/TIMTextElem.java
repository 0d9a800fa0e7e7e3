// Stand-in for the Tencent IM SDK 2.x (TIMTextElem): plain working replacement, no network.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    public void setText(String text) { this.text = text == null ? "" : text; }

    public String getText() { return text; }
}
