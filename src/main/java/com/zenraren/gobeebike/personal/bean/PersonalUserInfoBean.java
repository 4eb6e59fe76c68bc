/*
 * Holds profile values as strings; authStatus and money can be set and read, while industryId,
 * nickName, phone and uId have setters but no getters, so their values can be stored here but not
 * read back.
 */
package com.zenraren.gobeebike.personal.bean;

/**
 * 个人信息
 */
public class PersonalUserInfoBean {
    private String authStatus;
    private String industryId;
    private String money;
    private String nickName;
    private String phone;
    private String uId;

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
