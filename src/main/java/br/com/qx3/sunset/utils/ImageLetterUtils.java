/*
 * Makes a placeholder drawable. createImageLetter takes the first character of the trimmed name,
 * upper-cased, and pairs it with a colour in a LetterDrawable. That drawable paints a filled
 * circle and the letter centred in whatever bounds it is given. The text size follows the circle's
 * radius, so the letter scales with the view it fills.
 */
package br.com.qx3.sunset.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * A round picture with the first letter of a name, shown where there is no photo.
 */
public class ImageLetterUtils {

    private static final int DEFAULT_COLOR = Color.GRAY;

    public static Drawable createImageLetter(String name) {
        return createImageLetter(name, DEFAULT_COLOR);
    }

    public static Drawable createImageLetter(String name, int color) {
        // Trimmed first so that " ann" gives "A"; a null or empty name gives an empty letter, so
        // only the circle is drawn.
        String letter = TextUtils.isEmpty(name) ? "" : name.trim().substring(0, 1).toUpperCase();
        return new LetterDrawable(letter, color);
    }

    private static class LetterDrawable extends Drawable {

        private final String letter;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterDrawable(String letter, int color) {
            this.letter = letter;
            circlePaint.setColor(color);
            letterPaint.setColor(Color.WHITE);
            letterPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Half the shorter side keeps the circle inside the bounds: bounds of 100x60 give a
            // radius of 30.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            letterPaint.setTextSize(radius);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down to centre the glyph vertically: with ascent -22 and descent 6, the baseline
            // sits 8 below the centre.
            float baseline = bounds.exactCenterY() - (letterPaint.descent() + letterPaint.ascent()) / 2;
            canvas.drawText(letter, bounds.exactCenterX(), baseline, letterPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            letterPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // Only the circle takes the filter; the letter stays white.
            circlePaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
