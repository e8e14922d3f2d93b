/*
 * Static helpers that store strings as Java-serialized objects in a named cache file and read them
 * back as a list. writeJson adds one String object per call, and in append mode it trims the extra
 * stream header so the file stays one continuous object stream. readJson reads objects until the
 * file is exhausted. Each call picks the external cache directory when storage is mounted,
 * otherwise the app cache, so reads only find writes made under the same storage state.
 */
package jqs.d4.client.customer.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * DES：缓存工具类
 */

public class CacheUtil {

    /**
     * This is reassigned at the start of every call, so it always reflects the current storage
     * state.
     */
    private static File CacheRoot;//缓存目录文件夹

    /**
     * 写内容到文件中，文件会自动创建
     * @param context
     * @param json 要写的内容
     * @param append 是否是追加，true为追加在内容的末尾
     * @param fileName 文件名
     */
    public static void writeJson(Context context, String json, String fileName, boolean append) {
        CacheRoot = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : context.getCacheDir();

        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            File ff = new File(CacheRoot, fileName);
            // Existence is checked before the stream is opened, because opening the stream creates
            // the file.
            boolean flag = ff.exists();
            fos = new FileOutputStream(ff, append);
            // The ObjectOutputStream constructor writes the 4-byte stream header to fos at once.
            os = new ObjectOutputStream(fos);
            //以追加的方式写数据
            //如果文件已存在
            if (append&&flag) {
                FileChannel channel = fos.getChannel();
                // Example: an existing 100-byte file becomes 104 bytes after the new header, and
                // truncating to 100 puts the next object directly after the old ones.
                long size = channel.position() - 4;
                channel.truncate(size);//截掉新写入的流头部“0xAC ED 00 05”，使文件里只保留一个流头部
            }
            // Each call writes a single String, which becomes one list entry in readJson.
            os.writeObject(json);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读文件
     * @param fileName 文件名
     * @return 读到的内容，文件不存在时返回null
     */
    public static List<String> readJson(Context context, String fileName) {
        CacheRoot = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                context.getExternalCacheDir() : context.getCacheDir();
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        List<String> tempList = new ArrayList<String>();
        File des = new File(CacheRoot, fileName);
        // null means no file. A present but zero-length file makes the ObjectInputStream
        // constructor throw, and the method then returns an empty list.
        if (!des.exists()) {//不存在的时候不读
            return null;
        }
        try {
            fis = new FileInputStream(des);
            ois = new ObjectInputStream(fis);
            // The loop stops when no bytes remain. Reading works across calls only because
            // writeJson leaves a single header at the front.
            while (fis.available() > 0) {
                // Every record written by writeJson is a String, so the cast holds for files this
                // class produced.
                String readString = (String) ois.readObject();
                tempList.add(readString);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        }  catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If an exception interrupts reading, the strings read before it are still returned.
        return tempList;
    }
}
