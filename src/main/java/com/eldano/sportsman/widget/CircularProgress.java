package com.eldano.sportsman.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.misc.AppStyleables;

/**
 * 
 * Progressbar with an annular ring as background and a partial ring as current
 * progress. Can be adapted via XML or via the setters.
 * 
 */
public class CircularProgress extends View {

	private static final String TAG = CircularProgress.class.getSimpleName();

	/**
	 * Stops setProgress from invalidating while the constructor applies the XML values.
	 */
	private boolean initializing = true;

	/** progress bar background paint */
	private Paint backgroundPaint = new Paint();
	/** progress paint which will paint the actual progress partial ring */
	private Paint progressPaint;
	/** size of the wheel */
	private int wheelSize = 10;
	/** canvas rectangle */
	private final RectF arcBounds = new RectF();
	/** customizable data via xml */
	private int backgroundColor, progressColor;
	/** current progress */
	private float progress = 0.3f;
	/**
	 * used for calculating the actual progress ring which is drawn on the
	 * canvas
	 */
	private float radius, offsetX, offsetY;
	/** gravity of the view which is used when the view is bigger than the wheel */
	private final int gravity;
	/** gravity offset in X axis */
	private int gravityOffsetX = 0;
	/** gravity offset in Y axis */
	private int gravityOffsetY = 0;
	/**
	 * indicates if more than one round has been made (when progress > 1.0f ->
	 * true)
	 */
	private boolean fullCircle = false;

	public CircularProgress(Context context) {
		this(context, null);
	}

