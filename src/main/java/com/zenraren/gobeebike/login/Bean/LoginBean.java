/*
 * Holds the values a sign-in returns, all strings, readable through getters with no setters;
 * isRegister and authStatus are text too, so they are checked with equals, and getuId keeps the
 * field's lowercase u.
 */
package com.zenraren.gobeebike.login.Bean;

/**
 * 登录返回的用户信息
 */
public class LoginBean {
    private String uId;
    private String phone;
    private String nickName;
    private String industryId;
    private String token;
    private String authStatus;
    private String isRegister;

    public String getuId() {
        return uId;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIndustryId() {
        return industryId;
    }

    public String getToken() {
        return token;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getIsRegister() {
        return isRegister;
    }

    @Override
    public String toString() {
        // Prints five of the seven fields; industryId and token are left out of the text.
        return "LoginBean{uId=" + uId + ",phone=" + phone + ",nickName=" + nickName
                + ",authStatus=" + authStatus + ",isRegister=" + isRegister + "}";
    }
}
