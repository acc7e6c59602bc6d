/*
 * Holds the data of one voice option: category, size, id, name, tone, image and sample codes,
 * sample time and a timestamp. It defines equality over all ten of those fields, so list lookups
 * such as indexOf find a bean with the same values, not only the same instance.
 */
package com.evrovan.xiaop_android.mv.bean;

import com.evrovan.util.basic.Objects;

public class MagicVoiceItemBean {
    public String category;
    public int w, h;
    public long id;
    public String name, tone, imgCode;
    public String sampleCode;
    public long sampleTime;
    public long ts;

    public MagicVoiceItemBean() {
    }

    public MagicVoiceItemBean(String name, String tone) {
        this.name = name;
        this.tone = tone;
    }

    @Override
    public int hashCode() {
        // Folds each field into a rolling hash with multiplier 31. A long is reduced by XORing its
        // high and low halves; for example, id 0x100000002 gives (int)(0x100000002 ^ 0x1) = 3.
        int hashCode = 31 + w;
        hashCode = 31 * hashCode + h;
        hashCode = 31 * hashCode + (int) (id ^ (id >>> 32));
        hashCode = 31 * hashCode + (int) (sampleTime ^ (sampleTime >>> 32));
        hashCode = 31 * hashCode + (int) (ts ^ (ts >>> 32));
        // A null string adds no step at all rather than adding zero. This still agrees with
        // equals, because equal beans have nulls in the same fields.
        if (category != null) hashCode = 31 * hashCode + category.hashCode();
        if (name != null) hashCode = 31 * hashCode + name.hashCode();
        if (tone != null) hashCode = 31 * hashCode + tone.hashCode();
        if (imgCode != null) hashCode = 31 * hashCode + imgCode.hashCode();
        if (sampleCode != null) hashCode = 31 * hashCode + sampleCode.hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MagicVoiceItemBean) {
            MagicVoiceItemBean o = (MagicVoiceItemBean) obj;
            // ts takes part in the comparison, so two beans that differ only in timestamp are
            // unequal.
            return this.w == o.w
                    && this.h == o.h
                    && this.id == o.id
                    && this.sampleTime == o.sampleTime
                    && this.ts == o.ts
                    && Objects.equals(this.category, o.category)
                    && Objects.equals(this.name, o.name)
                    && Objects.equals(this.tone, o.tone)
                    && Objects.equals(this.imgCode, o.imgCode)
                    && Objects.equals(this.sampleCode, o.sampleCode);
        }
        return false;
    }

    @Override
    public String toString() {
        // The text includes the hash code but leaves out ts.
        StringBuilder builder = new StringBuilder();
        builder.append("MagicVoiceItemBean")
                .append("#").append(hashCode());
        builder.append("[category=").append(category);
        builder.append(",name=").append(name);
        builder.append(",id=").append(id);
        builder.append(",tone=").append(tone);
        builder.append(",imgCode=").append(imgCode);
        builder.append(",w=").append(w);
        builder.append(",h=").append(h);
        builder.append(",sampleCode=").append(sampleCode);
        builder.append(",sampleTime=").append(sampleTime).append("]");
        return builder.toString();
    }
}
