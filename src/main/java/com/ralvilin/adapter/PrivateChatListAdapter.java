/*
 * Shows a list of User_chat_state entries as chat rows. Each row has a name, an unread count, a
 * formatted last-activity time, up to two member avatars with an extra-members count, and a
 * preview of the latest message as text, image or emoji with the sender's avatar. getView reuses a
 * recycled row's ViewHolder from its tag, or inflates a new row and wires its hide and remove
 * controls once. It then resets every optional view to GONE before showing only what the current
 * entry needs. Clicks walk up to the row's holder and pass its current entry to
 * SwipeActionListener.
 */
package com.ralvilin.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvilin.R;
import com.ralvilin.model.Member;
import com.ralvilin.model.Message;
import com.ralvilin.model.User;
import com.ralvilin.model.User_chat_state;
import com.ralvilin.util.CircularTransformation;
import com.ralvilin.util.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrivateChatListAdapter extends ArrayAdapter<User_chat_state> {

    private Context mContext;

    /**
     * May be null, and then both hide and remove clicks are ignored.
     */
    private SwipeActionListener mSwipeActionListener;

    public PrivateChatListAdapter(Context context, List<User_chat_state> list, SwipeActionListener swipeActionListener) {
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
            convertView = inflater.inflate(R.layout.private_chat_list_item, parent, false);
            holder = new ViewHolder(convertView);

            // Both listeners are attached only when a row is first inflated. They fetch the holder
            // at click time, so each click acts on whatever entry the recycled row shows now.
            holder.hideTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mSwipeActionListener != null) {
                        ViewHolder wrapper = findViewHolder(v);
                        mSwipeActionListener.onHideClicked(wrapper.data);
                    }
                }
            });

            holder.removeTextView.setOnClickListener(new View.OnClickListener() {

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
        User_chat_state item = getItem(position);
        holder.data = item;
        holder.title.setText(item.getChat_name());
        int numOfMsgs = item.getUnread_message_count();
        // The unread count is passed as the single format argument of the R.string.unread
        // resource.
        holder.numberOfMessages.setText(mContext.getString(R.string.unread, numOfMsgs));
        Date createdAt = item.getUser_chat().getLast_activity_date();
        // For example, a time of 3:40 PM on March 5 formats as "03/05  -  3 PM", with the minutes
        // dropped. The AM/PM text follows the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd  -  h aa");
        String dateStr = sdf.format(createdAt);

        holder.lastActivity.setText(dateStr);

        // Everything optional is hidden first because a recycled row still carries the previous
        // chat's visibilities. The branches below only ever switch views on.
        holder.numOfAddlMembers.setVisibility(View.GONE);
        holder.plusSign.setVisibility(View.GONE);

        holder.profileImage1.setVisibility(View.GONE);
        holder.profileImage2.setVisibility(View.GONE);
        if (item.getUser_chat().getMembers() != null && item.getUser_chat().getMembers().size() > 0) {
            Member member = item.getUser_chat().getMembers().get(0);
            try {
                Picasso.with(mContext).load(member.getAvatar_url()).placeholder(R.drawable.default_profile)
                        .error(R.drawable.default_profile).transform(new CircularTransformation())
                        .into(holder.profileImage1);
                // Runs only when the Picasso call returns without throwing. If it throws, the
                // empty catch leaves this avatar hidden.
                holder.profileImage1.setVisibility(View.VISIBLE);

            } catch (Exception e) {
            }
            if (item.getUser_chat().getMembers().size() > 1) {
                member = item.getUser_chat().getMembers().get(1);
                try {
                    Picasso.with(mContext).load(member.getAvatar_url()).placeholder(R.drawable.default_profile)
                            .error(R.drawable.default_profile).transform(new CircularTransformation())
                            .into(holder.profileImage2);
                    holder.profileImage2.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                }
            }

            if (item.getUser_chat().getMembers() != null) {
                // Uses getMembers_count rather than the list size. For example, a count of 5 shows
                // "3" with the plus sign, while a count of 2 or less keeps both hidden.
                int numOfAdditionalMembers = item.getUser_chat().getMembers_count() - 2;
                if (numOfAdditionalMembers > 0) {
                    holder.numOfAddlMembers.setVisibility(View.VISIBLE);
                    holder.numOfAddlMembers.setText(String.valueOf(numOfAdditionalMembers));
                    holder.plusSign.setVisibility(View.VISIBLE);
                }
            }
        }
        // The latest-message views are reset for the same recycling reason as the header views
        // above.
        holder.profileImage4.setVisibility(View.GONE);
        holder.lastMessage.setVisibility(View.GONE);
        holder.imageMessage.setVisibility(View.GONE);
        holder.emojiMessage.setVisibility(View.GONE);
        holder.lastMessageFrame.setVisibility(View.GONE);

        // An exception before profileImage4 is shown, such as one from a missing latest message or
        // sender, leaves the whole preview hidden. One thrown later keeps whatever was already
        // made visible.
        try {
            User sender = item.getUser_chat().getLatest_message().getUser();
            holder.profileImage4.setVisibility(View.VISIBLE);

            // An empty avatar URL becomes null, because Picasso rejects an empty path string but
            // treats null as no image and shows the placeholder.
            Picasso.with(mContext).load(TextUtils.isEmpty(sender.getAvatar_url()) ? null : sender.getAvatar_url()).placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile).transform(new CircularTransformation())
                    .into(holder.profileImage4);

            // The same pixel size from the chat_image_radius dimension is passed as both
            // RoundedTransformation arguments.
            int radius = mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_radius);
            Message message = item.getUser_chat().getLatest_message();
            // The preview goes in priority order: text, then full image, then emoji. A message
            // with both contents and an image shows only the text, and one with none of the three
            // leaves the frame hidden.
            if (!TextUtils.isEmpty(message.getContents())) {
                holder.lastMessageFrame.setVisibility(View.VISIBLE);
                holder.lastMessage.setText(message.getContents());
                holder.lastMessage.setVisibility(View.VISIBLE);

            } else if (!TextUtils.isEmpty(message.getFull_image_url())) {
                holder.lastMessageFrame.setVisibility(View.VISIBLE);
                holder.imageMessage.setVisibility(View.VISIBLE);

                Picasso.with(mContext).load(message.getFull_image_url()).placeholder(R.drawable.default_profile)
                        .error(R.drawable.default_profile).transform(new RoundedTransformation(radius, radius))
                        .into(holder.imageMessage);
            } else if (message.getEmoji() != null && !TextUtils.isEmpty(message.getEmoji().getImage_url())) {
                holder.lastMessageFrame.setVisibility(View.VISIBLE);
                holder.emojiMessage.setVisibility(View.VISIBLE);

                Picasso.with(mContext).load(message.getEmoji().getImage_url()).into(holder.emojiMessage);
            }
        } catch (Exception e) {
        }
        // Only on API 19 and above does the front view get list_selector as its foreground
        // drawable. Older versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API19
            holder.swipeListFrontView.setForeground(mContext.getResources().getDrawable(
                    R.drawable.list_selector));
        }
        return convertView;
    }

    /**
     * The constructor fills the annotated fields through ButterKnife. data is replaced on each
     * getView and is what the click listeners report.
     */
    static class ViewHolder {
        @InjectView(R.id.title) TextView title;
        @InjectView(R.id.number_of_messages_text_view) TextView numberOfMessages;
        @InjectView(R.id.last_activity_text_view) TextView lastActivity;
        @InjectView(R.id.profile_image1) ImageView profileImage1;
        @InjectView(R.id.profile_image2) ImageView profileImage2;
        @InjectView(R.id.profile_image4) ImageView profileImage4;

        @InjectView(R.id.last_message) TextView lastMessage;
        @InjectView(R.id.last_image_message) ImageView imageMessage;
        @InjectView(R.id.last_emoji_message) ImageView emojiMessage;
        @InjectView(R.id.last_message_frame) View lastMessageFrame;

        @InjectView(R.id.additional_members_text_view) TextView numOfAddlMembers;
        @InjectView(R.id.plus_sign) ImageView plusSign;
        @InjectView(R.id.hide_text_view_frame) View hideTextView;
        @InjectView(R.id.remove_text_view_frame) View removeTextView;
        @InjectView(R.id.swipelist_frontview) FrameLayout swipeListFrontView;

        public User_chat_state data;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Climbs the parent chain from v to the first view whose tag is a ViewHolder. The hide and
     * remove controls reach the row tagged in getView, and any clicked view must lie inside such a
     * row.
     */
    private ViewHolder findViewHolder(View v) {
        if (v.getTag() instanceof ViewHolder) {
            return (ViewHolder) v.getTag();
        }

        return findViewHolder((View) v.getParent());
    }

    /**
     * Both callbacks receive the entry bound to the clicked row at the moment of the click.
     */
    public interface SwipeActionListener {

        public void onRemoveClicked(User_chat_state user_chat_state);

        public void onHideClicked(User_chat_state user_chat_state);
    }
}
