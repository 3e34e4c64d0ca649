// Stand-in for the third-party SeekArc view (not served here), written from its callers: a grey
// track circle with a progress arc over it, from the top, clockwise, 0 to 100.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SeekArc extends View {
  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF arcBounds = new RectF();
  private int progress;

  public SeekArc(Context context, AttributeSet attrs) {
    super(context, attrs);
    float stroke = 10 * getResources().getDisplayMetrics().density;
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeWidth(stroke);
    trackPaint.setColor(Color.LTGRAY);
    progressPaint.set(trackPaint);
    progressPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
  }

  public void setProgress(int progress) {
    // Clamps to a fixed 0 to 100 and redraws; the real view clamps to its configurable max, and
    // the attrs given to this constructor are never read, so arc settings in a layout have no
    // effect.
    this.progress = Math.max(0, Math.min(100, progress));
    invalidate();
  }

  /** This arc never follows touch, so there is nothing to turn on or off. */
  public void setTouchEnabled(boolean touchEnabled) {
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float inset = trackPaint.getStrokeWidth();
    float size = Math.min(getWidth(), getHeight()) - 2 * inset;
    float left = (getWidth() - size) / 2;
    float top = (getHeight() - size) / 2;
    arcBounds.set(left, top, left + size, top + size);
    canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
    canvas.drawArc(arcBounds, -90, 3.6f * progress, false, progressPaint);
  }
}
