/*
 * Serializable holder for one third-party binding entry: a type, an image resource string, a bound
 * flag and two display names. The string fields start as empty strings instead of null, so their
 * getters return "" until a setter runs, and bindState starts as false.
 */
package com.synofen.overseasdk.model;

import java.io.Serializable;

public class BindModel implements Serializable {
    private String bindType = "";
    /**
     * The field name is used as written in the accessor names and in the default Java serialized
     * form, so renaming it changes both.
     */
    private String imageResouce = "";
    private boolean bindState;
    private String bindNickName = "";
    private String bindThirdName = "";

    public String getBindNickName() {
        return bindNickName;
    }

    public void setBindNickName(String bindNickName) {
        this.bindNickName = bindNickName;
    }

    public String getBindThirdName() {
        return bindThirdName;
    }

    public void setBindThirdName(String bindThirdName) {
        this.bindThirdName = bindThirdName;
    }

    public boolean isBindState() {
        return bindState;
    }

    public void setBindState(boolean bindState) {
        this.bindState = bindState;
    }

    public String getImageResouce() {
        return imageResouce;
    }

    public void setImageResouce(String imageResouce) {
        this.imageResouce = imageResouce;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }
}
