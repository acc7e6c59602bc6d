/*
 * Builds a printf time-set payload: tag, code, two random bytes, the 6-byte serial number, then 7
 * time bytes taken from a millisecond timestamp in privateData. It uses the inherited send
 * interval of 200 and count of 25. It returns null when the serial number is missing or shorter
 * than 6 bytes, or when privateData is not a Long.
 */
package com.ralrorex.meshsdk.command.printf;

import com.ralrorex.meshsdk.MeshConstants;
import java.util.Calendar;
import java.util.Random;

public class PrintfSendCommandTimeset extends BasePrintfSendCommand {

    @Override
    public byte[] getMeshContent() {
        byte[] bytes = null;
        if(deviceInfo !=null && deviceInfo.sn !=null && deviceInfo.sn.length>=6){
            // Only a Long is accepted. Any other type leaves bytes null, and the method returns
            // null.
            if(privateData!=null&&privateData instanceof Long){
                long timeLong = (Long) privateData;

                bytes = new byte[MESH_CONTENT_LEN];
                int index = 0;
                bytes[index++] = (byte) (MESH_TAG);
                bytes[index++] = (byte) (getMeshCode());
                Random random = new Random();
                // 目前都是随机数
                for(int i= 0; i< 2; i++){
                    bytes[index++] = (byte) (255 * random.nextFloat());
                }
                System.arraycopy(deviceInfo.sn, 0, bytes, index, 6);
                index += 6;
                // 7位
                byte[] keyText = new byte[7];
                // Calendar.getInstance uses the default time zone, so the fields are in local
                // time.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeLong);
                // The year is stored as an offset from 2000, so a year of 2000 + n becomes n and
                // fits in a byte only for n up to 127.
                keyText[0] = (byte) (calendar.get(Calendar.YEAR)-2000);
                // Calendar months are zero-based, so adding 1 sends 1 to 12.
                keyText[1] = (byte) (calendar.get(Calendar.MONTH)+1);
                keyText[2] = (byte) calendar.get(Calendar.DATE);
                keyText[3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
                keyText[4] = (byte)  calendar.get(Calendar.MINUTE);
                keyText[5] = (byte)  calendar.get(Calendar.SECOND);
                // Calendar counts days of the week from Sunday = 1 to Saturday = 7.
                keyText[6] = (byte)  calendar.get(Calendar.DAY_OF_WEEK);
                // The time bytes take indexes 10 to 16, and bytes 17 to 25 stay zero from array
                // creation.
                System.arraycopy(keyText, 0, bytes, index, keyText.length);
            }
        }
        return bytes;
    }

    @Override
    public int getMeshCode() {
        return MeshConstants.MESH_CODE_PRINTF_TIME_SET;
    }
}
