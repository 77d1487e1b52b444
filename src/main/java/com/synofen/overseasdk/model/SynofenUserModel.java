/*
 * Plain data holder for one account, built through the no-argument constructor and filled by
 * setters. The getters and setters keep the snake_case names, so a bean-style JSON mapper binds
 * keys of exactly that spelling. The third-party profile is kept as unparsed text in
 * current_third_user, with CurrentThirdUser as the type to parse it into. Deletion state is kept
 * as a nested DelUserRecord. Callers check user_id first: only when it is empty does
 * del_user_record matter.
 */
package com.synofen.overseasdk.model;

/**
 * A logged-in account as returned by the login endpoints and stored in the login history and
 * "local_guest". An empty user_id means the account is being deleted; del_user_record then
 * describes the deletion.
 */
public class SynofenUserModel {
    private String user_id;
    private String account;
    /**
     * The token HistoryPresenter hands to autoLogin when a stored account is picked again.
     */
    private String token;
    private String login_type;
    /**
     * JSON text of the third-party user ({"name":...}); read it with CurrentThirdUser.
     */
    private String current_third_user;
    /**
     * Null when the response carries no deletion data. Callers reading it after seeing an empty
     * user_id must still check for null.
     */
    private DelUserRecord del_user_record;

    public SynofenUserModel() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getCurrent_third_user() {
        return current_third_user;
    }

    public void setCurrent_third_user(String current_third_user) {
        this.current_third_user = current_third_user;
    }

    public DelUserRecord getDel_user_record() {
        return del_user_record;
    }

    public void setDel_user_record(DelUserRecord del_user_record) {
        this.del_user_record = del_user_record;
    }

    /**
     * The third-party profile of the account.
     */
    public static class CurrentThirdUser {
        /**
         * The only field read from the current_third_user text. Other keys in that text have no
         * field here and are not kept.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Deletion state of an account. status: 4 and 7 deleting, 5 under review, 6 rejected.
     * del_token is sent to /sdk/v3/acc_pass/cancel to cancel the deletion.
     */
    public static class DelUserRecord {
        /**
         * A primitive int, so a response without status leaves 0, which is none of the listed
         * deletion states.
         */
        private int status;
        private String display_name;
        private String timeStr;
        private String reason;
        /**
         * Kept as received and only sent back to the cancel endpoint. Nothing in this class checks
         * or changes it.
         */
        private String del_token;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public void setTimeStr(String timeStr) {
            this.timeStr = timeStr;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getDel_token() {
            return del_token;
        }

        public void setDel_token(String del_token) {
            this.del_token = del_token;
        }
    }
}
