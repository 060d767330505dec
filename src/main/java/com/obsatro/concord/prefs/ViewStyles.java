package com.obsatro.concord.prefs;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;

/**
 * Static helpers that restyle existing views in place.
 */
public final class ViewStyles {

    /** Sets a pressed background style (changes the background color of the view to gray when pressed). */
    public static void setPressedBackground(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackgroundColor(App.getInstance().getResources().getColor(R.color.gray_medium));
                    break;
                // Dragging outside the view does not restore the color; only UP or CANCEL does.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setBackgroundColor(App.getInstance().getResources().getColor(R.color.background));
                    break;
                }
                // Returning false lets the view handle the touch itself. ACTION_UP and
                // ACTION_CANCEL, which restore the color, only arrive if the view consumes
                // ACTION_DOWN (for example, by being clickable).
                return false;
            }
        });
    }   

    /** Sets a pressed text style (darkens the text color when pressed). */
    public static void setPressedTextColor(TextView view) {
        int normal = view.getTextColors().getDefaultColor();
        int darkened = ColorUtils.darken(normal);
        // ColorStateList uses the first matching state set, so the empty set must stay last as the
        // fallback.
        view.setTextColor(new ColorStateList(new int[][] {
                new int[] {android.R.attr.state_pressed}, 
                new int[] {android.R.attr.state_focused}, 
                new int[] {},}, 
                new int[] {darkened, darkened, normal}));
    }   

    /** Sets a pressed text style (darkens the text color when pressed) on all text views in a viewgroup (recursively). */
    public static void setPressedTextColors(ViewGroup viewGroup) {                  
        // Recurses into nested groups. Any TextView subclass, such as a Button, is restyled.
        for (int i = 0, _i = viewGroup.getChildCount(); i < _i; i++) { 
            View child = viewGroup.getChildAt(i);                   
            if (child instanceof TextView) {    
                TextView textView = (TextView)child;
                setPressedTextColor(textView);
            } else if (child instanceof ViewGroup) {    
                ViewGroup childViewGroup = (ViewGroup)child;
                setPressedTextColors(childViewGroup);
            }           
        }
    }   

    /** Sets a pressed image filter style (adds a white transparency filter when pressed) */
    public static void setPressedImageFilter(ImageView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView)v;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The ImageView must have a drawable, or this throws.
                    view.getDrawable().setColorFilter(App.getInstance().getResources().getColor(R.color.transparent_white), PorterDuff.Mode.MULTIPLY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.getDrawable().clearColorFilter();
                    break;
                }
                return false;
            }
        });
    }   

    /** Styles an enabled button */
    public static void styleEnabledButton(View button) {

        // Change the text colors
        ColorStateList textColor = App.getInstance().getResources().getColorStateList(R.color.button_text_color);

        // Save the paddings;
        int leftPadding = button.getPaddingLeft();
        int rightPadding = button.getPaddingRight();

        // Change properties and restore the background
        button.setEnabled(true);
        button.setClickable(true);
        // Text color only applies to TextView subclasses; other views just get the background
        // change.
        if (button instanceof TextView) ((TextView) button).setTextColor(textColor);
        button.getBackground().setColorFilter(App.getInstance().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        button.setBackgroundResource(R.drawable.bg_button);  

        // Restore padding to original values
        button.setPadding(leftPadding, 0, rightPadding, 0);     
    }

    /** Styles a disabled button */
    public static void styleDisabledButton(Button button) {

        // Change the text color to grey
        int textColor = App.getInstance().getResources().getColor(R.color.grey_text);       

        // Save the paddings;
        int leftPadding = button.getPaddingLeft();
        int rightPadding = button.getPaddingRight();            

        // Change properties and tint a fresh copy of the background
        button.setEnabled(false);
        button.setClickable(false);
        button.setTextColor(textColor);
        Drawable background = App.getInstance().getResources().getDrawable(R.drawable.bg_button);
        // Mutate so the tint does not spread to other drawables loaded from the same resource.
        background.mutate();
        background.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

        // setBackground is only available from API 16.
        if (Build.VERSION.SDK_INT <= 15) 
            button.setBackgroundDrawable(background);
        else 
            button.setBackground(background);           

        // Restore padding to original values
        button.setPadding(leftPadding, 0, rightPadding, 0);     
    }

    public static void setQuotedText(TextView textView, String text, boolean quote) {
        if (text == null || text.isEmpty())
            textView.setVisibility(View.GONE);
        else {
            // Quoting wraps the text in double quotes, so he said becomes "he said". Null or empty
            // text hides the view instead.
            textView.setText(quote ? '"' + text + '"' : text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
