/*
 * Holds one gift's display text, drawable resource, code, wish text, draw weight and whether a
 * random draw may pick it. Instances are assembled through the nested Builder, whose build()
 * copies the builder's current values onto a new Gift.
 */
package com.evrovan.xiaop_android.business.happy.parise.gift;

public class Gift {

    public String desc;
    public String name;
    public String url;
    /**
     * Relative share in a weighted random draw: two gifts both left at 100 get equal chances.
     */
    public int weight = 100;
    @android.support.annotation.DrawableRes
    public int giftDrawable;
    public String gifCode;
    public String giftWish;
    /**
     * 是否可以作为随机礼物被抽取
     */
    public boolean chooseAble;

    public static class Builder {
        private String desc;
        public String name;
        private String url;
        private int weight = 100;
        @android.support.annotation.DrawableRes
        private int giftDrawable;
        public String gifCode;
        public String giftWish;
        /**
         * Defaults to true here, while the Gift field defaults to false, so every gift made
         * through build() can be drawn unless setChooseAble(false) is called.
         */
        public boolean chooseAble = true;

        public Builder setGiftDrawable(int giftDrawable) {
            this.giftDrawable = giftDrawable;
            return this;
        }

        public Builder() {

        }

        public Builder setChooseAble(boolean chooseAble) {
            this.chooseAble = chooseAble;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Stores into gifCode, the field that code lookups compare against.
         */
        public Builder setGiftCode(String giftCode) {
            this.gifCode = giftCode;
            return this;
        }

        public Builder setGiftWish(String giftWish) {
            this.giftWish = giftWish;
            return this;
        }

        public Builder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        /**
         * Each call makes a fresh Gift from the current values, so one builder can produce several
         * gifts.
         */
        public Gift build() {
            Gift gift = new Gift();
            gift.desc = desc;
            gift.weight = weight;
            gift.url = url;
            gift.giftDrawable = giftDrawable;
            gift.name = name;
            gift.gifCode = gifCode;
            gift.giftWish = giftWish;
            gift.chooseAble = chooseAble;
            return gift;
        }
    }

    @Override
    public String toString() {
        // Puts the default Object string (class name and hash) in front of the name, desc, wish,
        // code and chooseAble values.
        String tem = "Gift【" + super.toString() + ",";
        tem += "name=" + name;
        tem += "desc=" + desc;
        tem += "giftWish=" + giftWish;
        tem += "gifCode=" + gifCode;
        tem += "chooseAble=" + chooseAble;
        tem += "】";
        return tem;
    }
}
