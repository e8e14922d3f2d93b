/*
 * Stores a string list in the private "str_list" preferences file as one count entry plus one
 * entry per index, so a key "hist" with two items becomes hist_size=2, hist_0 and hist_1. Reading
 * walks the indexes up to the count, and writing clears the old indexes first. Removal is a read,
 * an edit and a full rewrite.
 */
package jqs.d4.client.customer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 在SharedPreferences中保存字符串列表：key_size保存个数，key_i保存第i项
 */
public class SharedPrefsStrListUtil {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("str_list", Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串列表，没有时返回空列表
     */
    public static List<String> getStrListValue(Context context, String key) {
        SharedPreferences sp = getSp(context);
        int size = sp.getInt(key + "_size", 0);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // A missing index entry comes back as null rather than being skipped, so the list
            // length always equals the stored count.
            list.add(sp.getString(key + "_" + i, null));
        }
        return list;
    }

    /**
     * 保存字符串列表，覆盖原有内容
     */
    public static void putStrListValue(Context context, String key, List<String> list) {
        SharedPreferences sp = getSp(context);
        SharedPreferences.Editor editor = sp.edit();
        int oldSize = sp.getInt(key + "_size", 0);
        // Clearing the old indexes matters when the list shrinks: going from 3 items to 1 drops
        // key_1 and key_2, and key_0 is then overwritten by the put in the same editor.
        for (int i = 0; i < oldSize; i++) {
            editor.remove(key + "_" + i);
        }
        for (int i = 0; i < list.size(); i++) {
            editor.putString(key + "_" + i, list.get(i));
        }
        editor.putInt(key + "_size", list.size());
        editor.apply();
    }

    /**
     * 删除列表中与item相同的项
     */
    public static void removeStrListItem(Context context, String key, String item) {
        List<String> list = getStrListValue(context, key);
        // List.remove drops only the first equal entry, so other copies of a duplicated item stay.
        list.remove(item);
        putStrListValue(context, key, list);
    }
}
