/*
 * Composites on an offscreen layer: the picture is drawn centred and shifted by a drag offset,
 * then the mask is drawn over it with DST_IN, so the picture survives only under the mask's opaque
 * pixels. setPictureAndMask supplies both bitmaps and zeroes the offset. setTransformation decides
 * whether onTouchEvent consumes drags, which add to moveX and moveY and trigger a redraw.
 */
package com.prisavio.changevideobackgroundmyphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture only where a mask is opaque; elsewhere the view stays transparent. Both bitmaps are
 * centred in the view, and while transformation is on, dragging a finger moves the picture behind the
 * mask.
 */
public class NOI_Mask_ImageView extends ImageView {
    Bitmap picture, mask;
    boolean transformation;
    /**
     * Offset of the picture from centre in pixels, summed over every MOVE since the last
     * setPictureAndMask.
     */
    float moveX, moveY;
    /**
     * Pointer position at the last DOWN or MOVE, so each MOVE adds only its own step.
     */
    float lastX, lastY;
    Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NOI_Mask_ImageView(Context context) {
        super(context);
        // Both constructors must set DST_IN; without it the mask would simply paint over the
        // picture.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public NOI_Mask_ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Sets the picture and the mask it shows through; the picture starts centred.
     */
    public void setPictureAndMask(Bitmap picture, Bitmap mask) {
        this.picture = picture;
        this.mask = mask;
        moveX = 0;
        moveY = 0;
        invalidate();
    }

    public void setTransformation(boolean transformation) {
        this.transformation = transformation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null || mask == null) {
            super.onDraw(canvas);
            return;
        }
        float maskLeft = (getWidth() - mask.getWidth()) / 2f;
        float maskTop = (getHeight() - mask.getHeight()) / 2f;

        // The layer keeps the picture's pixels apart until DST_IN has cut them to the mask's alpha.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // DST_IN only affects pixels under the mask bitmap, so without this clip, picture pixels
        // beyond the mask's box would stay visible.
        canvas.clipRect(maskLeft, maskTop, maskLeft + mask.getWidth(), maskTop + mask.getHeight());
        // For example, a 400x300 picture in a 100x100 view with moveX 10 is drawn at left -140,
        // top -100.
        canvas.drawBitmap(picture, (getWidth() - picture.getWidth()) / 2f + moveX,
                (getHeight() - picture.getHeight()) / 2f + moveY, null);
        // This must follow the picture, because DST_IN scales what is already on the layer by the
        // mask's alpha.
        canvas.drawBitmap(mask, maskLeft, maskTop, maskPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!transformation) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX += event.getX() - lastX;
                moveY += event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
        }
        // Consuming DOWN is what lets the view receive the MOVE events that follow.
        return true;
    }
}
