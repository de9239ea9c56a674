/*
 * Draws a pair of eyes and animates their pupils in response to turn commands. setTurnDirection
 * starts one animator at a time. That animator sets state and feeds a shared progress value that
 * onDraw reads. Left and right sweep progress from 0 to 2 in one second, taking the pupils to the
 * edge of each eye and back. Back sweeps from 0 to 3 in three seconds: the pupils first glance
 * left, then circle three times. In the moving states each pupil is turned into a region,
 * intersected with its eye's oval region and filled rectangle by rectangle, so it stays inside the
 * oval; each animator puts state back to STATE_NORMAL when it ends.
 */
package com.dalredex.trainingattention.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.View;

import com.dalredex.trainingattention.util.LogUtil;

/**
 * 眼睛
 */
public class EyeView extends View {

    private Paint whitePaint;  //眼白画笔
    private Paint pupilPaint;  //瞳孔画笔
    private Paint outlinePaint;  //眼睛轮廓画笔

    /**
     * 眼睛状态
     */
    private final int STATE_NORMAL = 0; //正常
    private final int STATE_LEFT = 1; //向左
    private final int STATE_RIGHT = 2; //向右
    private final int STATE_BACK = 3; //回正
    /**
     * Set by the start methods and returned to STATE_NORMAL by each animator's end listener;
     * onDraw draws a different layout for each state.
     */
    private int state = STATE_NORMAL; //初始为STATE_NORMAL
    private Path leftEyePath;
    private Path rightEyePath;
    private Path leftPupilPath;
    private Path rightPupilPath;
    private Region leftPupilRegion;
    /**
     * After the intersections in onDraw, the eye regions hold only the visible part of each pupil,
     * and that is what drawRegion fills.
     */
    private Region leftEyeRegion;
    private Region rightEyeRegion;
    private Region rightPupilRegion;

    /**
     * Bounds of the whole view, set again on each frame and passed to setPath so that each path's
     * region is cut to the view.
     */
    private Region clipRegion = new Region();
    /**
     * Written by the running animator: 0 to 2 for left and right, 0 to 3 for back; how onDraw maps
     * it to a position depends on state.
     */
    private float progress; //动画进度
    /**
     * Only one animator is kept; starting a new direction cancels the old one first.
     */
    private ValueAnimator animator;


    /**
     * 转头方向
     */
    public enum TurnDirection{
        TURN_LEFT, TURN_RIGHT, TURN_BACK;
    }



    public EyeView(Context context) {
        super(context);

        initPaints();
    }

