/*
 * A non-interactive preference that only shows a divider layout between preference sections. Each
 * constructor sets the same layout resource after calling super, and the overrides make it report
 * no key and always be disabled and unselectable.
 */
package com.dallezo.androidvideocalling.ui.preference;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.dallezo.androidvideocalling.R;

public class MaterialSectionDividerPreference extends Preference {
    public MaterialSectionDividerPreference(Context context) {
        super(context);
        // Set after super so that this layout replaces any layout taken from XML attributes or
        // styles.
        setLayoutResource(R.layout.preference_material_divider);
    }

    public MaterialSectionDividerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_material_divider);
    }

    public MaterialSectionDividerPreference(Context context, AttributeSet attrs,
                                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.preference_material_divider);
    }

    public MaterialSectionDividerPreference(Context context, AttributeSet attrs,
                                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_material_divider);
    }

    @Override
    public boolean hasKey() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean getShouldDisableView() {
        return true;
    }
}
