/*
 * Draws a rectangle that fades from white at the top-left toward the full color of the current hue
 * on the right, and darkens to black toward the bottom. It does this by multiplying a horizontal
 * white-to-hue gradient with a vertical white-to-black gradient. setHue stores the hue and
 * invalidates, so onDraw rebuilds both shaders on the next pass. The rectangle's size comes from
 * ColorLayoutSize, chosen by screen size class and orientation, not from the view's measured
 * bounds.
 */
package com.alvovan.writepad.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that draws a saturation/value gradient box for the current hue.
 */
public class ColorPickerView extends View
{
    
    /**
     * Compared against the masked screenLayout size bits; 4 is the platform's extra-large size
     * class.
     */
    private static final int X_LARGE = 0x00000004;
    private Paint    paint;
    private float[]  rgbArray;
    private float    hue;
    private Context  context;
    
    public ColorPickerView(Context context)
    {
        this(context, null);
    }
    
    public ColorPickerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public ColorPickerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    /**
     * Picks one of four width/height pairs; for example, a device that is not extra-large, held in
     * landscape, gets 240 by 132.
     */
    private ColorLayoutSize getSizeUiDp()
    {
        boolean isXlarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == X_LARGE;
        boolean isPortrate = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        
        if (isXlarge)
        {
            if (isPortrate)
            {
                return new ColorLayoutSize(context, 440, 200);
            }
            else
            {
                return new ColorLayoutSize(context, 540, 300);
            }
        }
        else
        {
            if (isPortrate)
            {
                return new ColorLayoutSize(context, 240, 240);
            }
            else
            {
                return new ColorLayoutSize(context, 240, 132);
            }
            
        }
    }
    
    private Paint getPaint()
    {
        if (null == paint)
        {
            paint = new Paint();
        }
        return paint;
    }
    
    /**
     * Full saturation and value, so only the hue varies; for example, hue 120 gives pure green,
     * 0xff00ff00.
     */
    private int getRGBColor()
    {
        rgbArray = new float[3];
        rgbArray[0] = hue;
        rgbArray[1] = 1f;
        rgbArray[2] = 1f;
        return Color.HSVToColor(rgbArray);
    }
    
    private Shader getInside()
    {
        // CLAMP keeps the end colors past the gradient's ends: white at x=0, pure hue at the right
        // edge.
        Shader inside = new LinearGradient(0, 0, getSizeUiDp().getWidth(), 0, 0xffffffff, getRGBColor(), Shader.TileMode.CLAMP);
        return inside;
    }
    
    private Shader getOutside()
    {
        Shader outside = new LinearGradient(0, 0, 0, getSizeUiDp().getHeight(), 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
        return outside;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Multiplying makes the top row white-to-hue, because the outer gradient is white there,
        // and the bottom row black whatever the hue.
        getPaint().setShader(new ComposeShader(getOutside(), getInside(), PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0.0f, 0.0f, getSizeUiDp().getWidth(), getSizeUiDp().getHeight(), getPaint());
    }
    
    /**
     * invalidate schedules onDraw, which picks up the new hue when it rebuilds the inner gradient.
     */
    void setHue(float hue)
    {
        this.hue = hue;
        invalidate();
    }
    
}
