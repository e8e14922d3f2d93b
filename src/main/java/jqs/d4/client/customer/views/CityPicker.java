/*
 * Shows three side-by-side NumberPickers for province, city and district, filled from a nested
 * JSON asset. The constructor reads the whole asset into mProvinces, fills the province picker and
 * starts a cascade. Picking a province reloads mCities and the city picker, which in turn reloads
 * the district picker, and each reloaded picker resets to index 0. The getters read back the shown
 * strings at the current indexes.
 */
package jqs.d4.client.customer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * 省、市、区三级联动选择器，数据来自 assets/city_picker.json（省、市、区三级列表）
 */
public class CityPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private NumberPicker mProvincePicker;
    private NumberPicker mCityPicker;
    private NumberPicker mCounyPicker;
    private JSONArray    mProvinces;
    /**
     * Holds the cities of the currently selected province, so onCityChanged can find the districts
     * of the selected city without going back through the province list.
     */
    private JSONArray    mCities;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mProvincePicker = addPicker(context);
        mCityPicker = addPicker(context);
        mCounyPicker = addPicker(context);
        try {
            InputStream in = context.getAssets().open("city_picker.json");
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // stream as one token.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            mProvinces = new JSONArray(json);
        } catch (IOException | JSONException e) {
            // A missing or malformed asset makes construction fail with a RuntimeException rather
            // than leaving the pickers empty.
            throw new RuntimeException("读取城市数据失败", e);
        }
        setValues(mProvincePicker, names(mProvinces, "name"));
        onProvinceChanged();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard, so values change only by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        // Zero width with weight 1 splits the row into three equal columns.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static String[] names(JSONArray array, String key) {
        String[] names = new String[array.length()];
        for (int i = 0; i < names.length; i++) {
            // A null key reads plain strings, as at the district level; any other key reads that
            // field of each object, e.g. an entry {"name":"A","city":[...]} gives A.
            names[i] = key == null ? array.optString(i) : array.optJSONObject(i).optString(key);
        }
        return names;
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // 先清空显示值，避免新数组比旧的最大值短时越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // The top index is the length minus one, so five names give the range 0 to 4.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    private void onProvinceChanged() {
        mCities = mProvinces.optJSONObject(mProvincePicker.getValue()).optJSONArray("city");
        setValues(mCityPicker, names(mCities, "name"));
        onCityChanged();
    }

    private void onCityChanged() {
        // Districts are a plain string array under "district", which is why the key is null.
        setValues(mCounyPicker, names(mCities.optJSONObject(mCityPicker.getValue()).optJSONArray("district"), null));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == mProvincePicker) {
            onProvinceChanged();
        } else if (picker == mCityPicker) {
            onCityChanged();
        }
    }

    public String getProcince() {
        return mProvincePicker.getDisplayedValues()[mProvincePicker.getValue()];
    }

    public String getCityName() {
        return mCityPicker.getDisplayedValues()[mCityPicker.getValue()];
    }

    public String getCouny() {
        return mCounyPicker.getDisplayedValues()[mCounyPicker.getValue()];
    }

    /**
     * 完整的地区文字，如“广东省深圳市福田区”
     */
    public String getCity_string() {
        return getProcince() + getCityName() + getCouny();
    }
}
