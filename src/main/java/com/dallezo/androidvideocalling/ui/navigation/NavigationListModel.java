/*
 * Holds one navigation entry: an icon resource, a title string resource, a long id that the
 * adapter reports as the row id, and an ItemType marking the entry as FRAGMENT or ACTION. All four
 * values are set in the constructor and only read afterwards.
 */
package com.dallezo.androidvideocalling.ui.navigation;

import android.support.annotation.StringRes;

public class NavigationListModel {
    private int mIcon;
    @StringRes
    private int mTitleRes;
    private long mId;
    private ItemType mItemType;

    public NavigationListModel(int icon, @StringRes int titleRes, long id, ItemType itemType) {
        mIcon = icon;
        mTitleRes = titleRes;
        mId = id;
        mItemType = itemType;
    }

    public int getIcon() {
        return mIcon;
    }

    @StringRes
    public int getTitleRes() {
        return mTitleRes;
    }

    public long getId() {
        return mId;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public enum ItemType {
        FRAGMENT, ACTION
    }
}
