/*
 * Lists up to 50 recent call records from the app's content provider and reports a tapped entry's
 * url to the host activity through RecentCallsFragmentCallbacks. A CursorLoader started in
 * onCreate queries the calls URI. onLoadFinished and onLoaderReset swap its cursor into the
 * RecentCallsCursorAdapter that backs the ListView, and the adapter binds each row's name, url,
 * direction icon, missed-call colour and formatted time. On attach the fragment also passes its
 * title to the host, which must implement AttachableActivity and the callbacks interface.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.data.AppContentProvider;
import com.dallezo.androidvideocalling.ui.activities.AttachableActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecentCallsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final Logger LOG = LoggerFactory.getLogger(RecentCallsFragment.class);

	private RecentCallsFragmentCallbacks mCallbacks;

	/**
	 * Created in onCreate with no cursor so the ListView can be bound before the first load
	 * completes.
	 */
	private RecentCallsCursorAdapter mAdapter;
	private ListView mLvRecentCalls;
	/**
	 * An empty value means no filter: onCreateLoader then queries every row.
	 */
	private String mQueryString = "";

	public RecentCallsFragment() { }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOG.debug("onCreate()");
		super.onCreate(savedInstanceState);

		mAdapter = new RecentCallsCursorAdapter(getContext(), null, 0);
		// Loader id 0; on recreation initLoader reuses an existing loader with that id and
		// delivers its last result.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.trace("onCreateView()");

		FrameLayout fl = new FrameLayout(getActivity());
		initViews(inflater, fl);

		return fl;
	}

	@Override
	public void onPause() {
		LOG.debug("onPause()");
		super.onPause();
	}

	@Override
	public void onAttach(Context context) {
		LOG.debug("onAttach");
		super.onAttach(context);
		((AttachableActivity) context).onSectionAttached(getString(R.string.title_recent_calls));
		// Both this cast and the AttachableActivity cast above throw ClassCastException if the
		// host lacks the interface.
		mCallbacks = (RecentCallsFragmentCallbacks) context;
	}

	@Override
	public void onDetach() {
		LOG.debug("onDetach");
		super.onDetach();
		mCallbacks = null;
	}

	private void initViews(LayoutInflater inflater, ViewGroup fl) {
		LOG.trace("initViews()");

		fl.removeAllViewsInLayout();
		View view = inflater.inflate(R.layout.fragment_recent_calls, fl);

		mLvRecentCalls = (ListView) view.findViewById(R.id.lv_recent_calls);
		mLvRecentCalls.setAdapter(mAdapter);
		mLvRecentCalls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header views, and the adapter's do not; with one header,
				// a tap at position 3 reads adapter row 2.
				position -= mLvRecentCalls.getHeaderViewsCount();
				// getItem moves the adapter's cursor to that row and returns it, so the url is
				// read from the tapped record.
				Cursor cursor = (Cursor) mAdapter.getItem(position);
				String url = cursor.getString(cursor.getColumnIndex("url"));
				if (mCallbacks != null)
					mCallbacks.onRecentCallClick(url);
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		LOG.trace("onCreateLoader");

		String where;
		String[] args2;
		if (TextUtils.isEmpty(mQueryString)) {
			where = null;
			args2 = null;
		} else {
			where = "url LIKE ?";
			// The appended % makes LIKE match urls that start with the query; for example 12
			// becomes 12%.
			args2 = new String[] {mQueryString + "%"};
		}

		// Rows come newest _id first, and the sort string also carries LIMIT 50.
		return new CursorLoader(getContext(), AppContentProvider.CALLS_URI, new String[] {
				"_id",
				"name",
				"url",
				"direction",
				"time",
				"duration",
				"missed"
		}, where, args2, "_id DESC LIMIT 50");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		LOG.trace("onLoadFinished");
		// The loader owns the cursor, so swapCursor is used because it hands back the old cursor
		// without closing it.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		LOG.trace("onLoaderReset");
		// The adapter drops its reference before the loader closes the cursor.
		mAdapter.swapCursor(null);
	}

	public class RecentCallsCursorAdapter extends CursorAdapter {

		public RecentCallsCursorAdapter(final Context context, final Cursor c, final int flags) {
			// The flags argument is replaced with 0, so the adapter registers no content observer
			// and new data arrives only through the loader.
			super(context, c, 0);
		}

		@Override
		public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.listview_recentcalls_item, parent, false);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final ImageView ivIcon = (ImageView) view.findViewById(R.id.item_icon);
			final TextView tvName = (TextView) view.findViewById(R.id.item_name);
			final TextView tvUrl = (TextView) view.findViewById(R.id.item_url);
			final TextView tvTime = (TextView) view.findViewById(R.id.item_time);

			// These columns must be in onCreateLoader's projection, or getColumnIndexOrThrow
			// throws.
			final String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
			final String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
			final int direction = cursor.getInt(cursor.getColumnIndexOrThrow("direction"));
			final int missed = cursor.getInt(cursor.getColumnIndexOrThrow("missed"));
			final String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

			final boolean nameEmpty = TextUtils.isEmpty(name);
			// With no name the name line is hidden and the url is centred, so it takes the whole
			// row.
			tvName.setVisibility(nameEmpty ? View.GONE : View.VISIBLE);
			tvUrl.setGravity(nameEmpty ? Gravity.CENTER : Gravity.TOP);

			// missed calls are shown in red
			tvUrl.setTextColor(ContextCompat.getColor(context, missed == 1 ? R.color.red : R.color.black));
			// The name turns red only when the call was missed and a name is shown.
			tvName.setTextColor(ContextCompat.getColor(context, (missed == 1 && !nameEmpty) ? R.color.red : R.color.black));
			if (!nameEmpty)
				tvName.setText(name);

			// direction 1 shows the incoming icon; every other value shows the outgoing one.
			if (direction == 1)
				ivIcon.setImageResource(R.drawable.btn_incoming_call);
			else
				ivIcon.setImageResource(R.drawable.btn_outgoing_call);

			tvUrl.setText(url);
			try {
				// The time column is stored as text; a value from today shows just HH:mm:ss, and
				// older ones are prefixed with a US month abbreviation and day.
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
				Date today = new Date();
				// These Date getters are deprecated, hence the SuppressWarnings on bindView; they
				// compare day, month and year in the device's time zone.
				if (today.getDate() == date.getDate() && today.getMonth() == date.getMonth()
						&& today.getYear() == date.getYear()) // same day, display time only
					tvTime.setText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(date));
				else
					tvTime.setText(new SimpleDateFormat("MMM-dd HH:mm:ss", Locale.US).format(date));
			} catch (ParseException pe) {
				// On a parse failure tvTime keeps whatever text it already had.
				LOG.error("bindView(): Error parsing date/time");
			}
		}

	}

	public interface RecentCallsFragmentCallbacks {
		/**
		 * The value passed here is the row's url column.
		 */
		void onRecentCallClick(String number);
	}
}