	public CircularProgress(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularProgressBarStyle);
	}

	public CircularProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gravity = readXMLAttributes(context, attrs, defStyle);
		// Paints are rebuilt here because the colour setters inside readXMLAttributes ran before
		// setWheelSize, so their stroke width was still the default 10.
		updateBackgroundPaint();
		updateProgressPaint();
		initializing = false;
	}

	/**
	 * Reads all attributes from given XML, sets the given values and / or sets
	 * the default values.
	 * 
	 * @param context
	 *            application context
	 * @param attrs
	 *            attribute set
	 * @param defStyle
	 *            defined style
	 * @return the gravity read from the attributes
	 */
	private int readXMLAttributes(Context context, AttributeSet attrs, int defStyle) {
		// The indices are positions in AppStyleables.CircularProgressBar. The second argument to
		// each getter is used when the attribute is absent.
		TypedArray styledAttributes = context.obtainStyledAttributes(
				attrs, AppStyleables.CircularProgressBar, defStyle, 0);
		setProgressColor(styledAttributes.getColor(
				R.styleable.CircularProgressBar_progressColor,
				Color.CYAN));
		setProgressBackgroundColor(styledAttributes.getColor(
				R.styleable.CircularProgressBar_progressBackgroundColor,
				Color.MAGENTA));
		setProgress(styledAttributes.getFloat(
				R.styleable.CircularProgressBar_progress, 0));
		setWheelSize((int) styledAttributes.getDimension(
				R.styleable.CircularProgressBar_wheelSize, 10));
		int gravity = styledAttributes.getInt(
				R.styleable.CircularProgressBar_android_gravity,
				Gravity.CENTER);
		
		styledAttributes.recycle();
		return gravity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// arcBounds is centred on (0,0), so the origin is moved to the ring centre, including the
		// gravity offset.
		canvas.translate(offsetX, offsetY);

		float currentRotation = getCurrentRotation();
		// draw progressbar background
		if (!fullCircle) {
			// The background sweeps counter-clockwise from the top over the part not covered by
			// progress. For example, progress 0.25 gives rotation 90 and a -270 sweep. It is
			// skipped when fullCircle is set because the progress ring covers everything.
			canvas.drawArc(arcBounds, -90f, -(360f - currentRotation), false,
					backgroundPaint);
		}

		// draw actual progressbar
		canvas.drawArc(arcBounds, -90f, fullCircle ? 360f : currentRotation, false,
				progressPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

		int min = Math.min(width, height);
		// The view keeps its full measured size; the ring is the square side, placed by gravity.
		setMeasuredDimension(width, height);
		float half = min * 0.5f;
		// Inset by half the stroke plus half a pixel so the stroke stays inside the square. For
		// example, min 100 and wheelSize 10 give radius 44.5.
		radius = half - wheelSize / 2.0f - 0.5f;
		arcBounds.set(-radius, -radius, radius, radius);
		// Must run before the offsets below, which read gravityOffsetX and gravityOffsetY.
		applyGravity(width - min, height - min);
		offsetX = half + gravityOffsetX;
		offsetY = half + gravityOffsetY;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// setProgress does nothing when the value equals the current one, and otherwise
			// applies the same wrapping rules as any other call.
			this.setProgress(bundle.getFloat("progress"));
			int color = bundle.getInt("progress_color");
			// A paint is rebuilt only when its restored colour differs.
			if (color != progressColor) {
				progressColor = color;
				updateProgressPaint();
			}
			color = bundle.getInt("progress_background_color");
			if (color != backgroundColor) {
				backgroundColor = color;
				updateBackgroundPaint();
			}
			super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
			return;
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// These keys must match the ones read in onRestoreInstanceState. The superclass state is
		// nested under "saved_state".
		bundle.putParcelable("saved_state", super.onSaveInstanceState());
		bundle.putFloat("progress", progress);
		bundle.putInt("progress_color", progressColor);
		bundle.putInt("progress_background_color", backgroundColor);
		return bundle;
	}

	/**
	 * Get the gravity for the progressbar and calculate the correct offset
	 * according to the given size values.
	 * 
	 * @param excessWidth
	 *            free space which can be used for adjusting gravity
	 * @param excessHeight
	 *            free space which can be used for adjusting gravity
	 */
	@SuppressLint("NewApi")
	private void applyGravity(int excessWidth, int excessHeight) {
		int gravity2 = gravity;

		// save layout direction to be able to change gravity accordingly if
		// layout is RTL and gravity START/END is set
		if (Build.VERSION.SDK_INT >= 16) {
			int layoutDirection = getLayoutDirection();
			gravity2 = Gravity.getAbsoluteGravity(gravity2, layoutDirection);
		}

		switch (gravity2 & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			gravityOffsetX = 0;
			break;
		case Gravity.RIGHT:
			gravityOffsetX = excessWidth;
			break;
		case Gravity.CENTER_HORIZONTAL:
		default:
			// Any unmatched value centres the ring. For example, 30 excess pixels gives an offset
			// of 15.
			gravityOffsetX = excessWidth / 2;

		}

		switch (gravity2 & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			gravityOffsetY = 0;
			break;
		case Gravity.BOTTOM:
			gravityOffsetY = excessHeight;
			break;
		case Gravity.CENTER_VERTICAL:
		default:
			gravityOffsetY = excessHeight / 2;
		}
	}

	/**
	 * Calculate current rotation for the progress ring
	 * 
	 * @return the current rotation according to the progress variable
	 */
	private float getCurrentRotation() {
		return 360f * progress;
	}

	private void setWheelSize(int wheelSize) {
		this.wheelSize = wheelSize;
	}

	/**
	 * background paint to paint the background progress ring
	 */
	private void updateBackgroundPaint() {
		// A new paint is built each time so the stroke width picks up the current wheelSize.
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(wheelSize);
		invalidate();
	}

	/**
	 * progress paint to paint the actual progress partial ring
	 */
	private void updateProgressPaint() {
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(wheelSize);
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public int getProgressColor() {
		return progressColor;
	}

	/**
	 * Set the current progress and redraw the progressbar. Values above 1.0f
	 * keep only their fractional part and draw a full ring.
	 * 
	 * @param progress
	 *            new progress value
	 */
	public void setProgress(float progress) {
		// Exactly 1 draws a full ring as a 360 sweep. Above 1, only the fractional part is kept
		// and fullCircle is set, so 1.25 and 2.0 both draw a full ring. Negative values keep their
		// sign under %, so -0.25 gives rotation -90.
		if (progress != this.progress) {
			if (progress == 1) {
				fullCircle = false;
				this.progress = 1;
			} else {
				if (progress >= 1) {
					fullCircle = true;
				} else {
					fullCircle = false;
				}
				this.progress = progress % 1.0f;
			}
			if (!initializing) {
				invalidate();
			}
		}
	}

	/**
	 * Set the background color for the progress ring
	 * 
	 * @param color
	 *            background progress ring color
	 */
	public void setProgressBackgroundColor(int color) {
		this.backgroundColor = color;
		updateBackgroundPaint();
	}

	/**
	 * @param color
	 *            active progress color
	 */
	public void setProgressColor(int color) {
		this.progressColor = color;
		updateProgressPaint();
	}

}
