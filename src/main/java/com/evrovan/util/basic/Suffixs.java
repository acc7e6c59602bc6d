/*
 * Classifies a file suffix by type, such as image, audio, video, office document, archive, text,
 * web page and others. Each test compares the whole suffix with fixed names while ignoring case,
 * so "JPG" matches but ".jpg" does not, and null gives false because equalsIgnoreCase of a literal
 * with null is false. Some groups overlap: gif and png are also images, mp3 is also music, mp4 is
 * also video.
 */
package com.evrovan.util.basic;

public final class Suffixs {
    public static boolean isImage(String suffix) {
        // Six image suffixes count: jpg, jpeg, png, bmp, gif and webp.
        return "jpg".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix)|| "png".equalsIgnoreCase(suffix)
                || "bmp".equalsIgnoreCase(suffix)|| "gif".equalsIgnoreCase(suffix)|| "webp".equalsIgnoreCase(suffix);
    }

    /**
     * True only for gif, which isImage also accepts.
     */
    public static boolean isGif(String suffix) {
        return "gif".equalsIgnoreCase(suffix);
    }

    /**
     * True only for png, also accepted by isImage.
     */
    public static boolean isPng(String suffix) {
        return "png".equalsIgnoreCase(suffix);
    }

    public static boolean isMusic(String suffix) {
        // Seven audio suffixes count, mp3 and flac among them.
        return "mp3".equalsIgnoreCase(suffix) || "wma".equalsIgnoreCase(suffix) || "wav".equalsIgnoreCase(suffix)
                || "midi".equalsIgnoreCase(suffix) || "ape".equalsIgnoreCase(suffix) || "flac".equalsIgnoreCase(suffix)
                || "amr".equalsIgnoreCase(suffix);
    }

    /**
     * True only for mp3, one of the suffixes isMusic accepts.
     */
    public static boolean isMP3(String suffix) {
        return "mp3".equalsIgnoreCase(suffix);
    }

    public static boolean isVideo(String suffix) {
        // Fourteen video suffixes count, including mp4, mkv and flv.
        return "mp4".equalsIgnoreCase(suffix) || "avi".equalsIgnoreCase(suffix) || "mpeg".equalsIgnoreCase(suffix)
                || "mpg".equalsIgnoreCase(suffix) || "rm".equalsIgnoreCase(suffix) || "rmvb".equalsIgnoreCase(suffix)
                || "mov".equalsIgnoreCase(suffix) || "asf".equalsIgnoreCase(suffix) || "asx".equalsIgnoreCase(suffix)
                || "wmv".equalsIgnoreCase(suffix) || "m4v".equalsIgnoreCase(suffix) || "mkv".equalsIgnoreCase(suffix)
                || "flv".equalsIgnoreCase(suffix) || "vob".equalsIgnoreCase(suffix);
    }

    /**
     * True only for mp4, also accepted by isVideo.
     */
    public static boolean isMP4(String suffix) {
        return "mp4".equalsIgnoreCase(suffix);
    }

    /**
     * PDF文件
     *
     * @param fileSuffix
     * @return
     */
    public static boolean isPdf(String fileSuffix) {
        return "pdf".equalsIgnoreCase(fileSuffix);
    }

    /**
     * DOC, PPT, EXCEL 等office文件
     *
     * @param fileSuffix
     * @return
     */
    public static boolean isOffice(String fileSuffix) {
        // True when any one of the document, slide or sheet tests below matches.
        return isDoc(fileSuffix) || isPpt(fileSuffix) || isExcel(fileSuffix);
    }

    public static boolean isDoc(String fileSuffix) {
        // Both the older doc and the newer docx forms match.
        return "doc".equalsIgnoreCase(fileSuffix) || "docx".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isPpt(String fileSuffix) {
        // Both ppt and pptx match.
        return "ppt".equalsIgnoreCase(fileSuffix) || "pptx".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isExcel(String fileSuffix) {
        // Both xls and xlsx match.
        return "xls".equalsIgnoreCase(fileSuffix) || "xlsx".equalsIgnoreCase(fileSuffix);
    }

    public static boolean isApk(String fileSuffix) {
        return "apk".equalsIgnoreCase(fileSuffix);
    }

    /**
     *  常见的压缩包  rar、zip
     *
     */
    public static boolean isCompressPackage(String fileSuffix) {
        // Only rar and zip count, so other archive suffixes give false.
        return "rar".equalsIgnoreCase(fileSuffix)||"zip".equalsIgnoreCase(fileSuffix);
    }

    /**
     *  普通的文本
     *
     */
    public static boolean isTxt(String fileSuffix) {
        return "txt".equalsIgnoreCase(fileSuffix);
    }

    /**
     *  常见的网页文件
     *
     */
    public static boolean isHtml(String fileSuffix) {
        // Six web page suffixes count, asp among them.
        return "htm".equalsIgnoreCase(fileSuffix) || "html".equalsIgnoreCase(fileSuffix)|| "shtml".equalsIgnoreCase(fileSuffix)
                || "stm".equalsIgnoreCase(fileSuffix)|| "shtm".equalsIgnoreCase(fileSuffix)|| "asp".equalsIgnoreCase(fileSuffix);
    }

    /**
     *  ps文件
     *
     */
    public static boolean isPsFile(String fileSuffix) {
        // Both psd and psb match.
        return "psd".equalsIgnoreCase(fileSuffix)||"psb".equalsIgnoreCase(fileSuffix);
    }

    /**
     *  dmg文件
     *
     */
    public static boolean isDmgFile(String fileSuffix) {
        return "dmg".equalsIgnoreCase(fileSuffix);
    }

    /**
     *  Numbers文件
     *
     */
    public static boolean isNumbersFile(String fileSuffix) {
        return "numbers".equalsIgnoreCase(fileSuffix);
    }

    /**
     *  Pages文件
     *
     */
    public static boolean isPagesFile(String fileSuffix) {
        return "pages".equalsIgnoreCase(fileSuffix);
    }

    /**
     *  Key文件
     *
     */
    public static boolean isKeyFile(String fileSuffix) {
        return "key".equalsIgnoreCase(fileSuffix);
    }
}
