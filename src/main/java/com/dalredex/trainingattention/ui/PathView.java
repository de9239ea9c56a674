/*
 * Draws an animated road: a grey filled body, two white edge lines and an orange dashed center
 * track, in one of three shapes chosen by state. These are a straight trapezoid for FORWARD,
 * FORWARD_STOP and BACK, a curve to the left for LEFT and LEFT_STOP, and its mirror for RIGHT and
 * RIGHT_STOP. setState resets the dash offset and starts at most one of two endless animators;
 * each tick stores the offset and invalidates, and onDraw lays 150 px dashes with 100 px gaps
 * along the track, shifted by that offset. Stop states run no animator, so their dashes rest at
 * offset 0.
 */
package com.dalredex.trainingattention.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalredex.trainingattention.util.LogUtil;

public class PathView extends View {
    private Path trackPath;
    private Path leftBodyPath;
    private Path centerPath;
    private Path leftStrokePath;
    private Path rightStrokePath;
    private Paint paint;
    /**
     * Until setState is called the view draws the straight road with still dashes.
     */
    private PathState state = PathState.FORWARD_STOP;
    private Path segmentPath;
    private PathMeasure pathMeasure;

    /**
     * Shift of the dash pattern along the track, in px: 0 to 250 while moving forward, 0 to -250
     * while moving back. Each draw branch declares a local also named offset, so this field is
     * read there as this.offset.
     */
    private int offset;
    /**
     * Read once in init to size the animator ranges, and in every onDraw for the dash layout.
     */
    private int gapLength = 100;
    private int dashLength = 150;
    private ValueAnimator forwardAnimator;
    private ValueAnimator backAnimator;
    private Path rightBodyPath;

