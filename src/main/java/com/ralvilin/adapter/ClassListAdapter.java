/*
 * Shows class sections as rows with the class short name, full name, conversation count, relative
 * last activity time, and a section and professor line, plus a remove area wired to a
 * SwipeActionListener. getView inflates class_section_list_item only when no row is recycled, and
 * keeps the ViewHolder as the row's tag. On every call it sets each text field and the
 * conversation frame's visibility, so recycled rows carry nothing over. The isFind flag given at
 * construction hides the conversation frame on every row.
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
import com.ralvilin.model.Class_section;

import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class ClassListAdapter extends ArrayAdapter<Class_section> {

	public interface SwipeActionListener {
		void onRemoveClicked(Class_section data);
	}

	static class ViewHolder {
		public Class_section data;

		@InjectView(R.id.class_full_name_text_view)
		TextView classFullName;

		@InjectView(R.id.number_of_conversations_text_view)
		TextView numberOfConversations;

		@InjectView(R.id.last_activity_text_view)
		TextView lastActivity;
		
		@InjectView(R.id.class_section_details_text_view)
		TextView classSectionDetails;

		@InjectView(R.id.class_section_info_text_view)
		TextView classSectionInfo;

		@InjectView(R.id.conversation_frame)
		View conversationFrame;
		
		@InjectView(R.id.remove_text_view_frame)
		View removeTextViewFrame;
		
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	private Context mContext;
	private boolean mIsFind;
	private SwipeActionListener mSwipeActionListener;

	public ClassListAdapter(Context context, int resource,
			List<Class_section> items, boolean isFind, SwipeActionListener swipeListener) {
		super(context, resource, items);
		mContext = context;
		mIsFind = isFind;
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
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.class_section_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			// Attached once per inflated row. At click time it walks up to the row's holder, so
			// the reported item is the one the row currently shows, not the one bound when the
			// listener was made.
			viewHolder.removeTextViewFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSwipeActionListener != null) {
						// Hack to get holder for current view
						ViewHolder holder = findViewHolder(v);

						mSwipeActionListener.onRemoveClicked(holder.data);
					}
				}
			});
		}

		// Set data for viewHolder
		viewHolder.data = getItem(position);
		viewHolder.classFullName.setText(viewHolder.data.getKlass().getShort_name());
		// A null count clears the text so a recycled row's old count does not stay. Under English
		// plural rules, a count of 1 picks the one quantity string and 3 the other one.
		if(viewHolder.data.getConversation_count() != null) {
			viewHolder.numberOfConversations.setText(mContext.getResources().getQuantityString(R.plurals.number_of_conversations, viewHolder.data.getConversation_count(), viewHolder.data.getConversation_count()));
		} else {
			viewHolder.numberOfConversations.setText("");
		}
		if(viewHolder.data.getLast_activity_date() != null) {
			// PrettyTime renders the date relative to the current time, as a phrase such as some
			// minutes or days ago.
			PrettyTime p = new PrettyTime();
			String timeAgoString = p.format(viewHolder.data.getLast_activity_date());
			viewHolder.lastActivity.setText(timeAgoString);
			viewHolder.lastActivity.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lastActivity.setText("Start a conversation");
			viewHolder.lastActivity.setVisibility(View.VISIBLE);
		}
		viewHolder.classSectionDetails.setText(viewHolder.data.getKlass().getFull_name());
		// Joins the section and professor names with a spaced middle dot; a null value appears as
		// the text null through string concatenation.
		viewHolder.classSectionInfo.setText(viewHolder.data.getSection_name() + " \u00b7 " + viewHolder.data.getProfessor_name());
		viewHolder.conversationFrame.setVisibility(mIsFind ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Recurses up the parent chain until it reaches a view tagged with a ViewHolder, the row root
	 * set up in getView.
	 */
	private ViewHolder findViewHolder(View view) {
		return view.getTag() instanceof ViewHolder ? (ViewHolder) view
				.getTag() : findViewHolder((View) view.getParent());
	}
}
