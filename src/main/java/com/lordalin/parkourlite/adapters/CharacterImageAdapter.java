/*
 * Supplies a gallery with one image view per GameCharacter value, in enum declaration order. Each
 * view shows the character's portrait, sized 130 by 180 dip and centred. Its background is the
 * gallery item background that the constructor reads from the theme.
 */
package com.lordalin.parkourlite.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.enums.GameCharacter;
import com.lordalin.parkourlite.utils.Tools;

public class CharacterImageAdapter extends BaseAdapter {

    private GameCharacter[] mCharacters = GameCharacter.values();
    private Context mContext;
    private int mGalleryItemBackground;

    public CharacterImageAdapter(Context context) {
        mContext = context;

        // The styled attributes are read once, here. The resource id of the first entry (0 when it
        // is absent) becomes the background of every item. recycle then releases the array.
        TypedArray attr = mContext.obtainStyledAttributes(R.styleable.Gallery);
        mGalleryItemBackground = attr.getResourceId(0, 0);
        attr.recycle();
    }

    public int getCount() {
        return mCharacters.length;
    }

    public GameCharacter getItem(int position) {
        return mCharacters[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call, because convertView is never reused.
        ImageView i = new ImageView(mContext);

        i.setImageResource(mCharacters[position].getResourceCharacter());
        i.setLayoutParams(new Gallery.LayoutParams(Tools.dipToPixel(130), Tools
                .dipToPixel(180)));
        i.setScaleType(ImageView.ScaleType.CENTER);
        i.setBackgroundResource(mGalleryItemBackground);

        return i;
    }
}
