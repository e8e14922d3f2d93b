// Working replacement for xUtils 2 BitmapUtils: loads the image through Picasso.
package com.lidroid.xutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class BitmapUtils {
    private final Context mContext;

    public BitmapUtils(Context context) {
        mContext = context;
    }

    /** An empty address loads nothing, as in xUtils. */
    public void display(ImageView container, String uri) {
        Picasso.with(mContext).load(TextUtils.isEmpty(uri) ? null : uri).into(container);
    }
}
