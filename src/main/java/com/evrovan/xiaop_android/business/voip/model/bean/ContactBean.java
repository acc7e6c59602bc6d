/*
 * Holds one phone contact and decides whether a search string matches it by phone-number prefix,
 * by Chinese characters or by pinyin. The constructor sets only the index key in pinyin from the
 * first character of the name. initPinyin must then be called to build the per-character pinyin
 * list, the initials string and the full pinyin, which isMatch reads. getIndexChar gives the
 * section letter and prefers verifyChar when it is not blank. Only the id, name, number, type,
 * more-numbers flag and verifyChar cross a Parcel, so a restored bean has no pinyin fields and a
 * null index key.
 */
package com.evrovan.xiaop_android.business.voip.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.evrovan.eid.utils.android.PhoneFormatUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactBean implements Parcelable {

    private int contactID = -1;

    private String name = null;

    /**
     * Index key: "#" for a name starting with a digit, otherwise the pinyin of the first
     * character.
     */
    private String pinyin = null;

    /**
     * First letter of each character's uppercase pinyin, for example "ZS" for 张三; null until
     * initPinyin runs.
     */
    private String matchPinyin = null;

    /**
     * All characters' uppercase pinyin joined, for example "ZHANGSAN" for 张三.
     */
    private String namePinyin = null;

    private String phoneNum = null;

    private boolean hasMorePhoneNum = false;

    /**
     * One uppercase pinyin entry per name character, in name order, for example [ZHANG, SAN].
     */
    private ArrayList<String> namePinyinList = new ArrayList<>();

    private String phoneType = null;

    /**
     * A blank means unset; any other value overrides the pinyin index letter in getIndexChar.
     */
    private char verifyChar = ' ';

    public ContactBean(String name, String phoneNum) {
        this(-1, name, null, phoneNum);
    }

    public ContactBean(int contactID, String name, String type, String phoneNum) {
        this.contactID = contactID;
        this.name = name;
        this.phoneNum = phoneNum;
        this.phoneType = type;

        // The name must be non-null and non-empty, or charAt throws.
        char first = name.charAt(0);
        switch (first) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                this.pinyin = "#";
                break;
            default:
                this.pinyin = Pinyin.toPinyin(first);
                break;
        }
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one side alone
     * misaligns every later field.
     */
    protected ContactBean(Parcel in) {
        contactID = in.readInt();
        name = in.readString();
        phoneNum = in.readString();
        phoneType = in.readString();
        hasMorePhoneNum = in.readInt() != 0;
        // verifyChar travels as an int and is narrowed back to a char.
        verifyChar = (char) in.readInt();
    }

    public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel in) {
            return new ContactBean(in);
        }

        @Override
        public ContactBean[] newArray(int size) {
            return new ContactBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contactID);
        // Nulls are written as empty strings, so the restored bean holds "" where the source held
        // null.
        dest.writeString(name == null ? "" : name);
        dest.writeString(phoneNum == null ? "" : phoneNum);
        dest.writeString(phoneType == null ? "" : phoneType);
        dest.writeInt(hasMorePhoneNum ? 1 : 0);
        dest.writeInt(verifyChar);
    }

    /**
     * Builds the three pinyin fields from name one character at a time, uppercasing each
     * conversion. namePinyinList is appended to and never cleared, so each call adds another set
     * of entries.
     */
    public void initPinyin(){
        StringBuffer bufferNamePiny = new StringBuffer();
        StringBuffer bufferNameMatch = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            StringBuffer bufferNamePer = new StringBuffer();
            char character;
            String namePer = name.charAt(i)+"";
            // namePer is always a single character, so this inner loop runs once per character.
            for (int j = 0; j < namePer.length(); j++) {
                character = namePer.charAt(j);
                //转换为拼音
                String pinCh = Pinyin.toPinyin(character).toUpperCase();
                bufferNamePer.append(pinCh);
                bufferNameMatch.append(pinCh.charAt(0));
                bufferNamePiny.append(pinCh);
            }
            namePinyinList.add(bufferNamePer.toString());
        }
        matchPinyin = bufferNameMatch.toString();
        namePinyin = bufferNamePiny.toString();
    }

    /**
     *判断是否匹配输入字符串
     * @param str
     *string 输入字符串
     * */
    public boolean isMatch(String str){
        // First test: the contact number with spaces removed starts with the input, so typed
        // digits match a number prefix.
        String num1 = PhoneFormatUtil.formatPhoneNumWithOut86(phoneNum).replaceAll(" ", "");
        String num2 = PhoneFormatUtil.formatPhoneNumWithOut86(str).replaceAll(" ", "");
        if(num1.startsWith(num2)) return true;

        StringBuilder sb = new StringBuilder();
        int charPos = 0;
        int lastCjkPos = 0;
        // Collects the first run of CJK ideographs (U+4E00 to U+9FA5) in str and stops at the
        // first other character after it; "a张三b" yields "张三". If the name does not contain that
        // run, no pinyin test is tried.
        for (char strChar : str.toCharArray()) {
            charPos++;
            if ((strChar >= 0x4E00) && (strChar <= 0x9FA5)) {
                sb.append(strChar);
                lastCjkPos = charPos;
            }
            if (lastCjkPos >= 1 && (charPos - lastCjkPos) > 0) {
                break;
            }
        }
        if(sb.length() > 0 && !name.contains(sb))
            return false;

        List<String> strPinyinList = new ArrayList<>();
        StringBuffer bufferPiny = new StringBuffer();
        // Converts the input to uppercase pinyin the same way initPinyin does, so ideographs and
        // Latin letters compare on one scale.
        for (int i = 0; i < str.length(); i++) {
            StringBuffer bufferNamePer = new StringBuffer();
            char character;
            String namePer = str.charAt(i)+"";
            for (int j = 0; j < namePer.length(); j++) {
                character = namePer.charAt(j);
                //转换为拼音
                String pinCh = Pinyin.toPinyin(character).toUpperCase();
                bufferNamePer.append(pinCh);
                bufferPiny.append(pinCh);
            }
            strPinyinList.add(bufferNamePer.toString());
        }
        // A search such as "ZS", "Z" or "S" for 张三 passes the initials test just below.
        String searPinyin = bufferPiny.toString().toUpperCase();
        searPinyin.length();

        String head = searPinyin.charAt(0)+"";
        // 匹配名字的首字母
        if(matchPinyin.contains(searPinyin))
            return true;
        // 匹配任意一个字的拼音
        Iterator<String> iterator = namePinyinList.iterator();
        // Accepts a search that starts any single character's pinyin, for example "XIA" against
        // XIAO.
        while (iterator.hasNext()) {
            String np = iterator.next();
            if(TextUtils.isEmpty(np)) continue;
            if(np.startsWith(searPinyin))
                return true;
        }


        int size = namePinyinList.size();
        // Tries each suffix of the character pinyins, for [ZHANG, SAN] "ZHANGSAN" then "SAN", and
        // accepts a search that starts one. The contains check skips the loop when no suffix can
        // match.
        if(!TextUtils.isEmpty(namePinyin) && namePinyin.contains(searPinyin)) {

            for (int i = 0; i < size; i++) {
                StringBuilder sbMatch = new StringBuilder();
                for (int j = i; j < size; j++) {
                    sbMatch.append(namePinyinList.get(j));
                }
                if (sbMatch.toString().startsWith(searPinyin))
                    return true;
            }
        }

        // 首字母匹配
        if(size <= 2)
            return false;
        // For names of three or more characters, accepts an exact search that gives full pinyin
        // for some characters and initials for the rest. For 王小明 ([WANG, XIAO, MING], initials
        // WXM), i=0 accepts "WANGX", "WANGXM" and "WANGXIAOM". Once i reaches size-2 the method
        // returns false.
        for (int i = 0; i < size; i++) {
            StringBuilder sbMatch = new StringBuilder();
            sbMatch.append(namePinyinList.get(i));
            //  匹配前半部分
            if(i < size - 2)
                for (int j = i+1; j < matchPinyin.length(); j++) {
                    sbMatch.append(matchPinyin.charAt(j));
                    if(sbMatch.toString().equals(searPinyin)){
                        return true;
                    }
                }
            // 匹配后半部分
            // 后半部分向前扩展
            StringBuilder sbMatch2 = new StringBuilder();
            // Joins the full pinyin of characters 0 through i; for i=0 this equals sbMatch.
            for (int j = 0; j <=i; j++) {
                sbMatch2.append(namePinyinList.get(j));
            }
            if(i < size - 2)
                for (int j = i+1; j < matchPinyin.length(); j++) {
                    sbMatch2.append(matchPinyin.charAt(j));
                    if(sbMatch2.toString().equals(searPinyin)){
                        return true;
                    }
                }
            if(i >= size -2)
                return false;
            // 匹配后半部分
            // 前半部分组合一个字
            StringBuilder sbMatch1 = new StringBuilder();
            sbMatch1.append(namePinyinList.get(i));
            // 后半部分匹配首字
            for (int j = i+1; j < size; j++) {
                sbMatch1.append(namePinyinList.get(j));
                StringBuilder sbMatch3 = new StringBuilder();
                sbMatch3.append(sbMatch1.toString());
                if(i < size - 2)
                for (int k = j+1; k < matchPinyin.length(); k++) {
                    sbMatch3.append(matchPinyin.charAt(k));
                    if(sbMatch3.toString().equals(searPinyin)){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Blank when the index key is null or empty, as it is after restoring from a Parcel.
     */
    public char getPinyinFirstChar() {
        return TextUtils.isEmpty(pinyin) ? ' ' : pinyin.charAt(0);
    }

    public char getIndexChar() {
        return verifyChar != ' ' ? verifyChar : getPinyinFirstChar();
    }

    public char getVerifyChar() {
        return verifyChar;
    }

    public void setVerifyChar(char verifyChar) {
        this.verifyChar = verifyChar;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getContactID() {
        return contactID;
    }

    public void setContactID(int contactID) {
        this.contactID = contactID;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public boolean isHasMorePhoneNum() {
        return hasMorePhoneNum;
    }

    public void setHasMorePhoneNum(boolean hasMorePhoneNum) {
        this.hasMorePhoneNum = hasMorePhoneNum;
    }
}
