/*
 * Draws a horizontal bar split into 40 blocks, filled from the left with a green-to-orange-to-red
 * gradient and outlined in black, and animates how far it is filled. setAttention and reset both
 * go through animateTo. It clamps the given time to 0–200, takes 200 minus that as the fill
 * target, and runs a 900 ms linear animator whose offset is added to the settled value. onDraw
 * turns that sum into a whole number of filled blocks, so a larger time gives a shorter bar. The
 * animator listeners set settledOffset to the last target whenever an animation ends or is
 * cancelled.
 */
package com.dalredex.trainingattention.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalredex.trainingattention.util.DimenUtil;

public class AttentionBarView extends View{

    private Paint paint;

    private RectF fullRect;
    private RectF progressRect;

    private int minValue = 0;  //最小值
    private int maxValue = 200;  //最大值

    /**
     * Fill value reached by the last finished or cancelled animation; onDraw adds animOffset to it
     * to get the value it draws.
     */
    private int settledOffset = 0;
    private int animOffset = 0; //动画时的偏移值

    private LinearGradient gradient;
    private ValueAnimator animator;
    private int [] colors = new int[]{Color.GREEN, Color.parseColor("#FFA500"), Color.RED}; //渐变颜色
    private float [] colorPositions = new float[]{0f, 0.6f, 1f};        //渐变颜色所在位置

    private int barSegments = 40; //进度条的块数
    private boolean keepVisible = true;   //false时进度为0也至少显示一块

    public AttentionBarView(Context context) {
        super(context);
        initPaint();
    }

    public AttentionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AttentionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public AttentionBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        fullRect = new RectF();
        progressRect = new RectF();

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int h = getHeight();
        int w = getWidth();
        // Width of one block: in a 400 px wide view with 40 blocks, each block is 10 px.
        float block = w * 1.0f / barSegments;

        int mValue = settledOffset + animOffset;

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // The shader is cleared below for the outlines, so it is set again for every fill.
        updateGradient();

        // Truncates to whole blocks: a value of 150 gives 150 / 200 × 40 = 30 blocks, while 149
        // gives 29.8, drawn as 29.
        int segments = (int)(mValue * 1.0f / maxValue * barSegments);
        // This is how setAttention(200), which targets 0, still shows one block, while reset
        // leaves the bar empty.
        if (segments == 0 && !keepVisible) segments += 1;
        float progressWidth = segments * block;
        progressRect.set(0, 0, progressWidth, h);
        canvas.drawRect(progressRect, paint);

        //画完整的轮廓线
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setShader(null);
        paint.setStrokeWidth(DimenUtil.dp2px(getContext(), 1));

        //画块的分隔线
        for (int i = 1; i < segments ; i++) {
            canvas.drawLine(i * block, 0, i * block, h, paint);
        }

        fullRect.set(0, 0, w, h);
        canvas.drawRect(fullRect, paint);
    }


    public void reset(){
        settledOffset = 0;
        animOffset = 0;
        // With both offsets at 0, a time of 200 gives target 0 and an animator running from 0 to
        // 0, and keepVisible true lets the bar stay empty.
        animateTo(200,true);
    }


    private void updateGradient() {
        // Built once, from the view size at its first use, and then reused on every frame.
        if (gradient == null){
            gradient = new LinearGradient(0, 0, getWidth(), getHeight(), colors, colorPositions, Shader.TileMode.CLAMP);
        }
        paint.setShader(gradient);
    }

    /**
     * 动画
     */
    private void animateTo(int time, boolean keepVisible){
        this.keepVisible = keepVisible;
        if (time < minValue){
            time = minValue;
        }else if (time > maxValue){
            time = maxValue;
        }
        // A larger time means less fill: time 50 gives target 150, which is 30 of 40 blocks; time
        // 0 fills the bar and time 200 empties it.
        int target = maxValue - time;
        // A running animation is cancelled first, which settles it at its own target.
        if (animator != null) {
            animator.cancel();
        }
        // The animator counts the change from the settled value, so the drawn value moves from
        // settledOffset to target; from 150, a target of 50 runs the animator from 0 to -100.
        ValueAnimator va = ValueAnimator.ofInt(0, target - settledOffset);
        animator = va;
        va.setDuration(900);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animOffset = (int)animation.getAnimatedValue();
                updateGradient();
                invalidate();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animOffset = 0;
                settledOffset = target;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animOffset = 0;
                settledOffset = target;
            }
        });

        va.start();
    }


    /**
     * 设置注意力，开始动画
     */
    public void setAttention(int time){
        animateTo(time,false);
    }





}
