/*
 * Shows Member entries as rows with a full name, student and blocked markers, an avatar, and an
 * add area whose background shows whether the member's id is in a participant set. getView
 * inflates find_friends_list_item only for new rows, keeps the ViewHolder as the row's tag, and
 * rebinds all five views on each call. addParticipant and removeParticipant change that set and
 * call notifyDataSetChanged, so visible rows redraw with the check or plus background. A tap on
 * the add area hands the row's current Member to the FindFriendsActionListener.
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
import com.ralvilin.model.Member;
import com.ralvilin.util.CircularTransformation;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FindFriendsAdapter extends ArrayAdapter<Member> {

	public interface FindFriendsActionListener {
		void onAddClicked(Member data);
	}

	static class ViewHolder {
		public Member data;

		@InjectView(R.id.name)
		TextView name;

		@InjectView(R.id.type)
		TextView type;

		@InjectView(R.id.blocked)
		TextView blocked;
		
		@InjectView(R.id.profile_image)
		ImageView profileImage;

		@InjectView(R.id.add_friend_frame)
		View addTextFrame;
		
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	private Context mContext;
	private FindFriendsActionListener mFindFriendsActionListener;
	/**
	 * Ids of members marked as added; it starts empty and getView reads it on every bind.
	 */
	private Set<Integer> mParticipants;

	public FindFriendsAdapter(Context context, List<Member> items,
			FindFriendsActionListener findFriendsListener) {
		super(context, 0, items);
		mParticipants = new HashSet<Integer>();
		mContext = context;
		mFindFriendsActionListener = findFriendsListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse any given ViewHolder if one is provided
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = ((LayoutInflater)mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.find_friends_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            // Attached once per inflated row. The holder is resolved from the clicked view at
            // click time, so a recycled row reports the member it shows now.
            viewHolder.addTextFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mFindFriendsActionListener != null) {
						// Hack to get holder for current view
						ViewHolder holder = findViewHolder(v);
		
						mFindFriendsActionListener.onAddClicked(holder.data);
					}
				}
            });
			convertView.setTag(viewHolder);
		}

		// Set data for viewHolder
		viewHolder.data = getItem(position);
		viewHolder.name.setText(viewHolder.data.getFirst_name() + " " + viewHolder.data.getLast_name());
		viewHolder.type.setVisibility(viewHolder.data.getIs_student() ? View.VISIBLE : View.GONE);
		// The blocked label shows only for a non-null, non-zero value: 1 shows it, while 0 or null
		// hides it.
		viewHolder.blocked.setVisibility(viewHolder.data.getIs_blocked() != null && viewHolder.data.getIs_blocked() != 0 ? View.VISIBLE : View.GONE);
		viewHolder.addTextFrame.setBackgroundResource(
				mParticipants.contains(viewHolder.data.getId()) ? 
					R.drawable.blue_check_sign : 
					R.drawable.blue_plus_sign);
		
		try {
			Picasso.with(mContext).load(viewHolder.data.getAvatar_url()).
				placeholder(R.drawable.default_profile).
				error(R.drawable.default_profile).
				transform(new CircularTransformation()).
				into(viewHolder.profileImage);
		} catch (Exception e) {
			// A recycled row shows the default picture, not the previous member's.
			Picasso.with(mContext).cancelRequest(viewHolder.profileImage);
			viewHolder.profileImage.setImageResource(R.drawable.default_profile);
		}
		
		return convertView;
	}

	/**
	 * Returns the field itself. Changes made through it skip the redraw that addParticipant and
	 * removeParticipant trigger.
	 */
	public Set<Integer> getParticipants() {
		return mParticipants;
	}
	
	/**
	 * Adding an id that is already present leaves the set unchanged, but the rows are still
	 * redrawn.
	 */
	public void addParticipant(int id) {
		mParticipants.add(id);
		notifyDataSetChanged();
	}
	
	public void removeParticipant(int id) {
		// The int is boxed and removed by value; an id not in the set changes nothing apart from
		// the redraw.
		mParticipants.remove(id);
		notifyDataSetChanged();
	}
	
	/**
	 * Climbs the parents from the clicked view to the nearest view tagged with a ViewHolder, which
	 * is the row root set up in getView.
	 */
	private ViewHolder findViewHolder(View view) {
		return view.getTag() instanceof ViewHolder ? (ViewHolder) view
				.getTag() : findViewHolder((View) view.getParent());
	}
}
