/*
 * Pairs a user's profile with their riding information so both travel as one object, each read and
 * set through its own getter and setter pair.
 */
package com.zenraren.gobeebike.personal.bean;

/**
 * 个人中心个人信息和骑行信息
 */
public class PersonalCenterBean {
    /**
     * 个人信息
     */
    private PersonalUserInfoBean personalUserInfoBean;
    /**
     * 骑行信息
     */
    private PersonalUseInfoBean personalUseInfoBean;

    public PersonalUserInfoBean getPersonalUserInfoBean() {
        return personalUserInfoBean;
    }

    public void setPersonalUserInfoBean(PersonalUserInfoBean personalUserInfoBean) {
        this.personalUserInfoBean = personalUserInfoBean;
    }

    public PersonalUseInfoBean getPersonalUseInfoBean() {
        return personalUseInfoBean;
    }

    public void setPersonalUseInfoBean(PersonalUseInfoBean personalUseInfoBean) {
        this.personalUseInfoBean = personalUseInfoBean;
    }

    /**
     * Both fields have toString called on them directly, so each must be set before this runs.
     */
    @Override
    public String toString() {
        return "PersonalCenterBean{" +
                "personalUserInfoBean=" + personalUserInfoBean.toString() +
                ",personalUseInfoBean=" + personalUseInfoBean.toString();
    }
}
