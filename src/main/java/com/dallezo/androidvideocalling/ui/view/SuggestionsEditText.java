/*
 * A text field that shows an icon at its right edge and treats a touch release over that icon as a
 * click on it, routed to onClick. The touch listener consumes only that release, so every other
 * touch reaches the normal text editing.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuggestionsEditText extends EditText {
    private static final Logger LOG = LoggerFactory.getLogger(SuggestionsEditText.class);

    /**
     * Field initializers run after the superclass constructor but before the constructor body, so
     * the drawable already exists when init uses it.
     */
    public Drawable imgOpenButton = getResources().getDrawable(R.drawable.ic_find_next_holo_light);

    public SuggestionsEditText(Context context) {
        super(context);
        init(null);
    }

    public SuggestionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SuggestionsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The right-hand slot of the compound drawables, which the hit test reads back as index 2.
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, imgOpenButton, null);

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean is_consumed = false;

                // Only the horizontal position is tested, against the icon's intrinsic width
                // inside the right padding; with width 600, right padding 16 and a 48-pixel icon,
                // a release at x greater than 536 counts as an icon click.
                boolean clicked_on_adjust_name_icon = SuggestionsEditText.this.getCompoundDrawables()[2] != null
                        && event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() > (getWidth() - getPaddingRight() - imgOpenButton.getIntrinsicWidth());

                if (clicked_on_adjust_name_icon) {
                    LOG.debug("icon clicked");
                    onClick();
                    // Consuming the release stops the field from handling it as well, for example
                    // by moving the cursor; all other events return false.
                    is_consumed = true;
                }

                return is_consumed;
            }
        });
    }

    private void onClick() {
    }
}
