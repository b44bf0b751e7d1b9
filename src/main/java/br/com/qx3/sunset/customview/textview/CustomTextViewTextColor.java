/*
 * A TextView that can take the current event's primary or secondary color, chosen by two boolean
 * XML attributes. All three constructors inflate normally and then apply the color override.
 */
package br.com.qx3.sunset.customview.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;

public class CustomTextViewTextColor extends TextView {

    public CustomTextViewTextColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(context, attrs);
    }

    public CustomTextViewTextColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomTextViewTextColor(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTextColor(context, attrs);
    }

    /**
     * Views created without attributes keep their default color.
     */
    private void setTextColor(Context context, AttributeSet attrs) {
        if(attrs != null) {
            ControllerEvent controllerEvent = new ControllerEvent(context);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
            // Indexes 0 and 1 are positions in the CustomFontTextView styleable array, so
            // reordering its attributes changes which flag is read. Both default to false.
            boolean primaryColor = typedArray.getBoolean(0, false);
            boolean secondaryColor = typedArray.getBoolean(1, false);
            // If both flags are set, primary wins. If neither is set, the color from XML stays.
            if(primaryColor) {
                setTextColor(controllerEvent.getEventPrimaryColor());
            } else if(secondaryColor) {
                setTextColor(controllerEvent.getEventSecondaryColor());
            }
            // The TypedArray must be recycled after its values are read, since it is a shared
            // resource.
            typedArray.recycle();
        }
    }
}
