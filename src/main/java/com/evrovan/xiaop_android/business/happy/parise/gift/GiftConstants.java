package com.evrovan.xiaop_android.business.happy.parise.gift;

/**
 * Boundary modes for GiftZone.moneyMode. Both ends are compared in whole cents.
 */
public class GiftConstants {
    public final static int MONEY_EXCLUSIVE_EXCLUSIVE = 0;// 不包含起点，不包含终点： start < x < end
    public final static int MONEY_INCLUSIVE_EXCLUSIVE = 1;// 包含起点，不包含终点： start <= x < end
    public final static int MONEY_EXCLUSIVE_INCLUSIVE = 2;// 不包含起点，包含终点： start < x <= end
    public final static int MONEY_INCLUSIVE_INCLUSIVE = 3;// 包含起点，包含终点： start <= x <= end
}
