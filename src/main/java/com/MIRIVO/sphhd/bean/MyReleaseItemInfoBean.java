/*
 * Wraps a single MyReleaseBean as result, the one-item counterpart of the list in
 * MyReleaseInfoBean.
 */
package com.MIRIVO.sphhd.bean;

public class MyReleaseItemInfoBean {
    private MyReleaseBean result;

    public MyReleaseBean getResult() {
        return result;
    }

    public void setResult(MyReleaseBean result) {
        this.result = result;
    }
}
