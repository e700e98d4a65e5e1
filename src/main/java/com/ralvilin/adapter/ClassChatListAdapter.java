/*
 * Turns a list of Class_chat items into rows showing the chat's name, message count, last activity
 * time and first member's avatar, each with a tappable leave area. getView inflates chat_list_item
 * only when no recycled row is offered, keeps a ViewHolder as the row's tag, and sets the texts
 * and image again on every call. The leave area's click listener is attached once per inflated
 * row. It looks up the holder at click time, so it hands the SwipeActionListener whichever item
 * the row shows now.
 */
package com.ralvilin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvilin.R;
import com.ralvilin.model.Class_chat;
import com.ralvilin.util.CircularTransformation;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClassChatListAdapter extends ArrayAdapter<Class_chat> {

	public interface SwipeActionListener {
		void onLeaveClicked(Class_chat data);
	}

	static class ViewHolder {
		public Class_chat data;

		@InjectView(R.id.title)
		TextView title;

		@InjectView(R.id.number_of_messages_text_view)
		TextView numberOfMessages;

		@InjectView(R.id.last_activity_text_view)
		TextView lastActivity;
		
		@InjectView(R.id.profile_image)
		ImageView profileImage;

		@InjectView(R.id.leave_text_view_frame)
		View leaveTextView;
		
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	private Context mContext;
	/**
	 * May be null; leave clicks are then ignored, because the check runs at click time.
	 */
	private SwipeActionListener mSwipeActionListener;

	public ClassChatListAdapter(Context context, List<Class_chat> items,
			SwipeActionListener swipeListener) {
		super(context, 0, items);
		mContext = context;
		mSwipeActionListener = swipeListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse any given ViewHolder if one is provided
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = ((LayoutInflater)mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            // Set only for newly inflated rows; a recycled row keeps this listener, which is why
            // the holder is resolved on click instead of captured here.
            viewHolder.leaveTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSwipeActionListener != null) {
						// Hack to get holder for current view
						ViewHolder holder = findViewHolder(v);
		
						mSwipeActionListener.onLeaveClicked(holder.data);
					}
				}
            });
			convertView.setTag(viewHolder);
		}

		// Set data for viewHolder
		viewHolder.data = getItem(position);
		viewHolder.title.setText(viewHolder.data.getDefault_name());
		// A null count shows as zero. The same number picks the plural form and fills the
		// placeholder, so under English plural rules 1 selects the resource's one quantity and 5
		// its other quantity.
		int numberOfMessages = 0;
		if(viewHolder.data.getMessages_count() != null) {
			numberOfMessages = viewHolder.data.getMessages_count();
		}
		viewHolder.numberOfMessages.setText(mContext.getResources().getQuantityString(R.plurals.number_of_messages, numberOfMessages, numberOfMessages));
		Date date = viewHolder.data.getLast_activity_date();
		// The pattern gives a two-digit month and day, then the hour on a 12-hour clock with the
		// AM/PM marker, separated by spaced dashes; a new formatter is built on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd  -  h aa");
		String formattedDate = sdf.format(date);
		viewHolder.lastActivity.setText(formattedDate);
		
		try {
			// getMembers().get(0) throws on a null or empty member list, which drops into the
			// catch below; otherwise Picasso shows the default picture while loading and on
			// failure.
			Picasso.with(mContext).load(viewHolder.data.getMembers().get(0).getAvatar_url()).
				placeholder(R.drawable.default_profile).
				error(R.drawable.default_profile).
				transform(new CircularTransformation()).
				into(viewHolder.profileImage);
		} catch (Exception e) {
			// A recycled row shows the default picture, not the previous chat's.
			Picasso.with(mContext).cancelRequest(viewHolder.profileImage);
			viewHolder.profileImage.setImageResource(R.drawable.default_profile);
		}
		
		return convertView;
	}

	/**
	 * Climbs from the clicked view through its parents until one carries a ViewHolder tag, which
	 * getView sets on each row root.
	 */
	private ViewHolder findViewHolder(View view) {
		return view.getTag() instanceof ViewHolder ? (ViewHolder) view
				.getTag() : findViewHolder((View) view.getParent());
	}
}
