/*
 * Measures disk usage. getFolderSize sums file lengths recursively under a directory, and
 * getFormatSize turns a byte count into an MB, GB or TB string. getFileSize chains the two and
 * returns an empty string if anything throws.
 */
package com.miterix.androidhelper.utils;

import java.io.File;
import java.math.BigDecimal;

public class MyFileUtils {

    private static final String TAG = "MyFileUtils";

    /**
     * 取得文件夹大小
     *
     * @param f 路径为目录的File对象
     * @return 该目录的大小
     */
    public static long getFolderSize(File f) {
        long size = 0;
        try {
            // For a plain file or an unreadable path, listFiles gives null and the loop throws;
            // the catch then returns the size summed so far. A failure inside a subdirectory only
            // cuts that subtree's total.
            File[] flist = f.listFiles();
            for (File aFlist : flist) {
                if (aFlist.isDirectory()) {
                    size = size + getFolderSize(aFlist);
                } else {
                    size = size + aFlist.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "getFolderSize: ", e);
        }
        return size;
    }

    /**
     * Input is in bytes. Anything under 1 GB is shown in MB, so 512 KB gives "0.50MB". Rounding is
     * half-up to two places: 1536 MB gives "1.50GB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;

        double megaByte = kiloByte / 1024;

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Two terabytes in bytes gives teraBytes 2.0 and the string 2.00TB.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /** 取得文件夹大小 */
    public static String getFileSize(File f) {
        String res = "";
        try {
            res = getFormatSize(getFolderSize(f));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "getFileSize: ", e);
        }
        return res;
    }

}
