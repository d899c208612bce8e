/*
 * Plays a circular reveal over an ImageView that shows a screenshot bitmap, cutting a transparent
 * hole centred on (posX, posY) so whatever lies behind the view shows through. The constructors
 * read the bitmap and its size once, through initialize. On each frame, applyTransformation grows
 * the hole for the out ripple or shrinks it for the in ripple. Each frame redraws a fresh copy of
 * the original bitmap with a white shadowed ring and a cleared disc, then calls start() again.
 * When the radius passes its limit, the animation cancels itself, updates the view and fires the
 * optional AnimationComplete callback.
 */
package com.talrivan.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class RippleAnimation extends Animation {

	public static int RIPPLE_IN = 0;
	public static int RIPPLE_OUT = 1;

	private Bitmap originalBitmap;
	private ImageView screenshotImage;

	private int screenWidth;
	private int screenHeight;
	private int currentRadius = 0;
	/**
	 * Used as the change in radius per frame, in pixels, not as a time; at the default 0 the
	 * radius never moves.
	 */
	public int animationDuration = 0;

	private static int STOKE_WIDTH = 5;
	private int ANIMATION_TYPE = -1;

	private int posX, posY;

	public RippleAnimation(ImageView view, int x, int y, int rippleType) {
		this.screenshotImage = view;
		this.posX = x;
		this.posY = y;
		ANIMATION_TYPE = rippleType;
		initialize();
	}

	public RippleAnimation(ImageView screenshotImage, int x, int y,
			int rippleType, AnimationComplete callback) {
		this.screenshotImage = screenshotImage;
		this.posX = x;
		this.posY = y;
		ANIMATION_TYPE = rippleType;
		animationFinish = callback;
		initialize();
	}

	public void setAnimationDuration(int duration) {
		this.animationDuration = duration;
	}

	AnimationComplete animationFinish;

	public interface AnimationComplete {
		public void onAnimationEnd();
	}

	public void setAnimationEndListener(AnimationComplete callback) {
		this.animationFinish = callback;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (ANIMATION_TYPE == RIPPLE_IN) {
			rippleAnimationIn();
		} else if (ANIMATION_TYPE == RIPPLE_OUT) {
			rippleAnimationOut();
		}
	}

	private void initialize() {
		// The view must hold a BitmapDrawable, or this cast fails. The original bitmap is kept so
		// that each frame starts from unmodified pixels.
		this.originalBitmap = ((BitmapDrawable) screenshotImage.getDrawable())
				.getBitmap();
		this.screenWidth = originalBitmap.getWidth();
		this.screenHeight = originalBitmap.getHeight();
		if (ANIMATION_TYPE == RIPPLE_IN) {
			// The in ripple starts from the bitmap height and shrinks toward zero; the out ripple
			// keeps the starting radius of 0.
			currentRadius = screenHeight;
			screenshotImage.setVisibility(View.VISIBLE);
		}
	}

	private void rippleAnimationOut() {

		// Ends only once the radius exceeds both dimensions. For example, a 1080x1920 bitmap with
		// a step of 40 stops on the frame after the radius reaches 1960.
		if (currentRadius > screenWidth && currentRadius > screenHeight) {
			cancel();

			screenshotImage.setVisibility(View.GONE);
			if (animationFinish != null) {
				animationFinish.onAnimationEnd();
			}

		} else {

			Bitmap mutableBitmap = Bitmap.createBitmap(screenWidth,
					screenHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mutableBitmap);
			canvas.drawBitmap(originalBitmap, 0, 0, null);
			currentRadius += animationDuration;

			// The ring is drawn first, 2 pixels outside the hole, so the CLEAR circle then erases
			// only its inner part and leaves a visible rim.
			canvas.drawCircle(posX, posY, currentRadius + 2,
					getFillCircle(currentRadius + 2));
			canvas.drawCircle(posX, posY, currentRadius, getClearCircle());
			screenshotImage.setImageBitmap(mutableBitmap);
			
			// Restart to draw the next frame with the grown radius
			start();
		}
	}

	private void rippleAnimationIn() {

		if (currentRadius > 0) {

			Bitmap mutableBitmap = Bitmap.createBitmap(screenWidth,
					screenHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mutableBitmap);
			int radius = currentRadius;
			canvas.drawBitmap(originalBitmap, 0, 0, null);
			canvas.drawCircle(posX, posY, radius + 2, getFillCircle(radius + 2));
			canvas.drawCircle(posX, posY, radius, getClearCircle());
			screenshotImage.setImageBitmap(mutableBitmap);
			currentRadius -= animationDuration;

			// Restart to draw the next frame with the shrunk radius
			start();
		} else {
			// Restores the untouched screenshot rather than hiding the view, unlike the out
			// ripple, which sets the view to GONE.
			cancel();
			screenshotImage.setImageBitmap(originalBitmap);

			if (animationFinish != null) {
				animationFinish.onAnimationEnd();
			}
		}
	}

	private Paint getClearCircle() {
		Paint transparentPaint = new Paint();
		transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		transparentPaint.setAntiAlias(true);
		return transparentPaint;
	}

	private Paint getFillCircle(int radius) {
		Paint strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStrokeWidth(STOKE_WIDTH);
		strokePaint.setShadowLayer(10.0f, 0.0f, 5.0f, Color.GRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
		return strokePaint;
	}
}
