/*
 * Draws a full-screen loading bitmap and, while fpsTest is true, two centred lines of text near
 * the bottom. loadBitmaps decodes the bitmap and recycleBitmaps frees it. onDraw skips the bitmap
 * when it is absent or recycled, so the calls may come in any order.
 */
package com.lordalin.parkourlite.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.utils.Tools;

/**
 * Covers the game while the renderer loads; while fpsTest is set it also says that the speed of
 * the device is being measured, once.
 */
public class LoadingView extends View {

	public boolean fpsTest;

	private Bitmap loadingBitmap;
	private Paint paintText;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintText = new Paint();
		paintText.setAntiAlias(true);
		paintText.setColor(Color.WHITE);
		paintText.setTextAlign(Align.CENTER);
		// The 18 dip size is converted to pixels, so the text scales with screen density.
		paintText.setTextSize(Tools.dipToPixel(18));
	}

	public void loadBitmaps() {
		// Decodes again after a recycle, so loadBitmaps and recycleBitmaps can alternate.
		if (loadingBitmap == null || loadingBitmap.isRecycled()) {
			loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
		}
	}

	public void recycleBitmaps() {
		if (loadingBitmap != null) {
			// The reference is kept; the other methods check isRecycled.
			loadingBitmap.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			// A null source rect draws the whole bitmap, stretched to the view's size.
			canvas.drawBitmap(loadingBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		if (fpsTest) {
			// The y values are baselines 50 and 25 dip above the bottom, so the second line sits
			// below the first.
			canvas.drawText(getResources().getString(R.string.loading_fps_test), getWidth() / 2, getHeight() - Tools.dipToPixel(50), paintText);
			canvas.drawText(getResources().getString(R.string.loading_fps_test_once), getWidth() / 2, getHeight() - Tools.dipToPixel(25), paintText);
		}
	}
}
