/*
 * Builds a fixed table of fourteen money zones, each holding one or more gifts, and answers two
 * queries against it: a random draw for an amount, and a lookup of a gift code for an amount.
 * getInstance creates a single shared instance lazily, and its constructor fills giftZoneList once
 * through init. Both queries scan the zones in list order, stop at the first zone whose range
 * contains the amount and hand the work to that zone. Amounts outside every range give null.
 * GiftZone does the range test in whole hundredths and the weighted pick.
 */
package com.evrovan.xiaop_android.business.happy.parise.gift;

import com.evrovan.xiaop_android.R;

import java.util.ArrayList;
import java.util.List;

public class GiftManager {
    /**
     * Public and mutable. The queries read it in insertion order, so where two ranges overlap, the
     * zone added earlier wins.
     */
    public List<GiftZone> giftZoneList = new ArrayList<>();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile GiftManager instance = null;

    /**
     * Checks once without the lock and again inside it, so concurrent first callers create one
     * manager between them.
     */
    public static GiftManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                if (instance == null) {
                    instance = new GiftManager();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private, so code in this package can still build a separate manager with its own
     * freshly built table.
     */
    GiftManager() {
        init();
    }

    /**
     * Each block builds one zone, adds its gifts, appends the zone and then bumps index, so the
     * zone's position sets the tens part of each code in it. Tracing it gives 10 for zone one, 20
     * and 21 for zone two, 90, 91 and 92 for zone nine, and 130 for zone fourteen.
     */
    private void init() {
        // 礼物编码 = index * 10 + 区域内序号
        int index = 1;
        {
            //区域1 金额 0.01
            GiftZone zone = new GiftZone(0.01f);//mvp

            // This zone has a single gift, so its code is index * 10 with no in-zone counter,
            // which gives 10.
            zone.addGift(new Gift.Builder().setGiftDrawable(R.drawable.gift_icon_mvp)
                    .setName("MVP")
                    .setDesc("MVP一个~")
                    .setGiftWish("今日最佳送给你！")
                    .setGiftCode(String.valueOf(index * 10))
                    .build());
            giftZoneList.add(zone);
            index++;
        }
        {
            //区域2 区间 [0.02,0.50]
            GiftZone zone = new GiftZone(0.02f, 0.50f);
            // The post-increment gives the first gift in a zone the bare tens value, and each
            // following gift counts up from there, e.g. 20 then 21.
            int indexInner = 0;
            zone.addGift(new Gift.Builder().setGiftDrawable(R.drawable.gift_icon_latiao)
                    .setName("三根辣条")
                    .setDesc("三根辣条~")
                    .setGiftWish("送你童年的回忆")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            // Marked not drawable, so a random draw in this zone always returns the first gift.
            // This one is reached only through findGift, either by its code 21 or by the draw over
            // all gifts that findGift makes for a null, empty or "0" code.
            zone.addGift(new Gift.Builder().setGiftDrawable(R.drawable.gift_icon_longxiaoke)
                    .setName("搜狗输入法表情 龙小可")
                    .setDesc("搜狗输入法表情 龙小可~")
                    .setChooseAble(false)
                    .setGiftWish("搜狗输入法表情携龙小可送你开心每一天")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            giftZoneList.add(zone);
            index++;
        }
        {
            //区域3 区间 [0.51,0.99]
            GiftZone zone = new GiftZone(0.510f, 0.99f);
            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_rabbit)
                    .setName("一颗小白兔")
                    .setDesc("一颗小白兔~")
                    .setGiftWish("甜甜的糖送给甜甜的你~")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            // Same pattern as zone two: not drawable, code 31.
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_xiaojiangsi)
                    .setName("搜狗输入法表情 小姜丝")
                    .setDesc("搜狗输入法表情 小姜丝~")
                    .setChooseAble(false)
                    .setGiftWish("搜狗输入法表情携小姜丝送你开心每一天")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            giftZoneList.add(zone);
            index++;
        }
        {
            //区域4 区间 [1.00,1.99]
            GiftZone zone = new GiftZone(1.000f, 1.99f);
            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_wahaha)
                    .setName("一瓶娃哈哈")
                    .setDesc("一瓶娃哈哈~")
                    .setGiftWish("青春与你作伴")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            // Not drawable, code 41, so a random draw for amounts in this zone always returns the
            // first gift.
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_yantuanzi)
                    .setName("搜狗输入法表情 颜团子")
                    .setDesc("搜狗输入法表情 颜团子~")
                    .setChooseAble(false)
                    .setGiftWish("搜狗输入法表情携颜团子送你开心每一天")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            giftZoneList.add(zone);
            index++;
        }

