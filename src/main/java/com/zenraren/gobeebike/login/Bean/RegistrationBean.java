/*
 * Carries two string values, result and deposit, readable only through getters.
 */
package com.zenraren.gobeebike.login.Bean;

/**
 * 实名认证信息上传的结果
 */
public class RegistrationBean {
    private String result;
    private String deposit;

    public String getResult() {
        return result;
    }

    public String getDeposit() {
        return deposit;
    }
}