    public EyeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public EyeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    public EyeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initPaints();
    }

    private void initPaints(){
        setLayerType(LAYER_TYPE_SOFTWARE, null); //关闭硬件加速！！！！！！！！

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeWidth(10);

        pupilPaint = new Paint();
        pupilPaint.setColor(Color.BLACK);
        pupilPaint.setStyle(Paint.Style.FILL);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(10);

        leftEyePath = new Path();
        rightEyePath = new Path();
        leftPupilPath = new Path();
        rightPupilPath = new Path();

        leftPupilRegion = new Region();
        leftEyeRegion = new Region();
        rightEyeRegion = new Region();
        rightPupilRegion = new Region();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        int halfW = w / 2;

        // Paths and regions are reused across frames, so they are emptied first; addOval and
        // addCircle append, and without the reset every earlier pupil position would still be
        // drawn.
        leftEyePath.reset();
        rightEyePath.reset();
        leftPupilPath.reset();
        rightPupilPath.reset();
        clipRegion.setEmpty();
        leftEyeRegion.setEmpty();
        leftPupilRegion.setEmpty();
        rightEyeRegion.setEmpty();
        rightPupilRegion.setEmpty();

        clipRegion.set(0,0,w,h);  //所有眼睛被裁剪的区域

        switch (state){

            //初始状态
            case STATE_NORMAL:
                //画左边眼白+右边眼白
                leftEyePath.addOval(50, h*0.25f, halfW - 50, h*0.75f, Path.Direction.CW);
                canvas.drawPath(leftEyePath, whitePaint);
                rightEyePath.addOval(halfW + 50, h*0.25f, w - 50, h*0.75f, Path.Direction.CW);
                canvas.drawPath(rightEyePath, whitePaint);
                //画左右瞳孔
                leftPupilPath.addCircle(halfW / 2, h / 2, h / 4, Path.Direction.CW);
                canvas.drawPath(leftPupilPath, pupilPaint);
                rightPupilPath.addCircle(halfW / 2 + halfW, h / 2, h / 4, Path.Direction.CW);
                canvas.drawPath(rightPupilPath, pupilPaint);
                //画左右眼轮廓线
                canvas.drawOval( 50, h*0.25f, halfW - 50, h*0.75f, outlinePaint);
                canvas.drawOval(halfW + 50, h*0.25f, w - 50, h*0.75f, outlinePaint);
                break;

            //往左看
            case STATE_LEFT:
                //左边眼睛区域
                leftEyePath.addOval(50, h*0.25f, halfW - 50, h*0.75f, Path.Direction.CW);
                // Turning the path into a region is what makes the boolean intersection below
                // possible; regions are built from whole-pixel rectangles.
                leftEyeRegion.setPath(leftEyePath, clipRegion);
                //右边眼睛区域
                rightEyePath.addOval(halfW + 50, h*0.25f, w - 50, h*0.75f, Path.Direction.CW);
                rightEyeRegion.setPath(rightEyePath, clipRegion);

                //左边瞳孔往左移动
                if (progress <= 1){
                    // At progress 1 the shift equals halfW / 2 − 50, so the pupil centre reaches x
                    // = 50, the oval's left edge; with halfW 500 the pupil moves 200 px.
                    float animProgress = (halfW / 2 - 50) * progress;
                    leftPupilPath.addCircle(halfW / 2 - animProgress, h / 2, h / 4, Path.Direction.CW);
                    //右边瞳孔往左移动
                    rightPupilPath.addCircle(halfW / 2 + halfW - animProgress, h / 2, h / 4, Path.Direction.CW);
                }else{
                    //左边从边界往右移动
                    float animProgress = (halfW / 2 - 50) * (progress - 1);
                    leftPupilPath.addCircle(50 + animProgress, h / 2, h / 4, Path.Direction.CW);
                    //右边从边界往右移动
                    rightPupilPath.addCircle(halfW + 50 + animProgress, h / 2, h / 4, Path.Direction.CW);
                }

                //画左边瞳孔区域
                leftPupilRegion.setPath(leftPupilPath, clipRegion);
                //画右边瞳孔区域
                rightPupilRegion.setPath(rightPupilPath, clipRegion);

                //求左边瞳孔区域与眼睛区域的交集,即左边瞳孔区域
                leftEyeRegion.op(leftPupilRegion, Region.Op.INTERSECT);
                //求右边瞳孔区域与眼睛区域的交集,即右边瞳孔区域
                rightEyeRegion.op(rightPupilRegion, Region.Op.INTERSECT);

                //画左右眼轮廓线
                canvas.drawOval( 50, h*0.25f, halfW - 50, h*0.75f, outlinePaint);
                canvas.drawOval(halfW + 50, h*0.25f, w - 50, h*0.75f, outlinePaint);

                //画左边瞳孔区域
                drawRegion(canvas, leftEyeRegion, pupilPaint);
                //画右边瞳孔区域
                drawRegion(canvas, rightEyeRegion, pupilPaint);

                break;
            //往右看
            case STATE_RIGHT:
                //左边眼睛区域
                leftEyePath.addOval(50, h*0.25f, halfW - 50, h*0.75f, Path.Direction.CW);
                leftEyeRegion.setPath(leftEyePath, clipRegion);
                //右边眼睛区域
                rightEyePath.addOval(halfW + 50, h*0.25f, w - 50, h*0.75f, Path.Direction.CW);
                rightEyeRegion.setPath(rightEyePath, clipRegion);

                //左边瞳孔往右移动
                if (progress <= 1) {
                    // Mirrors STATE_LEFT: at progress 1 the centre reaches halfW − 50, the oval's
                    // right edge, and by progress 2 it is back at halfW / 2.
                    float animProgress = (halfW / 2 - 50) * progress;
                    leftPupilPath.addCircle(halfW / 2 + animProgress, h / 2, h / 4, Path.Direction.CW);
                    //右边瞳孔往右移动
                    rightPupilPath.addCircle(halfW / 2 + halfW + animProgress, h / 2, h / 4, Path.Direction.CW);
                }else{
                    //左边从边界往左移动
                    float animProgress = (halfW / 2 - 50) * (progress - 1);
                    leftPupilPath.addCircle(halfW - 50 - animProgress, h / 2, h / 4, Path.Direction.CW);
                    //右边从边界往左移动
                    rightPupilPath.addCircle(w - 50 - animProgress, h / 2, h / 4, Path.Direction.CW);
                }

                //画左边瞳孔区域
                leftPupilRegion.setPath(leftPupilPath, clipRegion);
                //画右边瞳孔区域
                rightPupilRegion.setPath(rightPupilPath, clipRegion);

                //求左边瞳孔区域与眼睛区域的交集,即左边瞳孔区域
                leftEyeRegion.op(leftPupilRegion, Region.Op.INTERSECT);
                //求右边瞳孔区域与眼睛区域的交集,即右边瞳孔区域
                rightEyeRegion.op(rightPupilRegion, Region.Op.INTERSECT);

                //画左右眼轮廓线
                canvas.drawOval( 50, h*0.25f, halfW - 50, h*0.75f, outlinePaint);
                canvas.drawOval(halfW + 50, h*0.25f, w - 50, h*0.75f, outlinePaint);

                //画左边瞳孔区域
                drawRegion(canvas, leftEyeRegion, pupilPaint);
                //画右边瞳孔区域
                drawRegion(canvas, rightEyeRegion, pupilPaint);

                break;
            //转头
            case STATE_BACK:
                // A copy, so a redraw without a new animator value draws the same position.
                float progress = this.progress;
                //左边眼睛区域
                leftEyePath.addOval(50, h*0.25f, halfW - 50, h*0.75f, Path.Direction.CW);
                leftEyeRegion.setPath(leftEyePath, clipRegion);
                //右边眼睛区域
                rightEyePath.addOval(halfW + 50, h*0.25f, w - 50, h*0.75f, Path.Direction.CW);
                rightEyeRegion.setPath(rightEyePath, clipRegion);

                //眼睛先向左移动
                if (progress <= 0.3){
                    // progress × 3.3 reaches 0.99 at 0.3, so the pupils stop just short of the
                    // left edge; with halfW 500 the centre moves from 250 to about 52.
                    float animProgress = (halfW / 2 - 50) * (progress*3.3f);
                    leftPupilPath.addCircle(halfW / 2 - animProgress, h / 2, h / 4, Path.Direction.CW);
                    rightPupilPath.addCircle(halfW / 2 + halfW - animProgress, h / 2, h / 4, Path.Direction.CW);
                }else{
                    // Maps progress into one of three laps of length 0.9: the ranges 0.3–1.2,
                    // 1.2–2.1 and 2.1–3 each become 0–0.9, so the circle below is traced three
                    // times.
                    if (progress <= 1.2){
                        progress -= 0.3F;
                    }else if (progress <= 2.1){
                        progress -= 1.2F;
                    }else if (progress <= 3){
                        progress -= 2.1F;
                    }
                    // Uses integer division: halfW 500 gives 400 / 2 − 50 = 150.
                    float eachDis = (halfW - 100) /2 - 50;  //瞳孔转圈的半径
                    float x, y;
                    // The first half of a lap moves x from left to right across the circle centred
                    // at (halfW / 2, h / 2), using the negative root, which is the upper arc;
                    // since 0.45 × 2.2 = 0.99, with halfW 500 and eachDis 150 x goes from 100 to
                    // 397.
                    if (progress <= 0.45F){
                        x = (halfW - 2.0f * eachDis) / 2.0f + 2.0f * eachDis * (progress * 2.2f);
                        y = (float) (-Math.sqrt(
                                Math.pow(eachDis, 2) - Math.pow( x - halfW / 2, 2 ))
                                + h * 0.5);
                    }else{
                        // The second half moves x back from right to left using the positive root,
                        // which is the lower arc, completing one clockwise turn on screen.
                        progress = progress - 0.45f;
                        x = halfW - (halfW - 2.0f * eachDis) / 2.0f - 2.0f * eachDis * (progress * 2.2f);
                        y = (float) (Math.sqrt(Math.pow(eachDis, 2) - Math.pow(x - halfW / 2, 2) ) + h * 0.5);
                    }

                    // With LogUtil's level fixed at ERROR this writes nothing.
                    LogUtil.debug("dgfgfg0", "y="+y);

                    //左边瞳孔沿圆弧移动
                    leftPupilPath.addCircle(x, y, h / 4, Path.Direction.CW);
                    //右边瞳孔沿圆弧移动
                    rightPupilPath.addCircle(x+halfW, y, h / 4, Path.Direction.CW);
                }

                //画左边瞳孔区域
                leftPupilRegion.setPath(leftPupilPath, clipRegion);
                //画右边瞳孔区域
                rightPupilRegion.setPath(rightPupilPath, clipRegion);

                //求左边瞳孔区域与眼睛区域的交集,即左边瞳孔区域
                leftEyeRegion.op(leftPupilRegion, Region.Op.INTERSECT);
                //求右边瞳孔区域与眼睛区域的交集,即右边瞳孔区域
                rightEyeRegion.op(rightPupilRegion, Region.Op.INTERSECT);

                //画左右眼轮廓线
                canvas.drawOval( 50, h*0.25f, halfW - 50, h*0.75f, outlinePaint);
                canvas.drawOval(halfW + 50, h*0.25f, w - 50, h*0.75f, outlinePaint);

                //画左边瞳孔区域
                drawRegion(canvas, leftEyeRegion, pupilPaint);
                //画右边瞳孔区域
                drawRegion(canvas, rightEyeRegion, pupilPaint);
                break;
        }

    }

    /**
     * 根据区域画图形
     */
    private void drawRegion(Canvas canvas, Region region, Paint paint){
        // The iterator yields the rectangles that make up the region; filling each of them paints
        // the region's area, with pixel steps along curved edges.
        RegionIterator iterator = new RegionIterator(region);
        Rect rect = new Rect();
        while (iterator.next(rect)){
            canvas.drawRect(rect, paint);
        }
    }


    /**
     * 设置头的转向
     */
    public void setTurnDirection(TurnDirection td){

        // Any value other than TURN_LEFT or TURN_RIGHT, null included, starts the back animation.
        if (td == EyeView.TurnDirection.TURN_LEFT){
            startTurnLeft();
        }else if (td == EyeView.TurnDirection.TURN_RIGHT){
            startTurnRight();
        }else {
            startTurnBack();
        }

    }

    private void startTurnLeft(){
        // A call made while the left animation runs is ignored, because state stays STATE_LEFT
        // until that animator ends; once it ends, state is STATE_NORMAL again, so the next call
        // starts a new animation.
        if (state != STATE_LEFT) {
            if (animator != null) {
                // Stops the previous direction's animation before this one takes over the shared
                // progress field.
                animator.cancel();
                animator = null;
                state = STATE_NORMAL;

                invalidate();
            }

            state = STATE_LEFT;
            // No interpolator is set, so the animator's default accelerate-decelerate timing
            // applies to the 0–2 sweep.
            animator = ValueAnimator.ofFloat(0, 2);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    progress = (float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // No redraw follows, so the last frame (progress 2, pupils back at the centre)
                    // stays on screen until the view is next drawn.
                    state = STATE_NORMAL;
                }
            });
            animator.setDuration(1000);
            animator.start();
        }
    }

    private void startTurnRight(){
        // Follows the same sequence as startTurnLeft, for STATE_RIGHT.
        if (state != STATE_RIGHT){
            if (animator != null){
                animator.cancel();
                animator = null;
                state = STATE_NORMAL;

                invalidate();
            }

            state = STATE_RIGHT;
            animator = ValueAnimator.ofFloat(0, 2);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    progress = (float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    state = STATE_NORMAL;
                }
            });
            animator.setDuration(1000);
            animator.start();
        }
    }

    private void startTurnBack(){
        if (state != STATE_BACK){
            if (animator != null){
                animator.cancel();
                animator = null;
                state = STATE_NORMAL;

                invalidate();
            }

            state = STATE_BACK;
            // The longer 0–3 sweep over 3000 ms covers the left glance plus three laps of 0.9 each
            // in onDraw.
            animator = ValueAnimator.ofFloat(0, 3);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    progress = (float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // No redraw follows; the last frame, at lap value 0.9, leaves the pupils near
                    // the left of the circle (x ≈ 103 for halfW 500) until the view is next drawn.
                    state = STATE_NORMAL;
                }
            });
            animator.setDuration(3000);
            animator.start();
        }
    }

}
