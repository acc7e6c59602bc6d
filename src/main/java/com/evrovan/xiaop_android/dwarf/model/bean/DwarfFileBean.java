/*
 * Describes where a file lives on the transfer server and, for resumable transfers, which byte
 * ranges are already stored. DwarfJoinFileBean keeps those ranges as "start,end" strings.
 * getFragment parses one entry, getLoadFragments collects all valid ones, and getLoadedSize and
 * getRemailFragments build on that list. FileFragment is the shared inclusive byte range used
 * throughout.
 */
package com.evrovan.xiaop_android.dwarf.model.bean;

import android.text.TextUtils;

import com.evrovan.xiaop_android.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DwarfFileBean {
    /**
     * 文件eid
     */
    public String fileId;
    /**
     * 上传下载成功的机器ip
     */
    public String host;
    /**
     * 上传下载成功的机器端口
     */
    public int port;
    /**
     * 上传的随机key
     */
    public String key;
    /**
     * 内网地址
     */
    public String ihost;
    /**
     * 内网端口
     */
    public int iport;

    public static class DwarfLoadFileBean extends DwarfFileBean {
        public String fileName;
        public long size;
    }

    public static class DwarfJoinFileBean extends DwarfFileBean {
        public List<String> fragment;

        public int getfragmentSize() {
            return fragment == null ? 0 : fragment.size();
        }

        /**
         * Returns null when the index is out of range, when the entry is empty, or when splitting
         * on commas does not give exactly two parts. For example, "10,19" gives the range 10..19.
         */
        public FileFragment getFragment(int index) {
            FileFragment fileFragment = null;

            int size = getfragmentSize();
            if (index >= 0 && index < size) {
                String fragmentStr = fragment.get(index);
                if (!TextUtils.isEmpty(fragmentStr)) {
                    // This local array shadows the fragment list field for the rest of the block.
                    String[] fragment = fragmentStr.split(",");
                    if (fragment != null && fragment.length == 2) {
                        fileFragment = new FileFragment(StringUtils.parseLong(fragment[0]), StringUtils.parseLong(fragment[1]));
                    }
                }
            }
            return fileFragment;
        }

        /**
         * Entries that getFragment cannot parse are skipped, so the result may be shorter than the
         * stored list.
         */
        public List<FileFragment> getLoadFragments() {
            List<FileFragment> loadFragments = new ArrayList<>();

            for (int i = 0, loadSize = getfragmentSize(); i < loadSize; i++) {
                FileFragment fragment = getFragment(i);
                if (fragment != null) {
                    loadFragments.add(fragment);
                }
            }
            return loadFragments;
        }

        /**
         * Adds the inclusive lengths of every parsed range. For example, "0,9" and "20,29" give 10
         * + 10 = 20.
         */
        public long getLoadedSize() {
            long size = 0;
            List<FileFragment> loadFragments = getLoadFragments();
            for (FileFragment loadFragment : loadFragments) {
                size += loadFragment.length();
            }
            return size;
        }

        /**
         * Works out the gaps in 0..fileLenght-1 by walking the ranges in list order, so the stored
         * ranges must already be sorted by start. For example, with a length of 100 and ranges
         * 0..9 and 20..29, the result is 10..19 and 30..99.
         */
        public List<FileFragment> getRemailFragments(long fileLenght) {
            List<FileFragment> loadFragments = getLoadFragments();
            List<FileFragment> remainFragments = new ArrayList<>();

            int size = loadFragments.size();
            if (size == 0) {
                // Nothing is stored yet, so the whole file remains as 0..fileLenght-1; a length of
                // 0 gives the range 0..-1, whose length is 0.
                remainFragments.add(new FileFragment(0, fileLenght - 1));
            } else {
                FileFragment newFragment = null;
                for (int i = 0; i < size; ++i) {
                    FileFragment loadFragment = loadFragments.get(i);
                    // newFragment holds the previous fragment. A range is added only when that
                    // fragment ends before this one starts, or when the first one starts after byte zero.
                    if (newFragment == null) {
                        if (loadFragment.start > 0) {
                            remainFragments.add(new FileFragment(0, loadFragment.start - 1));
                        }
                    } else if (newFragment.end + 1 >= loadFragment.start) {
                        //与前一分片之间没有空隙
                    } else {
                        remainFragments.add(new FileFragment(newFragment.end + 1, loadFragment.start - 1));
                    }
                    newFragment = loadFragment;
                    // Only after the last range is the tail checked, from just past its end to the
                    // final byte.
                    if (i == size - 1) {
                        if (loadFragment.end >= fileLenght - 1) {
                            //已经下载到最后了
                        } else {
                            remainFragments.add(new FileFragment(loadFragment.end + 1, fileLenght - 1));
                        }
                    }
                }
            }
            return remainFragments;
        }
    }

    /**
     * Byte range whose end is inclusive.
     */
    public static class FileFragment {
        public FileFragment() {

        }

        public FileFragment(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public long start;
        public long end;//包含在内

        /**
         * Adds one because both ends are inclusive: 0..9 is 10 bytes.
         */
        public long length() {
            return end - start + 1;
        }
    }
}
