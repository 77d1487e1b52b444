/*
 * Holds the decoded envelope of a server response, with the payload left as raw JSON text for a
 * second parse.
 */
package com.synofen.overseasdk.model;

/**
 * Envelope of every SDK server response: {"code":0,"message":"...","data":{...}}. Code 0 is
 * success. data is kept as JSON text: fastjson writes the object into the String field as its
 * JSON, and a missing data gives null.
 */
public class BaseModel {
    private int code;
    private String message;
    /**
     * Null when the response has no data, so check it before parsing.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
