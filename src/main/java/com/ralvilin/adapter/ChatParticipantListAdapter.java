/*
 * Lists the members of a chat with their name, student and blocked markers and circular avatar,
 * plus add and block actions that are reported to an optional SwipeActionListener. getView
 * inflates a row only when none is recycled, attaches both action click handlers, and tags the row
 * with a ViewHolder. The holder's data field is rebound to the current Member on every call.
 * Visible actions depend on the member: none on the viewer's own row, unblock for a blocked
 * member, and otherwise block plus add for non-friends. Click handlers walk up to the tagged
 * holder, so they act on the member the row currently shows.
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

public class ChatParticipantListAdapter extends ArrayAdapter<Member> {
    private Context mContext;
    private SwipeActionListener mSwipeActionListener;
    /**
     * Id of the viewing user. Their own row gets no actions.
     */
    private int mUserId;

    public ChatParticipantListAdapter(Context context, List<Member> items, int userId, SwipeActionListener listener) {
        super(context, 0, items);
        mContext = context;
        mSwipeActionListener = listener;
        mUserId = userId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.chat_participant_list_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            // Add is reported for whichever member the row shows at click time.
            holder.addTextViewFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSwipeActionListener != null) {
                        ViewHolder h = findViewHolder(view);
                        mSwipeActionListener.onAddClicked(h.data);
                    }
                }
            });
            holder.blockTextViewFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSwipeActionListener != null) {
                        ViewHolder h = findViewHolder(view);
                        // Block or unblock is chosen from the label's current text rather than
                        // from the member's fields. getView sets that label from is_blocked on
                        // every bind, so the two stay in step.
                        if(h.blockedTextView.getText().equals(view.getResources().getString(R.string.unblock))){
                            mSwipeActionListener.onUnblockClicked(h.data);
                        }else{
                            mSwipeActionListener.onBlockClicked(h.data);
                        }
                    }
                }
            });
            convertView.setTag(holder);
        }
        Member item = getItem(position);
        holder.data = item;
        holder.name.setText(item.getFirst_name() + " " + item.getLast_name());
        holder.type.setVisibility(item.getIs_student() ? View.VISIBLE : View.GONE);
        // A null or 0 is_blocked counts as not blocked, and any other value counts as blocked. The
        // unblock branch below uses the same test.
        holder.blocked.setVisibility(item.getIs_blocked() != null && item.getIs_blocked() != 0 ? View.VISIBLE : View.GONE);
        // A recycled row may have been the user's own row, where the block action was hidden.
        holder.blockTextViewFrame.setVisibility(View.VISIBLE);
        // The null check avoids unboxing a null id before comparing it with the viewer's id.
        if (item.getId()!=null && mUserId == item.getId()) {
            holder.addTextViewFrame.setVisibility(View.GONE);
            holder.blockTextViewFrame.setVisibility(View.GONE);
        }else if(item.getIs_blocked()!=null && item.getIs_blocked()!=0){
            holder.blockedTextView.setText(R.string.unblock);
            holder.addTextViewFrame.setVisibility(View.GONE);
        } else {
            // Add is shown only when is_friend is null or 0. For example, is_friend = 1 hides it.
            // The label is reset to block, because a recycled row may still say unblock.
            holder.addTextViewFrame.setVisibility((item.getIs_friend()==null || item.getIs_friend()==0) ? View.VISIBLE : View.GONE);
            holder.blockedTextView.setText(R.string.block);
        }
        // The avatar uses the default picture as placeholder and on error, cropped to a circle.
        try {
            Picasso.with(mContext)
                    .load(item.getAvatar_url())
                    .error(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile)
                    .transform(new CircularTransformation())
                    .into(holder.profileImage);
        } catch (Exception ignored) {

        }
        return convertView;
    }


    /**
     * Climbs the parent chain from the clicked frame until it reaches the row root tagged in
     * getView, and returns that holder.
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
        @InjectView(R.id.blocked)
        TextView blocked;
        @InjectView(R.id.add_text_view_frame)
        View addTextViewFrame;
        @InjectView(R.id.block_text_view_frame)
        View blockTextViewFrame;
        @InjectView(R.id.blocked_status_text_view)
        TextView blockedTextView;

        /**
         * The member currently shown in this row. Both click handlers read it at click time.
         */
        public Member data;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Receives the member behind each action tap. Unblock is called only when the row's label
     * reads unblock.
     */
    public interface SwipeActionListener {
        public void onAddClicked(Member member);
        public void onBlockClicked(Member member);
        public void onUnblockClicked(Member blockedUser);
    }
}
