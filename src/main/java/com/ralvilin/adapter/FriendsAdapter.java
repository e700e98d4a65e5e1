/*
 * Feeds a list of Member objects into list rows, showing each member's full name, a student
 * marker, a blocked marker and a round avatar. getView either takes the ViewHolder from a recycled
 * row's tag or inflates a new row, binds its views through ButterKnife and wires the remove
 * control once. Every call then rebinds the holder to the current member. A click on the remove
 * control walks up from the clicked view to the row's holder and passes that holder's current
 * member to the SwipeActionListener.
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

import java.util.List;

public class FriendsAdapter extends ArrayAdapter<Member> {

    private Context mContext;

    /**
     * May be null, and then clicks on the remove control do nothing.
     */
    private SwipeActionListener mSwipeActionListener;

    public FriendsAdapter(Context context, List<Member> list, SwipeActionListener swipeActionListener) {
        super(context, 0, list);
        this.mContext = context;
        this.mSwipeActionListener = swipeActionListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.friends_list_item, parent, false);
            holder = new ViewHolder(convertView);

            // The listener is attached only when a row is first inflated, so it reads the member
            // from the holder at click time instead of capturing item, which changes each time the
            // row is recycled.
            holder.removeTextViewFrame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mSwipeActionListener != null) {
                        ViewHolder wrapper = findViewHolder(v);
                        mSwipeActionListener.onRemoveClicked(wrapper.data);
                    }
                }
            });

            convertView.setTag(holder);
        }
        Member item = getItem(position);
        holder.data = item;
        holder.name.setText(item.getFirst_name() + " " + item.getLast_name());
        holder.type.setVisibility(item.getIs_student() ? View.VISIBLE : View.GONE);
        // getIs_blocked is handled as a nullable number: null or 0 hides the marker, and any other
        // value shows it.
        holder.blocked.setVisibility(item.getIs_blocked() != null && item.getIs_blocked() != 0 ? View.VISIBLE : View.GONE);
        try {
            Picasso.with(mContext).load(item.getAvatar_url()).placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile).transform(new CircularTransformation())
                    .into(holder.profileImage);

        } catch (Exception e) {
            // A recycled row shows the default picture, not the previous member's.
            Picasso.with(mContext).cancelRequest(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.default_profile);
        }
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.name) TextView name;
        @InjectView(R.id.type) TextView type;
        @InjectView(R.id.blocked) TextView blocked;
        @InjectView(R.id.profile_image) ImageView profileImage;
        @InjectView(R.id.remove_text_view_frame) View removeTextViewFrame;
        public Member data;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Climbs the parent chain from v until it reaches a view whose tag is a ViewHolder, which for
     * the remove control is the row tagged in getView. The clicked view must therefore sit inside
     * such a row.
     */
    private ViewHolder findViewHolder(View v) {
        if (v.getTag() instanceof ViewHolder) {
            return (ViewHolder) v.getTag();
        }

        return findViewHolder((View) v.getParent());
    }

    public interface SwipeActionListener {

        public void onRemoveClicked(Member member);
    }
}
