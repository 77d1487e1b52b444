/*
 * Holds the SDK's login configuration and turns it into an ordered list of login-method names for
 * the UI. Fixed methods come from the password, guest and code beans, and third-party methods from
 * the loginconfig list. An entry is included only when its login value is exactly 0. Third-party
 * entries also need a non-empty key from the SDK config or the Facebook meta-data. getList merges
 * both groups and sorts them by sort value, while thirdLoginTypeArray returns just the third-party
 * names in list order.
 */
package com.synofen.overseasdk.model;

import android.text.TextUtils;

import com.fenletix.core.util.env.utils.EnvUtils;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.manager.SdkManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SynoFenSDKConfigModel implements Serializable {
    private int appId;
    private int agreement;
    private int citation;
    private int realname;
    private SmsBean sms;
    private FreeBean free;
    private PwdBean pwd;
    private MailBean mail;
    private GuestBean guest;
    private CodeBean code;
    /**
     * Starts empty, but setLoginconfig can store null, and getLoginconfig covers that case.
     */
    private List<LoginconfigBean> loginconfig = new ArrayList<>();
    /**
     * Set only through setKr; while it is false, isKr falls back to the environment language.
     */
    private boolean isKr;

    /**
     * Returns true when the flag is set. Otherwise it compares the environment "language" value
     * with ko, ignoring case, and re-reads it on every call because the result is not stored. With
     * the flag false, "KO" gives true and "en" gives false.
     */
    public boolean isKr() {
        if (!isKr) {
            String language = EnvUtils.getInstance().getStringFromEnv("language", "");
            return language.equalsIgnoreCase("ko");
        }
        return isKr;
    }

    public void setKr(boolean kr) {
        isKr = kr;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAgreement() {
        return agreement;
    }

    public void setAgreement(int agreement) {
        this.agreement = agreement;
    }

    public int getCitation() {
        return citation;
    }

    public void setCitation(int citation) {
        this.citation = citation;
    }

    public int getRealname() {
        return realname;
    }

    public void setRealname(int realname) {
        this.realname = realname;
    }

    /**
     * Unlike the pwd, mail, guest and code getters, the sms and free getters return the stored
     * value as is and may return null.
     */
    public SmsBean getSms() {
        return sms;
    }

    public void setSms(SmsBean sms) {
        this.sms = sms;
    }

    public FreeBean getFree() {
        return free;
    }

    public void setFree(FreeBean free) {
        this.free = free;
    }

    public PwdBean getPwd() {
        // Creates and stores a default bean on first access, so callers can chain calls without
        // null checks. The default has login -1, so it adds nothing to getList.
        if (pwd == null) {
            pwd = new PwdBean();
        }
        return pwd;
    }

    public void setPwd(PwdBean pwd) {
        this.pwd = pwd;
    }

    public MailBean getMail() {
        // Lazily stores a default bean like getPwd, but no list builder here reads the mail
        // settings.
        if (mail == null) {
            mail = new MailBean();
        }
        return mail;
    }

    public void setMail(MailBean mail) {
        this.mail = mail;
    }

    public GuestBean getGuest() {
        // Lazily created default, so normalLoginType can test the guest login value even when the
        // config omitted it.
        if (guest == null) {
            guest = new GuestBean();
        }
        return guest;
    }

    public void setGuest(GuestBean guest) {
        this.guest = guest;
    }

    public CodeBean getCode() {
        // Lazily created default, so normalLoginType can test the code login value even when the
        // config omitted it.
        if (code == null) {
            code = new CodeBean();
        }
        return code;
    }

    public void setCode(CodeBean code) {
        this.code = code;
    }

    /**
     * A null field yields a new empty list on every call without storing it, so items added to
     * that returned list are not kept.
     */
    public List<LoginconfigBean> getLoginconfig() {
        if (loginconfig == null) {
            return new ArrayList<>();
        }
        return loginconfig;
    }

    public void setLoginconfig(List<LoginconfigBean> loginconfig) {
        this.loginconfig = loginconfig;
    }


    /**
     * Per-method settings: id, name, sort order, and reg/login values that default to -1. All
     * seven nested bean classes have this same set of fields and accessors.
     */
    public static class SmsBean implements Serializable {
        private int id;
        private String name;
        private int sort;
        private int reg = -1;
        /**
         * The list builders add a method only when login equals 0, so the -1 default, or any other
         * value, leaves it out.
         */
        private int login = -1;

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    /**
     * Same fields as SmsBean, with the field declarations placed after the reg/login accessors;
     * neither list builder reads this bean.
     */
    public static class FreeBean implements Serializable {

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        private int id;
        private String name;
        private int sort;
        private int reg = -1;
        private int login = -1;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    /**
     * Read by normalLoginType: a login value of 0 adds the name ap with this bean's sort value.
     */
    public static class PwdBean implements Serializable {
        private int id;
        private String name;
        private int sort;
        private int reg = -1;
        private int login = -1;

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    /**
     * Same shape as the other beans; neither login list reads it.
     */
    public static class MailBean implements Serializable {
        private int id;
        private String name;
        private int sort;
        private int reg = -1;
        private int login = -1;

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    /**
     * Read by normalLoginType: a login value of 0 adds the name yk with this bean's sort value.
     */
    public static class GuestBean implements Serializable {
        private int id;
        private String name;
        private int sort;
        private int reg = -1;
        private int login = -1;

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    /**
     * Read by normalLoginType: a login value of 0 adds the name code with this bean's sort value.
     */
    public static class CodeBean implements Serializable {
        private int id;
        private String name;
        private int sort;
        private int reg = -1;
        private int login = -1;

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    /**
     * Entry of the third-party list. Its name is matched against gp, fc and ln, and both list
     * builders ignore entries with any other name.
     */
    public static class LoginconfigBean implements Serializable {
        private int id;
        private String name;
        private int sort;
        private int reg = -1;
        private int login = -1;

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }


    /**
     * Collects the fixed methods first and the third-party ones after, then sorts by ascending
     * sort value. Collections.sort is stable, so entries with equal sort values keep their
     * collection order: fixed before third-party, and among fixed ones ap, yk, code. For example,
     * pwd sort 2, guest sort 1 and a gp entry with sort 1 and a client id give yk, gp, ap.
     */
    public List<String> getList() {
        List<String> arr = new ArrayList<>();
        List<TempLoginConfig> tempLoginConfigs = new ArrayList<>();
        normalLoginType(tempLoginConfigs);
        thirdLoginType(tempLoginConfigs);
        Collections.sort(tempLoginConfigs, new Comparator<TempLoginConfig>() {
            @Override
            public int compare(TempLoginConfig t1, TempLoginConfig t2) {
                // Integer.compare avoids the overflow that subtracting two extreme sort values
                // could cause.
                return Integer.compare(t1.getSort(), t2.getSort());
            }
        });

        // Only the names reach the caller; the sort values are dropped after ordering.
        for (int i = 0; i < tempLoginConfigs.size(); i++) {
            arr.add(tempLoginConfigs.get(i).getName());
        }
        return arr;
    }

    /**
     * Appends in the fixed order ap, yk, code, one entry at most each. Each getter may create a
     * default bean, whose login of -1 then fails the == 0 test.
     */
    private void normalLoginType(List<TempLoginConfig> tempLoginConfigs) {
        if (getPwd().getLogin() == 0) {
            TempLoginConfig tempLoginConfig = new TempLoginConfig();
            tempLoginConfig.setName("ap");
            tempLoginConfig.setSort(getPwd().getSort());
            tempLoginConfigs.add(tempLoginConfig);
        }
        if (getGuest().getLogin() == 0) {
            TempLoginConfig tempLoginConfig = new TempLoginConfig();
            tempLoginConfig.setName("yk");
            tempLoginConfig.setSort(getGuest().getSort());
            tempLoginConfigs.add(tempLoginConfig);
        }
        if (getCode().getLogin() == 0) {
            TempLoginConfig tempLoginConfig = new TempLoginConfig();
            tempLoginConfig.setName("code");
            tempLoginConfig.setSort(getCode().getSort());
            tempLoginConfigs.add(tempLoginConfig);
        }
    }

    private void thirdLoginType(List<TempLoginConfig> tempLoginConfigs) {
        // Looked up once before the loop under the Facebook SDK application id meta-data key; an
        // empty result means no fc entry is added.
        String facebook = Utils.getMetaData(SdkManager.getInstance().getActivity(), "com.facebook.sdk.ApplicationId");
        //这个地方的google登录由config的google clientId 决定
        for (int i = 0; i < getLoginconfig().size(); i++) {
            // Each list entry is tested in order, and duplicates are not merged: two gp entries
            // that both pass add gp twice.
            if (getLoginconfig().get(i).getName().equals("gp") && getLoginconfig().get(i).getLogin() == 0 && !TextUtils.isEmpty(SdkManager.getInstance().getConfig().getGoogleClientId())) {
                TempLoginConfig tempLoginConfig = new TempLoginConfig();
                tempLoginConfig.setName("gp");
                tempLoginConfig.setSort(getLoginconfig().get(i).getSort());
                tempLoginConfigs.add(tempLoginConfig);
            } else if (getLoginconfig().get(i).getName().equals("fc") && getLoginconfig().get(i).getLogin() == 0 && !TextUtils.isEmpty(facebook)) {
                // fc is added only when login is 0 and the meta-data value found before the loop
                // is non-empty.
                TempLoginConfig tempLoginConfig = new TempLoginConfig();
                tempLoginConfig.setName("fc");
                tempLoginConfig.setSort(getLoginconfig().get(i).getSort());
                tempLoginConfigs.add(tempLoginConfig);
            } else if (getLoginconfig().get(i).getName().equals("ln") && getLoginconfig().get(i).getLogin() == 0 && !TextUtils.isEmpty(SdkManager.getInstance().getConfig().getLineChannelId())) {
                // ln is added only when login is 0 and getLineChannelId on the SDK config is
                // non-empty.
                TempLoginConfig tempLoginConfig = new TempLoginConfig();
                tempLoginConfig.setName("ln");
                tempLoginConfig.setSort(getLoginconfig().get(i).getSort());
                tempLoginConfigs.add(tempLoginConfig);
            }
        }
    }

    /**
     * Applies the same three checks as thirdLoginType but keeps config order with no sorting. With
     * fc (sort 5) listed before gp (sort 1) and both keys present, this returns fc, gp, while
     * getList puts gp before fc. getLoginconfig never returns null, so an empty list simply
     * returns an empty result.
     */
    public List<String> thirdLoginTypeArray() {
        List<String> arr = new ArrayList<>();
        String facebook = Utils.getMetaData(SdkManager.getInstance().getActivity(), "com.facebook.sdk.ApplicationId");
        if (getLoginconfig() != null && !getLoginconfig().isEmpty()) {
            for (int i = 0; i < getLoginconfig().size(); i++) {
                if (getLoginconfig().get(i).getName().equals("gp") && getLoginconfig().get(i).getLogin() == 0 && !TextUtils.isEmpty(SdkManager.getInstance().getConfig().getGoogleClientId())) {
                    arr.add("gp");
                } else if (getLoginconfig().get(i).getName().equals("fc") && getLoginconfig().get(i).getLogin() == 0 && !TextUtils.isEmpty(facebook)) {
                    arr.add("fc");
                } else if (getLoginconfig().get(i).getName().equals("ln") && getLoginconfig().get(i).getLogin() == 0 && !TextUtils.isEmpty(SdkManager.getInstance().getConfig().getLineChannelId())) {
                    arr.add("ln");
                }
            }
        }
        return arr;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing config. It pairs
     * a name with a sort value only so getList can order them.
     */
    public class TempLoginConfig {
        public String name;
        public int sort;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
