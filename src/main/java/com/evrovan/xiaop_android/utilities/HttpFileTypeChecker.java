/*
 * Works out a remote file's type from the response to a URL connection. checkFileType opens the
 * connection, adds an optional user-agent plus the NetUtils headers, connects, and fills a
 * FileTypeDesc with the URL, content length, content type and file name. verifyFileType then
 * derives two suffixes, one from the MIME type and one from the file name, falling back to the URL
 * path without its query. Each isX check is true when either suffix matches, and the static
 * wrappers return false for a null desc.
 */
package com.evrovan.xiaop_android.utilities;

import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * HTTP文档类型检测工具；
 *
 */
public final class HttpFileTypeChecker {

    private static final String TAG = "HttpFileTypeChecker";

    public final static Observable<FileTypeDesc> checkFileType(final String fileUrl, final String ua) {
        return Observable.fromEmitter(new Action1<Emitter<FileTypeDesc>>() {
            @Override
            public void call(Emitter<FileTypeDesc> emitter) {
                URLConnection connection = null;
                try {
                    URL url = new URL(fileUrl);
                    connection = url.openConnection();
                    // A null or empty ua leaves the connection's default user-agent header in
                    // place.
                    if (!TextUtils.isEmpty(ua)) {
                        connection.setRequestProperty("user-agent", ua);
                    }
                    // All request headers must be set before connect(); URLConnection rejects
                    // setRequestProperty once connected.
                    NetUtils.addXiaopHeaders(connection).connect();
                    FileTypeDesc desc = new FileTypeDesc();
                    desc.url = fileUrl;
                    // getContentLength returns -1 when the length header is absent or not a valid
                    // int, so fileSize can be -1.
                    desc.fileSize = connection.getContentLength();
                    desc.contentType = connection.getContentType();
                    desc.fileName = IOUtils.getConnectionFileName(connection, false);
                    desc.verifyFileType();
                    emitter.onNext(desc);
                } catch (Exception e) {
                    // The exception is reported through SogouPlus and then passed to the
                    // subscriber.
                    SogouPlus.onException(e);
                    emitter.onError(e);
                } finally {
                    // Only HTTP connections have disconnect(); other URLConnection types are left
                    // as they are.
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                    emitter.onCompleted();
                }
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    public static boolean isPdf(FileTypeDesc desc){
        return desc == null ? false : desc.isPdf();
    }

    public static boolean isImage(FileTypeDesc desc){
        return desc == null ? false : desc.isImage();
    }

    public static boolean isOffice(FileTypeDesc desc){
        return desc == null ? false : desc.isOffice();
    }

    public static boolean isDoc(FileTypeDesc desc){
        return desc == null ? false : desc.isDoc();
    }

    public static boolean isPpt(FileTypeDesc desc){
        return desc == null ? false : desc.isPpt();
    }

    public static boolean isExcel(FileTypeDesc desc){
        return desc == null ? false : desc.isExcel();
    }

    public static boolean isMP3(FileTypeDesc desc){
        return desc == null ? false : desc.isMP3();
    }

    public static boolean isMP4(FileTypeDesc desc){
        return desc == null ? false : desc.isMP4();
    }

    public static boolean isApk(FileTypeDesc desc){
        return desc == null ? false : desc.isApk();
    }

    public static boolean isCompressPackage(FileTypeDesc desc){
        return desc == null ? false : desc.isCompressPackage();
    }

    public static boolean isTxt(FileTypeDesc desc){
        return desc == null ? false : desc.isTxt();
    }

    public static String getUrlSuffix(String path){
        String result = null;
        // A null or empty path is logged and gives null.
        if (TextUtils.isEmpty(path)){
            Log.e(TAG, "getUrlSuffix illegal path=" + path);
            return result;
        }
        String pureUrl = path;
        int index = path.indexOf("?");
        if (index != -1){
            pureUrl = path.substring(0, index);
            result = FileUtils.getFileSuffix(pureUrl);
        }else{
            result = FileUtils.getFileSuffix(pureUrl);
        }
        return result;
    }

    public static class FileTypeDesc{
        public String contentType;
        /**
         * Suffix mapped from contentType by MimeTypeToSuffix; set only by verifyFileType.
         */
        public String ctSuffix;
        /**
         * Suffix from fileName, or from url when fileName yields none; set only by verifyFileType.
         */
        public String suffix;
        public String fileName;
        public long fileSize;
        public String url;

        /**
         * Call after contentType, fileName and url are filled in; until then both suffix fields
         * stay null and every isX check sees null.
         */
        public void verifyFileType(){
            this.ctSuffix = MimeTypeToSuffix.getSuffixByHttpContentType(contentType);
            this.suffix = FileUtils.getFileSuffix(fileName);
            // The URL fallback runs only when the file name gives no suffix, for example when
            // fileName is null.
            if (TextUtils.isEmpty(suffix)){
                this.suffix = HttpFileTypeChecker.getUrlSuffix(this.url);
            }
        }

        public String getSuffix(){
            // Prefers the name- or URL-based suffix and falls back to the content-type suffix.
            return TextUtils.isEmpty(suffix) ? ctSuffix : suffix;
        }

        public boolean isPdf(){
            // Either source matching is enough, so a generic content type does not hide a matching
            // name suffix, and the reverse.
            return FileUtils.isPdf(ctSuffix) || FileUtils.isPdf(suffix);
        }

        public boolean isImage(){
            return FileUtils.isImage(ctSuffix) || FileUtils.isImage(suffix);
        }

        public boolean isOffice(){
            return FileUtils.isOffice(ctSuffix) || FileUtils.isOffice(suffix);
        }

        public boolean isDoc(){
            return FileUtils.isDoc(ctSuffix) || FileUtils.isDoc(suffix);
        }

        public boolean isPpt(){
            return FileUtils.isPpt(ctSuffix) || FileUtils.isPpt(suffix);
        }

        public boolean isExcel(){
            return FileUtils.isExcel(ctSuffix) || FileUtils.isExcel(suffix);
        }

        public boolean isMP3(){
            return FileUtils.isMP3(ctSuffix) || FileUtils.isMP3(suffix);
        }

        public boolean isMP4(){
            return FileUtils.isMP4(ctSuffix) || FileUtils.isMP4(suffix);
        }

        public boolean isApk(){
            return FileUtils.isApk(ctSuffix) || FileUtils.isApk(suffix);
        }

        public boolean isCompressPackage(){
            return FileUtils.isCompressPackage(ctSuffix) || FileUtils.isCompressPackage(suffix);
        }

        public boolean isTxt(){
            return FileUtils.isTxt(ctSuffix) || FileUtils.isTxt(suffix);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Uses the identity hash to tell instances apart in logs, since this class does not
            // override hashCode.
            builder.append("FileTypeDesc#").append(hashCode());
            builder.append("[contentType=").append(contentType);
            builder.append(",ctSuffix=").append(ctSuffix);
            builder.append(",suffix=").append(suffix);
            builder.append(",fileName=").append(fileName);
            builder.append(",fileName=").append(fileSize);
            builder.append(",url=").append(url).append("]");
            return builder.toString();
        }
    }
}
