/*
 * Lists drawer entries as text rows, each with a left icon that has an on or off variant depending
 * on whether its position is the checked one. getView reuses or inflates drawer_list_item, binds
 * through a tagged ViewHolder, and picks the icon from the position and mCurrentCheckedPosition.
 * setCurrentCheckedPosition only stores the new position, so the icons change when rows are next
 * drawn.
 */
package com.ralvilin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvilin.R;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<String> {

	static class ViewHolder {
		@InjectView(android.R.id.text1)
		TextView text;
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	private Context mContext;
	/**
	 * Starts at 0, so the first entry shows its on icon until another position is set.
	 */
	private int mCurrentCheckedPosition;

	public DrawerAdapter(Context context, List<String> items) {
		super(context, 0, items);
		mContext = context;
        mCurrentCheckedPosition = 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse any given ViewHolder if one is provided
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = ((LayoutInflater)mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawer_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		// Set data for viewHolder
        String item = getItem(position);
        viewHolder.text.setText(item);
        // Only positions 0 to 3 have icons; any other position keeps 0, which
        // setCompoundDrawablesWithIntrinsicBounds treats as no drawable. For example, with
        // position 2 checked, row 2 gets classes_on and row 0 gets friends_off.
        int icon = 0;
        switch (position) {
            case 0:
                if (position == mCurrentCheckedPosition) icon = R.drawable.friends_on;
                else icon = R.drawable.friends_off;
                break;
            case 1:
                if (position == mCurrentCheckedPosition) icon = R.drawable.chat_on;
                else icon = R.drawable.chat_off;
                break;
            case 2:
                if (position == mCurrentCheckedPosition) icon = R.drawable.classes_on;
                else icon = R.drawable.classes_off;
                break;
            case 3:
                if (position == mCurrentCheckedPosition) icon = R.drawable.settings_on;
                else icon = R.drawable.settings_off;
                break;
        }
        viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

		return convertView;
    }

    public void setCurrentCheckedPosition(int position) {
        mCurrentCheckedPosition = position;
    }
}
