/*
 * Bean that fastjson fills from the collection server's reply; a reply without result leaves it at
 * 0, which reads the same as accepted.
 */
package com.fenletix.client.android.analytics.common.net;

/**
 * Reply of the collection server. result 0 means the events were accepted.
 */
public class ResponseBean {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
