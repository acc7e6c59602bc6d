package com.evrovan.speech.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把任意长度的音频包重新切成固定长度的包，余下的样本留到下次
 */
public class Resizer4ShortArray {
    private final int size;
    private short[] rest = new short[0];
    /** Number of packages cut so far; the last cut one has this id. */
    public int packageId = 0;

    public Resizer4ShortArray(int size) {
        this.size = size;
    }

    public List<PackageELF> resize(short[] data) {
        List<PackageELF> result = new ArrayList<>();
        if (data == null || data.length == 0) {
            return result;
        }
        short[] all = new short[rest.length + data.length];
        System.arraycopy(rest, 0, all, 0, rest.length);
        System.arraycopy(data, 0, all, rest.length, data.length);
        int offset = 0;
        while (all.length - offset >= size) {
            short[] pkg = new short[size];
            System.arraycopy(all, offset, pkg, 0, size);
            offset += size;
            result.add(new PackageELF(pkg, ++packageId));
        }
        rest = new short[all.length - offset];
        System.arraycopy(all, offset, rest, 0, rest.length);
        return result;
    }

    /** The samples left over (possibly none), as one package; they are then dropped. */
    public PackageELF getTailPackageELF() {
        PackageELF tail = new PackageELF(rest, packageId + 1);
        rest = new short[0];
        return tail;
    }

    public static class PackageELF {
        public short[] packageData;
        public int packageId;

        public PackageELF(short[] packageData, int packageId) {
            this.packageData = packageData;
            this.packageId = packageId;
        }
    }
}
