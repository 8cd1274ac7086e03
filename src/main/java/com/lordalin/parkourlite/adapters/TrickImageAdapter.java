/*
 * Feeds a gallery with one image per DescriptionTrick value, in declaration order. For each
 * position, getView asks TrickUtil whether the trick is discovered in the preferences given to the
 * constructor. It then shows the trick's own drawable or a lock drawable. The preferences are kept
 * and read on every getView call, so the lock state is checked again each time a view is built.
 */
package com.lordalin.parkourlite.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.enums.DescriptionTrick;
import com.lordalin.parkourlite.utils.TrickUtil;

public class TrickImageAdapter extends BaseAdapter {

    private DescriptionTrick[] tricks = DescriptionTrick.values();
    private Context mContext;
    private SharedPreferences prefs;
    private int mGalleryItemBackground;

    public TrickImageAdapter(Context c, SharedPreferences prefs) {
        mContext = c;
        this.prefs = prefs;

        // The first styled attribute's resource id, or 0 when it is absent, is the shared
        // background for all items. The array is recycled at once.
        TypedArray attr = mContext.obtainStyledAttributes(R.styleable.Gallery);
        mGalleryItemBackground = attr.getResourceId(0, 0);
        attr.recycle();
    }

    public int getCount() {
        return tricks.length;
    }

    public DescriptionTrick getItem(int position) {
        return tricks[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new view each time without reusing convertView, and sets no layout params here.
        ImageView i = new ImageView(mContext);

        // Locked tricks show a padlock image instead of the trick
        DescriptionTrick trick = getItem(position);
        // Lock state comes from the preferences through TrickUtil, not from the enum's own
        // discovered field.
        boolean isTrickDiscovered = TrickUtil.isTrickDiscovered(prefs, trick);
        if (isTrickDiscovered) {
            i.setImageResource(tricks[position].getResource());
        } else {
            i.setImageResource(R.drawable.trick_lock);
        }
        i.setBackgroundResource(mGalleryItemBackground);

        return i;
    }
}
