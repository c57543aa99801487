/*
 * Turns a list of navigation models into list rows, each showing the icon and title string
 * resource of the model at that position. getView inflates a new row layout on every call and
 * fills it from the list, while getItemId reports the model's own id rather than its position. The
 * list given to the constructor is passed to the superclass and also kept here, so both index the
 * same models.
 */
package com.dallezo.androidvideocalling.ui.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;

import java.util.ArrayList;

public class NavigationListAdapter extends ArrayAdapter<NavigationListModel> {
    private final Context mContext;
    /**
     * Indexed directly by position in getView and getItemId, so positions must lie within its
     * size.
     */
    private final ArrayList<NavigationListModel> mModelsArrayList;

    public NavigationListAdapter(Context context, ArrayList<NavigationListModel> modelsArrayList) {
        super(context, R.layout.listview_navigation_item, modelsArrayList);
        this.mContext = context;
        this.mModelsArrayList = modelsArrayList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for each position and the passed convertView is not used; the lint
        // warning about this is suppressed.
        @SuppressLint("ViewHolder") View rowView =
                inflater.inflate(R.layout.listview_navigation_item, parent, false);
        ImageView imgView = (ImageView) rowView.findViewById(R.id.item_icon);
        TextView titleView = (TextView) rowView.findViewById(R.id.item_title);
        imgView.setImageResource(mModelsArrayList.get(position).getIcon ());
        titleView.setText (mModelsArrayList.get(position).getTitleRes ());
        return rowView;
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the model, so a model with id 5 at position 0 reports 5, not 0.
        return mModelsArrayList.get(position).getId();
    }
}
