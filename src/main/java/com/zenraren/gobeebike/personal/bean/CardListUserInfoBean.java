/*
 * Holds the card owner's names and email plus a nested record carrying the phone; every value is
 * read-only.
 */
package com.zenraren.gobeebike.personal.bean;

import java.io.Serializable;

/**
 * 卡列表中的用户信息
 */
public class CardListUserInfoBean implements Serializable {
    private String firstname;
    private String lastname;
    private String email;
    private UserVo userVo;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public UserVo getUserVo() {
        return userVo;
    }

    /**
     * Static, so it needs no outer instance; Serializable, so the outer bean serializes whole.
     */
    public static class UserVo implements Serializable {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
