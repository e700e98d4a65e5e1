/*
 * Shows blocked users as rows with a full name, a student label, a circular avatar and an unblock
 * button, and passes unblock taps to an optional listener. getView inflates a row only when none
 * is offered for recycling. It binds the row's views into a ViewHolder kept as the row's tag and
 * rebinds the holder's data field to the current User on every call. The button's click handler is
 * attached once, at inflation. It walks up from the clicked view to the tagged holder, so it
 * reports the user the row shows now rather than the one it was first built for.
 */
package com.ralvilin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvilin.R;
import com.ralvilin.model.User;
import com.ralvilin.util.CircularTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BlockedUsersAdapter extends ArrayAdapter<User> {

    private Context mContext;
    /**
     * May be null, in which case unblock taps do nothing.
     */
    private BlockedUsersListener mBlockedUsersListener;

    public BlockedUsersAdapter(Context context, List<User> items, BlockedUsersListener blockedUsersListener) {
        super(context, 0, items);
        mContext = context;
        mBlockedUsersListener = blockedUsersListener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder and click handler from inflation, so only the
        // data binding below is repeated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.blocked_user_list_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            // The user is resolved at click time through the holder, because by then the row may
            // have been rebound to a different position.
            holder.unblockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mBlockedUsersListener != null){
                        ViewHolder h = findViewHolder(view);
                        mBlockedUsersListener.onUnblockClicked(view, h.data);
                    }
                }
            });
            convertView.setTag(holder);
        }
        User item = getItem(position);
        // Must be refreshed on every bind, because the click handler reads the user from here.
        holder.data = item;
        holder.name.setText(item.getFirst_name() + " " + item.getLast_name());
        // The label is shown only for students. GONE also removes the space it would take.
        holder.type.setVisibility(item.getIs_student() ? View.VISIBLE : View.GONE);
        try {
            Picasso.with(mContext)
                    .load(item.getAvatar_url())
                    .placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .transform(new CircularTransformation())
                    .into(holder.profileImage);
        } catch (Exception ignored) {
            // A recycled row shows the default picture, not the previous user's.
            Picasso.with(mContext).cancelRequest(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.default_profile);

        }
        return convertView;
    }


    /**
     * Recurses through parent views until it reaches one whose tag is a ViewHolder. Starting from
     * the button, this ends at the row root, which was tagged in getView.
     */
    private ViewHolder findViewHolder(View view) {
        if (view.getTag() instanceof ViewHolder) {
            return (ViewHolder) view.getTag();
        } else {
            return findViewHolder((View) view.getParent());
        }
    }

    static class ViewHolder {
        @InjectView(R.id.profile_image)
        ImageView profileImage;
        @InjectView(R.id.name)
        TextView name;
        @InjectView(R.id.type)
        TextView type;
        @InjectView(R.id.unblock_button)
        Button unblockButton;

        /**
         * The user currently shown in this row. getView overwrites it each time the row is bound.
         */
        public User data;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public interface BlockedUsersListener {
        public void onUnblockClicked(View view, User data);
    }
}
