/*
 * Adds a list of MyReleaseBean, as result, and a reminder message to what BaseDataBean carries.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class MyReleaseInfoBean extends BaseDataBean {
    /**
     * Version id used if instances are serialized; changing it makes streams written earlier
     * unreadable.
     */
    private static final long serialVersionUID = 1162794986040273511L;
    private ArrayList<MyReleaseBean> result;
    private String msgReminder;

    public String getMsgReminder() {
        return msgReminder;
    }

    public void setMsgReminder(String msgReminder) {
        this.msgReminder = msgReminder;
    }

    public ArrayList<MyReleaseBean> getResult() {
        return result;
    }
    public void setResult(ArrayList<MyReleaseBean> result) {
        this.result = result;
    }
}
