/*
 * Serializable holder for a card-list response. It carries the list of cards plus the user info
 * shown alongside it, with plain getters and setters and a toString that prints both.
 */
package com.zenraren.gobeebike.personal.bean;

import java.io.Serializable;
import java.util.List;

public class CardInfoBean implements Serializable {
    private List<CardBean> cardList;// 卡列表
    private CardListUserInfoBean userInfo;//卡列表中用户信息

    public List<CardBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardBean> cardList) {
        this.cardList = cardList;
    }

    public CardListUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CardListUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * cardList is concatenated as is, so a null list prints as the text null.
     */
    @Override
    public String toString() {
        // userInfo must be non-null here, since it is dereferenced directly.
        return "CardInfoBean{" +
                "cardList" + cardList + "," +
                "cardListUserInfoBean=" + userInfo.toString() +
                '}';
    }
}
