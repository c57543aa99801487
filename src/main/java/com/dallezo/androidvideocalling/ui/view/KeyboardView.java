/*
 * A dial pad view that inflates a twelve-button keypad into itself and acts as the click listener
 * for every button. onClick maps the clicked button's id to a code (0 to 9 for the digits, 10 for
 * star, 11 for sharp) and passes it to one registered listener. setOnKeyboardClickListener must be
 * called before any key is pressed, since onClick calls the listener directly.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dallezo.androidvideocalling.R;

public class KeyboardView extends FrameLayout implements View.OnClickListener {
    /**
     * Only one listener is held, and each call to the setter replaces the previous one.
     */
    private OnKeyboardClickListener callbacks;

    public KeyboardView(Context context) {
        super (context);
        init ();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super (context, attrs);
        init ();
    }

    private void init() {
        // attachToRoot is true, so the keypad becomes a child of this FrameLayout and the lookups
        // below search those children.
        View view = LayoutInflater.from(getContext ())
                .inflate(R.layout.sample_keyboard, this, true);

        view.findViewById(R.id.btn_keyboard_one).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_two).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_three).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_four).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_five).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_six).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_seven).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_eight).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_nine).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_zero).setOnClickListener(this);

        view.findViewById(R.id.btn_keyboard_star).setOnClickListener(this);
        view.findViewById(R.id.btn_keyboard_sharp).setOnClickListener(this);
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener l) {
        callbacks = l;
    }

    @Override
    public void onClick(View v) {
        // -1 marks an id that is not in the table, so clicks from any other view report nothing.
        int res = -1;
        // Switching on R.id values requires them to be compile-time constants, as they are in an
        // application module.
        switch (v.getId()) {
            case R.id.btn_keyboard_one:
                res = 1;
                break;

            case R.id.btn_keyboard_two:
                res = 2;
                break;

            case R.id.btn_keyboard_three:
                res = 3;
                break;

            case R.id.btn_keyboard_four:
                res = 4;
                break;

            case R.id.btn_keyboard_five:
                res = 5;
                break;

            case R.id.btn_keyboard_six:
                res = 6;
                break;

            case R.id.btn_keyboard_seven:
                res = 7;
                break;

            case R.id.btn_keyboard_eight:
                res = 8;
                break;

            case R.id.btn_keyboard_nine:
                res = 9;
                break;

            // Star and sharp take the codes after the ten digits, so tapping star delivers 10 and
            // sharp delivers 11.
            case R.id.btn_keyboard_star:
                res = 10;
                break;

            case R.id.btn_keyboard_zero:
                res = 0;
                break;

            case R.id.btn_keyboard_sharp:
                res = 11;
                break;
        }

        if(res != -1)
            callbacks.onKeyboardButton (res);
    }

    /**
     * Receives a code from 0 to 11 for each button press.
     */
    public interface OnKeyboardClickListener {
        void onKeyboardButton(int button);
    }
}
