/*
 * Holds one bound login type from the account detail response, in a field named after its JSON
 * key.
 */
package com.synofen.overseasdk.model;

/**
 * One entry of the "accesses" array of /sdk/v3/user/detail: a login type bound to the account.
 */
public class BindDetailModel {
    private String login_type;

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }
}
