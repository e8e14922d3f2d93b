/*
 * Measures and empties directories by walking them recursively. getFolderSize sums the lengths of
 * plain files below a folder. cleanInternalCache deletes everything inside the app's cache
 * directory but keeps the directory itself.
 */
package jqs.d4.client.customer.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存清理工具类
 */
public class DataCleanManager {

    /**
     * 计算文件夹大小（字节）
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a non-directory or an I/O error, which counts as size 0.
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * 清除本应用内部缓存(/data/data/包名/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesInDir(context.getCacheDir());
    }

    private static void deleteFilesInDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children go first because File.delete fails on a non-empty directory; failed
                // deletes are ignored.
                if (f.isDirectory()) {
                    deleteFilesInDir(f);
                }
                f.delete();
            }
        }
    }
}
