/*
 * Stand-in for the host game SDK framework's GSUserAdapter: the base class of a user (login) plug-in.
 * Every method does nothing here; a plug-in overrides the ones it supports.
 */
package com.gs.sdk;

public class GSUserAdapter {

    public GSUserAdapter() {
    }

    public boolean isSupportMethod(String method) {
        return false;
    }

    public void login() {
    }

    public void logout() {
    }

    public void bindUser() {
    }

    public void exit() {
    }

    public void switchUser() {
    }

    public void openAccountCenter() {
    }

    public void openAccountCenter(String extra) {
    }

    public void delayInitSDK() {
    }

    public void openDeleteAccount() {
    }

    public boolean hasUserCenter() {
        return false;
    }

    public boolean hasDeleteAccount() {
        return false;
    }
}
