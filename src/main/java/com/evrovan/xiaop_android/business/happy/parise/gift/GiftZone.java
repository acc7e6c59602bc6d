/*
 * Holds a money range with one of four boundary modes and the gifts offered inside it.
 * containMoney tests an amount against the range, chooseGift draws a gift at random by weight, and
 * findGift looks a gift up by code. When no code is given, findGift falls back to a draw over all
 * the zone's gifts.
 */
package com.evrovan.xiaop_android.business.happy.parise.gift;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftZone {
    public float startMoney;
    public float endMoney;
    public List<Gift> giftList;
    public int moneyMode = GiftConstants.MONEY_INCLUSIVE_INCLUSIVE;//左闭右闭

    /**
     * A single-amount zone: start and end are equal, so the default inclusive mode matches one
     * hundredth value.
     */
    public GiftZone(float startMoney) {
        this.endMoney = startMoney;
        this.startMoney = startMoney;
    }

    public GiftZone(float startMoney, float endMoney) {
        this.startMoney = startMoney;
        this.endMoney = endMoney;
    }

    public GiftZone(float startMoney, float endMoney, int moneyMode) {
        this.startMoney = startMoney;
        this.endMoney = endMoney;
        this.moneyMode = moneyMode;
    }

    public void addGift(Gift gift) {
        // The list starts as null and is created on the first add, so a zone with no gifts keeps
        // null, and the readers treat that as size 0.
        if (giftList == null) {
            giftList = new ArrayList<>();
        }
        giftList.add(gift);
    }

    public Gift chooseGift() {

        return chooseGift(false);
    }

    public Gift chooseGift(boolean containsNotAbleItem) {
        int size = (giftList == null) ? 0 : giftList.size();
        if (size == 0) return null;
        // Filtering works on a copy, so the zone's own list keeps its non-drawable gifts. Removing
        // from the back keeps the remaining indexes valid.
        List<Gift> copyList = new ArrayList<>(giftList);
        if (!containsNotAbleItem) {
            for (int i = size - 1; i >= 0; i--) {
                if (!copyList.get(i).chooseAble) {
                    copyList.remove(i);
                }
            }
            size = copyList.size();
        }
        if (size == 0) return null;
        if (size == 1) return copyList.get(0);
        //按权重随机选取
        int weightTotal = 0;
        for (int i = 0; i < size; i++) {
            weightTotal += copyList.get(i).weight;
        }
        // Math.random is below 1, so the selection falls in 0..weightTotal-1 and is matched
        // against each gift's slice of the running weight. For example, weights of 100 and 100
        // give 0-99 for the first gift and 100-199 for the second.
        int weightSelection = (int) ((double) weightTotal * Math.random());
        int weightCount = 0;
        for (int i = 0; i < size; i++) {
            if (weightSelection >= weightCount && weightSelection < weightCount + copyList.get(i).weight) {
                return copyList.get(i);
            }
            weightCount += copyList.get(i).weight;
        }
        // Reached when no slice holds the selection, for example when every weight is zero.
        return null;
    }

    public Gift findGift(String giftCode) {
        // A null, empty or "0" code means no particular gift was asked for, so the method returns
        // a draw over all gifts, including non-drawable ones.
        if (giftCode == null || giftCode.length() == 0 || "0".equalsIgnoreCase(giftCode)) {
            return chooseGift(true);
        }

        int size = (giftList == null) ? 0 : giftList.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(giftCode, giftList.get(i).gifCode)) {
                return giftList.get(i);
            }
        }
        return null;
    }

    public boolean containMoney(float money) {
        boolean trade = false;
        // Amounts are scaled to hundredths and truncated to int before comparing, so 1.00 becomes
        // 100 and 5.00 becomes 500.
        int moneyInt = (int) (money * 100);
        int startInt = (int) (startMoney * 100);
        int endInt = (int) (endMoney * 100);

        if (moneyMode == GiftConstants.MONEY_INCLUSIVE_INCLUSIVE) {
            trade = (moneyInt >= startInt && moneyInt <= endInt);
        } else if (moneyMode == GiftConstants.MONEY_EXCLUSIVE_EXCLUSIVE) {
            trade = (moneyInt > startInt && moneyInt < endInt);
        } else if (moneyMode == GiftConstants.MONEY_INCLUSIVE_EXCLUSIVE) {
            trade = (moneyInt >= startInt && moneyInt < endInt);
        } else if (moneyMode == GiftConstants.MONEY_EXCLUSIVE_INCLUSIVE) {
            trade = (moneyInt > startInt && moneyInt <= endInt);
        } else {
            return false;
        }
        return trade;
    }

}
