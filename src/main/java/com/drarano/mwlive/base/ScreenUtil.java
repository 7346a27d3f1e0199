/*
 * Small helpers: dp to pixel conversion, the distance of a two-finger pinch, and mapping a tap to
 * a camera focus rectangle.
 */
package com.drarano.mwlive.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * 屏幕与触摸相关的换算
 */
public class ScreenUtil {

    //点击对焦区域的边长（相机坐标）
    private static final int FOCUS_AREA_SIZE = 300;

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus
        // 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 两个手指之间的距离
     */
    public static float getFingerSpacing(MotionEvent event) {
        // Reads pointer indexes 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 把点击位置换算成相机的对焦区域，相机坐标为 -1000..1000
     */
    public static Rect calculateTapArea(float x, float y, float coefficient, int width, int height) {
        // Example: a tap at (540, 960) on a 1080x1920 view with coefficient 1 gives half 150 and
        // center (0, 0), so the area is (-150, -150, 150, 150). Clamping keeps each edge within
        // -1000..1000, so a tap near a corner yields a smaller rectangle.
        int half = (int) (FOCUS_AREA_SIZE * coefficient) / 2;
        int centerX = (int) (x / width * 2000 - 1000);
        int centerY = (int) (y / height * 2000 - 1000);
        return new Rect(clamp(centerX - half), clamp(centerY - half), clamp(centerX + half), clamp(centerY + half));
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
