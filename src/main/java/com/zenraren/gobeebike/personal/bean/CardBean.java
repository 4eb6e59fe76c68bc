package com.zenraren.gobeebike.personal.bean;

import java.io.Serializable;

/**
 * 卡列表中的一张卡 (the number comes masked but for its last four digits)
 */
public class CardBean implements Serializable {
    private String card_number;
    private String exp_date;
    private String name_on_card;

    public String getCard_number() {
        return card_number;
    }

    public String getExp_date() {
        return exp_date;
    }

    public String getName_on_card() {
        return name_on_card;
    }
}
