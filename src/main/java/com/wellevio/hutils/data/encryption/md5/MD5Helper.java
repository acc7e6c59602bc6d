/*
 * Computes MD5 digests as lowercase hex strings, either of a string's bytes or of a file's content
 * read in chunks. Both methods return null instead of throwing when anything fails.
 */
package com.wellevio.hutils.data.encryption.md5;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.util.basic.Bytes;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class MD5Helper {

    /**
     * 获取字符串MD5
     * @param str 字符串
     * @return 该字符串MD5
     */
    public static String getMD5(String str){
        // Stays null if hashing fails, for example when str is null.
        String md5 = null;

        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        try {
            //创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
            byte[] results = md.digest(str.getBytes());
            //将得到的字节数组变成字符串返回
            md5 = Bytes.toHexStr(results).toLowerCase();

        } catch (Exception e) {

        }

        return md5;
    }

    /**
     * 获取文件MD5
     * @param filePath 文件路径
     * @return 文件MD5
     */
    public static String getFileMD5(String filePath){

        // Null is returned when the file check fails or reading throws.
        String md5 = null;
        //首先判断文件是否存在
        if(FileUtils.isFileExist(filePath, true)){

            InputStream is = null;

            try {

                MessageDigest md =  MessageDigest.getInstance("MD5");
                is = new FileInputStream(filePath);
                // The file is hashed 4096 bytes at a time, so memory use does not grow with file
                // size.
                byte[] buffer = new byte[4096];
                int numRead = 0;

                // read returns -1 at end of stream; a zero-length read adds nothing and the loop
                // continues.
                while (numRead != -1) {
                    numRead = is.read(buffer);
                    if (numRead > 0) {
                        md.update(buffer, 0, numRead);
                    }
                }
                byte [] results = md.digest();
                md5 = Bytes.toHexStr(results).toLowerCase();
            } catch (Exception e) {

            } finally{

                IOUtils.close(is);
            }
        }

        return md5;
    }
}