        {
            //区域5 区间 [2.00,2.32]
            GiftZone zone = new GiftZone(2.000f, 2.32f);
            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_huotui)
                    .setName("两根火腿肠")
                    .setDesc("两根火腿肠~")
                    .setGiftWish("王中王，你最强！")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            // Both gifts keep the default weight of 100, so they have equal shares of the draw.
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_yangleduo)
                    .setName("一瓶养乐多")
                    .setDesc("一瓶养乐多~")
                    .setGiftWish("养生欢乐多哟")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            giftZoneList.add(zone);
            index++;
        }

        {
            //区域6 金额 2.33
            GiftZone zone = new GiftZone(2.33f);
            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_haha)
                    .setName("哈")
                    .setDesc("哈哈哈~")
                    .setGiftWish("哈哈哈哈哈哈哈哈")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            giftZoneList.add(zone);
            index++;
        }

        {
            //区域7 区间 [2.34,2.99]
            GiftZone zone = new GiftZone(2.340f, 2.99f);
            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_icecream)
                    .setName("一只冰激凌")
                    .setDesc("一只冰激凌~")
                    .setGiftWish("享受爱情般的甜蜜…")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            giftZoneList.add(zone);
            index++;
        }


        {
            //区域8 区间 [3.00,3.99]
            GiftZone zone = new GiftZone(3.000f, 3.99f);
            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_fantuan)
                    .setName("三角饭团")
                    .setDesc("三角饭团~")
                    .setGiftWish("内有乾坤，豪华加料")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_kele)
                    .setName("一瓶可乐")
                    .setDesc("一瓶可乐~")
                    .setGiftWish("祝你快乐不肥宅~")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            giftZoneList.add(zone);
            index++;
        }
        {
            //区域9 区间 [4.00,4.99]
            GiftZone zone = new GiftZone(4.000f, 4.99f);
            int indexInner = 0;
            // Three gifts of weight 100 give a total of 300. A selection of 0–99 picks the first
            // gift, 100–199 the second and 200–299 the third.
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_caihongtang)
                    .setName("彩虹糖")
                    .setDesc("彩虹糖~")
                    .setGiftWish("为你架一道彩虹~")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_ninmengcha)
                    .setName("维他柠檬茶")
                    .setDesc("一瓶维他柠檬茶~")
                    .setGiftWish("快乐似神仙~")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_hongniu)
                    .setName("一罐红午")
                    .setDesc("一罐红午~")
                    .setGiftWish("你的能量超乎你想像")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            giftZoneList.add(zone);
            index++;
        }

        {
            //区域10 区间 [5.00,5.19]，与区域11使用相同的礼物编码
            GiftZone zone = new GiftZone(5.000f, 5.19f);

            // The counter restarts at 0 with index still at 10, giving codes 100, 101 and 102.
            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_jianguo)
                    .setName("一袋每日坚果")
                    .setDesc("一袋每日坚果~")
                    .setGiftWish("开启健康活力好状态")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_xiangpiaopiao)
                    .setName("一杯香漂漂奶茶")
                    .setDesc("一杯香漂漂奶茶~")
                    .setGiftWish("暖胃又暖心哦")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_shilijia)
                    .setName("一根土力架")
                    .setDesc("一根土力架~")
                    .setGiftWish("能量条爆表~")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            // No index++ follows, so the next zone reuses index 10 and its gifts get the same
            // codes 100, 101 and 102. Each code therefore finds the matching gift in either range.
            giftZoneList.add(zone);
        }
        {
            //区域11 区间 [5.21,5.99]
            GiftZone zone = new GiftZone(5.210f, 5.99f);

            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_jianguo)
                    .setName("一袋每日坚果")
                    .setDesc("一袋每日坚果~")
                    .setGiftWish("开启健康活力好状态")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_xiangpiaopiao)
                    .setName("一杯香漂漂奶茶")
                    .setDesc("一杯香漂漂奶茶~")
                    .setGiftWish("暖胃又暖心哦")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_shilijia)
                    .setName("一根土力架")
                    .setDesc("一根土力架~")
                    .setGiftWish("能量条爆表~")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            giftZoneList.add(zone);
            // Only now does index move to 11, so the single 5.20 zone gets code 110.
            index++;
        }
        {
            //区域12 金额 5.20
            GiftZone zone = new GiftZone(5.200f);

            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_bixin)
                    .setName("比心")
                    .setDesc("❤❤❤❤❤~")
                    .setGiftWish("Oh你这无处安放的魅力~")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            // Appended after zone eleven. Because queries stop at the first zone whose range
            // contains the amount, this zone is reached only for amounts that the earlier zones
            // reject.
            giftZoneList.add(zone);
            index++;
        }

        {
            //区域13 区间 [6.00,6.65]
            GiftZone zone = new GiftZone(6.000f, 6.65f);

            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_shupian)
                    .setName("一袋薯片")
                    .setDesc("一袋薯片~")
                    .setGiftWish("有事没事，整点儿乐事")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_tangdaren)
                    .setName("一桶方便面")
                    .setDesc("一桶方便面~")
                    .setGiftWish("干了这碗走心的面~")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_tanhulu)
                    .setName("一串糖葫芦")
                    .setDesc("一串糖葫芦~")
                    .setGiftWish("酸酸甜甜如初恋~")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            giftZoneList.add(zone);
            index++;
        }

        {
            //区域14 金额 6.66
            GiftZone zone = new GiftZone(6.66f);
            int indexInner = 0;
            zone.addGift(new Gift.Builder()
                    .setGiftDrawable(R.drawable.gift_icon_jiahua)
                    .setName("一顶假发")
                    .setDesc("一顶假发~")
                    .setGiftWish("戴上假发，走上人生巅峰")
                    .setGiftCode(String.valueOf(index * 10 + indexInner++))
                    .build());
            // This is the last zone, holding code 130. No index++ follows because init does not
            // read index again.
            giftZoneList.add(zone);
        }


    }

    /**
     * Returns the draw from the first zone that contains the amount. A zone whose gifts are all
     * non-drawable yields null, as does an amount outside every zone's range.
     */
    public Gift chooseGift(float money) {
        for (GiftZone zone : giftZoneList) {
            // The first match wins, and later zones are not consulted even if they also contain
            // the amount.
            if (zone.containMoney(money)) {
                return zone.chooseGift();
            }
        }
        return null;
    }

    /**
     * Same scan as chooseGift, but it delegates to GiftZone.findGift, so a code matches only gifts
     * of the zone covering the amount. For example, code 70 with an amount in zone one gives null
     * rather than the ice cream gift.
     */
    public Gift findGift(float money, String gifCode) {
        for (GiftZone zone : giftZoneList) {
            if (zone.containMoney(money)) {
                // Returns this zone's result even when it is null. The scan does not go on to
                // other zones to look for the code.
                return zone.findGift(gifCode);
            }
        }
        return null;
    }

    /**
     * Runs both queries on the shared instance and prints each result, which is null when no zone
     * or gift matches. Code 70 is the single gift of the zone starting at 2.34.
     */
    public static void main(String[] agrs) {
        Gift gift = getInstance().chooseGift(2.33f);
        System.out.println(gift);
        Gift gift1 = getInstance().findGift(2.35f, "70");
        System.out.println(gift1);
    }

}