    public PathView(Context context) {
        super(context);
        init();
    }


    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint();
        pathMeasure = new PathMeasure();
        centerPath = new Path();
        leftStrokePath = new Path();
        rightStrokePath = new Path();
        trackPath = new Path();
        leftBodyPath = new Path();
        segmentPath = new Path();
        rightBodyPath = new Path();
        // One full dash-plus-gap period every 500 ms at a constant rate; the pattern at offset 250
        // matches the one at 0, so the repeat looks continuous.
        forwardAnimator = ValueAnimator.ofInt(0, gapLength + dashLength);
        forwardAnimator.setDuration(500);
        forwardAnimator.setInterpolator(new LinearInterpolator());
        forwardAnimator.setRepeatCount(ValueAnimator.INFINITE);
        forwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the field, which onDraw reads on the redraw that invalidate schedules.
                offset = (int) animation.getAnimatedValue();
                invalidate();
            }
        });

        // Runs negative so the dashes move toward the start of the track, the top of the view.
        backAnimator = ValueAnimator.ofInt(0, -(gapLength + dashLength));
        backAnimator.setDuration(500);
        backAnimator.setInterpolator(new LinearInterpolator());
        backAnimator.setRepeatCount(ValueAnimator.INFINITE);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // The paths are reused fields, so each frame starts them empty; otherwise shapes from
        // earlier frames would pile up.
        centerPath.reset();
        segmentPath.reset();
        leftStrokePath.reset();
        rightStrokePath.reset();
        trackPath.reset();
        leftBodyPath.reset();
        rightBodyPath.reset();

        if (state == PathState.FORWARD || state == PathState.BACK || state == PathState.FORWARD_STOP) {
            paint.setColor(Color.parseColor("#4b4b4f"));
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(10);
            // Local inset hiding the field: the trapezoid's top runs from width/3 to 2·width/3 and
            // its bottom from width/10 to 9·width/10, e.g. 300..600 and 90..810 for a width of
            // 900.
            int offset = width / 3;
            centerPath.moveTo(offset, 0);
            centerPath.lineTo(width - offset, 0);
            centerPath.lineTo(width - width / 10, height);
            centerPath.lineTo(width / 10, height);
            centerPath.close();
            canvas.drawPath(centerPath, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // Edge lines sit 20 px inside the trapezoid's slanted sides.
            leftStrokePath.moveTo(offset + 20, 0);
            leftStrokePath.lineTo(width / 10 + 20, height);
            canvas.drawPath(leftStrokePath, paint);

            rightStrokePath.moveTo(width - offset - 20, 0);
            rightStrokePath.lineTo(width - 20 - width / 10, height);
            canvas.drawPath(rightStrokePath, paint);

            paint.setStrokeWidth(20);
            paint.setColor(Color.parseColor("#f9a84c"));
            // Straight vertical track down the middle, so its length equals the height.
            trackPath.moveTo(width / 2, 0);
            trackPath.lineTo(width / 2, height);

            pathMeasure.setPath(trackPath, false);
            float length = pathMeasure.getLength();
            // Number of whole dash-plus-gap periods; a height of 1000 gives n = 4.
            int n = (int) length / (dashLength + gapLength);
            if (state != PathState.BACK) {
                // Moving forward, the dash that has slid partly past the start shows as its last
                // part: offset 180 draws 0..80. In BACK the offset is never positive, so this
                // piece is skipped.
                if (this.offset > gapLength) {
                    float stop = this.offset - gapLength;
                    pathMeasure.getSegment(0, stop, segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                }
            }
            for (int i = 0; i < n; i++) {
                // Dash i covers offset + 250·i to offset + 250·i + 150; offset 180 gives 180..330,
                // then 430..580 and so on. getSegment pins a negative start to 0, so in BACK with
                // offset -100 the first dash shows as 0..50.
                float start = this.offset + dashLength * i + gapLength * i;
                float stop = this.offset + dashLength * (i + 1) + gapLength * i;
                pathMeasure.getSegment(start, stop, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }

            if (state != PathState.BACK) {
                // Tail past the last whole period, at most one dash long; getSegment pins the stop
                // to the length and gives an empty segment when start is past it.
                float start = this.offset + dashLength * n + gapLength * n;
                pathMeasure.getSegment(start, start + dashLength, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            } else {
                // Moving back, the tail after the last whole period is split by how much track
                // remains. Example with length 1000 and n 4: offset -100 gives start 900 and
                // remain 100, drawn as 900..1000; offset -200 gives start 800 and remain 200,
                // drawn as 800..950.
                float start = this.offset + dashLength * n + gapLength * n;
                float remainLength = length - start;
                if (remainLength <= dashLength) {
                    pathMeasure.getSegment(start, length, segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                } else if (remainLength > dashLength && remainLength <= dashLength + gapLength) {
                    float stop = this.offset + dashLength * (n + 1) + gapLength * n;
                    pathMeasure.getSegment(start, stop, segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                } else if (remainLength > dashLength + gapLength) {
                    float stop = this.offset + dashLength * (n + 1) + gapLength * n;
                    pathMeasure.getSegment(start, stop, segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                    // Example with length 1100, n 4 and offset -200: start 800 and remain 300, so
                    // 800..950 is drawn, then minusRemain 50 puts the last dash at 1050, cut off
                    // at 1100.
                    float minusRemain = remainLength - (dashLength + gapLength);
                    // The last piece is one dash at most; getSegment pins its stop to the length.
                    float stop2 = length - minusRemain + dashLength;
                    float start2 = length - minusRemain;
                    pathMeasure.getSegment(start2, stop2, segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                }
            }
        } else if (state == PathState.LEFT || state == PathState.LEFT_STOP) {
            paint.setColor(Color.parseColor("#4b4b4f"));
            paint.setStyle(Paint.Style.FILL);
            int offset = width / 6;
            // Edge lines are drawn 10 dp inside the body's curved sides, converted to px so the
            // gap looks the same across screen densities.
            int curveOffset = toPx(10);
            leftBodyPath.moveTo(offset, 0);
            leftBodyPath.quadTo(offset + toPx(120), height / 2, 0, height * 1.0f);
            leftBodyPath.lineTo(offset * 4, height);
            leftBodyPath.quadTo(offset * 4 + toPx(60), height / 4, offset * 3, 0);
            leftBodyPath.close();
            canvas.drawPath(leftBodyPath, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
            leftStrokePath.moveTo(offset + curveOffset, 0);
            leftStrokePath.quadTo(offset + toPx(120) + curveOffset, height / 2, curveOffset, height);
            canvas.drawPath(leftStrokePath, paint);

            rightStrokePath.moveTo(offset * 3 - curveOffset, 0);
            rightStrokePath.quadTo(offset * 4 + toPx(60) - curveOffset, height / 4, offset * 4 - curveOffset, height);
            canvas.drawPath(rightStrokePath, paint);

            paint.setStrokeWidth(16);
            paint.setColor(Color.parseColor("#f9a84c"));
            // Track runs from (w/3, 0) to (w/3, h), bowing right through a control point at (w/2 +
            // 60 dp, h/2).
            trackPath.moveTo(offset * 2, 0);
            trackPath.quadTo(width / 2 + toPx(60), height / 2, offset * 2, height);

            pathMeasure.setPath(trackPath, false);
            float length = pathMeasure.getLength();
            int n = (int) length / (dashLength + gapLength);
            // Same dash layout as the forward branch; LEFT uses the forward animator, so no
            // backward case is needed here.
            if (this.offset > gapLength) {
                float stop = this.offset - gapLength;
                pathMeasure.getSegment(0, stop, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
            for (int i = 0; i < n; i++) {
                float start = this.offset + dashLength * i + gapLength * i;
                float stop = this.offset + dashLength * (i + 1) + gapLength * i;
                pathMeasure.getSegment(start, stop, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
            float start = this.offset + dashLength * n + gapLength * n;
            pathMeasure.getSegment(start, start + dashLength, segmentPath, true);
            canvas.drawPath(segmentPath, paint);
        } else if (state == PathState.RIGHT || state == PathState.RIGHT_STOP) {
            paint.setColor(Color.parseColor("#4b4b4f"));
            paint.setStyle(Paint.Style.FILL);
            int offset = width / 6;
            int curveOffset = toPx(10);
            rightBodyPath.moveTo(width - offset, 0);
            rightBodyPath.quadTo(width - offset - toPx(120), height / 2, width, height * 1.0f);
            rightBodyPath.lineTo(offset * 2, height);
            rightBodyPath.quadTo(offset * 2 - toPx(60), height / 4, offset * 3, 0);
            rightBodyPath.close();
            canvas.drawPath(rightBodyPath, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
            // Here leftStrokePath traces the outer, right-hand edge and rightStrokePath the inner
            // one.
            leftStrokePath.moveTo(width - offset - curveOffset, 0);
            leftStrokePath.quadTo(width - offset - toPx(120) - curveOffset, height / 2, width - (curveOffset), height);
            canvas.drawPath(leftStrokePath, paint);

            rightStrokePath.moveTo(offset * 3 + curveOffset, 0);
            rightStrokePath.quadTo(offset * 2 - toPx(60) + curveOffset, height / 4, offset * 2 + curveOffset, height);
            canvas.drawPath(rightStrokePath, paint);

            paint.setStrokeWidth(16);
            paint.setColor(Color.parseColor("#f9a84c"));
            trackPath.moveTo(offset * 4, 0);
            trackPath.quadTo(width / 2 - toPx(60), height / 2, offset * 4, height);

            pathMeasure.setPath(trackPath, false);
            float length = pathMeasure.getLength();
            int n = (int) length / (dashLength + gapLength);
            if (this.offset > gapLength) {
                float stop = this.offset - gapLength;
                pathMeasure.getSegment(0, stop, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
            for (int i = 0; i < n; i++) {
                float start = this.offset + dashLength * i + gapLength * i;
                float stop = this.offset + dashLength * (i + 1) + gapLength * i;
                pathMeasure.getSegment(start, stop, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
            float start = this.offset + dashLength * n + gapLength * n;
            pathMeasure.getSegment(start, start + dashLength, segmentPath, true);
            canvas.drawPath(segmentPath, paint);
        }
    }

    /**
     * Cancels both animators first, so at most one drives offset; resetting offset to 0 makes a
     * stop state show its dashes in their starting place. LEFT and RIGHT reuse the forward
     * animator.
     */
    public void setState(PathState state) {
        this.state = state;
        this.offset = 0;
        forwardAnimator.cancel();
        backAnimator.cancel();
        switch (state) {
            case FORWARD:
                forwardAnimator.start();
                break;
            case BACK:
                backAnimator.start();
                break;
            case LEFT:
                forwardAnimator.start();
                break;
            case RIGHT:
                forwardAnimator.start();
                break;
            default:
                // Stop states have no animator to redraw them, so one redraw is requested here.
                invalidate();
                LogUtil.debug("fdsgfgf", "reset");
        }
    }

    /**
     * The endless animators stop with the view, so a closed screen no longer redraws it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        forwardAnimator.cancel();
        backAnimator.cancel();
    }

    /**
     * Converts dp to px with rounding: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    private int toPx(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * onDraw groups these into three shapes, and setState animates only FORWARD, BACK, LEFT and
     * RIGHT.
     */
    public enum PathState {
        FORWARD,//前进
        FORWARD_STOP,//前进停止的箭头样式和前进一致
        RIGHT,//右转
        RIGHT_STOP,//右转停止的箭头样式和右转一致
        BACK,//后退
        LEFT,//左转
        LEFT_STOP;//左转停止的箭头样式和左转一致

        PathState() {
        }
    }
}
