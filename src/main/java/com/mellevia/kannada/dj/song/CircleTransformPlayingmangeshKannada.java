/*
 * A Picasso transformation: Picasso passes transform the decoded artwork and shows the returned
 * bitmap instead, while key names the result in Picasso's cache.
 */
package com.mellevia.kannada.dj.song;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the artwork to the centred square of its shorter side and draws it as a circle, transparent
 * outside the circle.
 */
public class CircleTransformPlayingmangeshKannada implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// For a 120 by 80 image, size is 80 and the crop starts at x 20, y 0.
		Bitmap squaredmangeshKannada = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2, size, size);
		// createBitmap may return source itself when nothing is cropped, so it is recycled only
		// when a copy was made.
		if (squaredmangeshKannada != source) {
			source.recycle();
		}

		// ARGB_8888 keeps alpha, so the corners stay transparent.
		Bitmap circlemangeshKannada = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(squaredmangeshKannada, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float r = size / 2f;
		new Canvas(circlemangeshKannada).drawCircle(r, r, r, paint);
		squaredmangeshKannada.recycle();
		return circlemangeshKannada;
	}

	@Override
	public String key() {
		return "circlemangeshKannada";
	}
}
