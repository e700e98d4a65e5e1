/*
 * Renders a conversation as rows, using one layout for messages sent by the viewing user (ME) and
 * another for everyone else (OTHERS). getItemViewType decides by comparing the sender id with
 * mUserId. getView reuses or inflates a row, binds it through a ViewHolder kept in the row's tag,
 * and then shows at most one content view: text, full image, emoji image or, for others, a typing
 * status. Images load through Picasso with callbacks that hide the progress bar and, for the last
 * message, select the last row again. Taps on avatars and loaded images go to an optional
 * ChatAdapterListener.
 */
package com.ralvilin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.ralvilin.R;
import com.ralvilin.model.Message;
import com.ralvilin.util.CircularTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * ListView uses view types as indexes into its recycler, so these values must stay within 0 to
     * getViewTypeCount() - 1.
     */
    private static final int OTHERS = 0;
    private static final int ME = 1;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Id of the viewing user. Messages whose sender has this id are drawn with the ME layout.
     */
    private int mUserId;
    private ChatAdapterListener mChatAdapterListener;

    public ChatAdapter(Context context, List<Message> items, int userId, ChatAdapterListener listener) {
        super(context, 0, items);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mUserId = userId;
        mChatAdapterListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // getUser() is read without a null check, so every message must carry a user.
        Message message = getItem(position);
        if (message.getUser().getId() == mUserId) {
            return ME;
        } else {
            return OTHERS;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching OTHERS and ME, so each layout is recycled only into rows of its own
        // type.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder;
        
        if (convertView != null) {
            // A recycled row keeps its tag only when its view id equals the layout resource id for
            // the wanted type. Otherwise a fresh row of the right layout is inflated and given a
            // new holder and avatar listener.
            if((type == OTHERS && convertView.getId() != R.layout.chat_item_others) ||
                    (type == ME && convertView.getId() != R.layout.chat_item_me)){
                switch (type) {
                    case OTHERS:
                        convertView = mInflater.inflate(R.layout.chat_item_others, parent, false);
                        break;
                    case ME:
                    default:
                        convertView = mInflater.inflate(R.layout.chat_item_me, parent, false);
                        break;
                }
                holder = new ViewHolder(convertView);
                // Reads the message at the position passed to the getView call that created this
                // row. It reports only senders other than the viewer, so tapping your own avatar
                // does nothing.
                holder.profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = getItem(position);
                        if (message.getUser().getId() != mUserId && mChatAdapterListener != null) {
                            mChatAdapterListener.onProfileImageClicked(message);
                        }
                    }
                });
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
        } else {
            // No row was offered for recycling: inflate the layout for this type, using the same
            // holder and avatar listener setup as above.
            switch (type) {
                case OTHERS:
                    convertView = mInflater.inflate(R.layout.chat_item_others, parent, false);
                    break;
                case ME:
                default:
                    convertView = mInflater.inflate(R.layout.chat_item_me, parent, false);
                    break;
            }
            holder = new ViewHolder(convertView);
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = getItem(position);
                    if (message.getUser().getId() != mUserId && mChatAdapterListener != null) {
                        mChatAdapterListener.onProfileImageClicked(message);
                    }
                }
            });
            convertView.setTag(holder);
        }
        Message item = getItem(position);
        holder.data = item;
        // Every content view is hidden first, so a recycled row loses what its previous message
        // showed. Only the branch chosen below shows one again.
        holder.textMessage.setVisibility(View.GONE);
        holder.imageMessage.setVisibility(View.GONE);
        holder.emojiMessage.setVisibility(View.GONE);
        // Only OTHERS rows touch chatStatus, because the ME layout may have no such view and the
        // field would then be null.
        if (type == OTHERS) holder.chatStatus.setVisibility(View.GONE);

        // The branch order sets precedence. Text wins over an image URL. The emoji is used only
        // when both are empty. The typing status appears only when all three are absent and the
        // row is from someone else.
        if (!TextUtils.isEmpty(item.getContents())) {
            holder.textMessage.setText(item.getContents());
            holder.textMessage.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.getFull_image_url())) {
            holder.imageMessage.setVisibility(View.VISIBLE);
            try {
                // The progress bar stays visible until one of the two callbacks hides it.
                holder.progressBar.setVisibility(View.VISIBLE);
                // The anonymous Callback needs a final reference to this row's holder.
                final ViewHolder itemHolder = holder;
                Picasso.with(mContext)
                        .load(item.getFull_image_url())
                        .into(holder.imageMessage, new Callback() {
                            @Override
                            public void onSuccess() {
                                itemHolder.progressBar.setVisibility(View.GONE);
                                // Only the image of the last message scrolls the list. For
                                // example, with 10 messages only position 9 does, re-selecting row
                                // 9 after its image has loaded. The cast assumes the parent is an
                                // AbsListView.
                                if (position == getCount() - 1) {
                                    ((AbsListView) parent).setSelection(getCount() - 1);
                                }
                                // The tap listener is attached only after a successful load, and
                                // it sends the tapped view along with the message.
                                itemHolder.imageMessage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Message message = getItem(position);
                                        if (mChatAdapterListener != null) {
                                            mChatAdapterListener.onImageClicked(v, message);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                itemHolder.progressBar.setVisibility(View.GONE);
                                // Logs the failing URL and shows a toast to the user.
                                Log.i(ChatAdapter.class.getSimpleName(), "image url\t" + item.getFull_image_url());
                                Toast.makeText(getContext(), "Failed to load image", Toast.LENGTH_LONG).show();
                                Log.i(ChatAdapter.class.getSimpleName(), "failed to load image");
                            }
                        });
            } catch (Exception ignored) {

            }
        } else if (item.getEmoji() != null && !TextUtils.isEmpty(item.getEmoji().getImage_url())) {
            // Emoji messages reuse the same progress bar and scroll-to-last behaviour as images,
            // but no tap listener is attached to them.
            holder.emojiMessage.setVisibility(View.VISIBLE);
            try {
                holder.progressBar.setVisibility(View.VISIBLE);
                final ViewHolder itemHolder = holder;
                Picasso.with(mContext)
                        .load(item.getEmoji().getImage_url())
                        .into(holder.emojiMessage, new Callback() {
                            @Override
                            public void onSuccess() {
                                itemHolder.progressBar.setVisibility(View.GONE);
                                if (position == getCount() - 1) {
                                    ((AbsListView) parent).setSelection(getCount() - 1);
                                }
                            }

                            @Override
                            public void onError() {
                                itemHolder.progressBar.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "Failed to load image", Toast.LENGTH_LONG).show();
                                Log.i(ChatAdapter.class.getSimpleName(), "failed to load image");
                            }
                        });
            } catch (Exception ignored) {

            }
        }else if (type == OTHERS && !TextUtils.isEmpty(item.getIsTypingMsg())){
            // Shows the typing text in place of message content, only for rows from other users.
            holder.chatStatus.setVisibility(View.VISIBLE);
            holder.chatStatus.setText(item.getIsTypingMsg());
        }

        // The date line joins the sender's first name with PrettyTime's relative form, for example
        // "<first name>, 5 minutes ago". A missing date blanks the line so a recycled row does not
        // keep the old text.
        if (item.getCreated_at() != null) {
            Date date = item.getCreated_at();
            PrettyTime prettyTime = new PrettyTime();
            holder.date.setText(item.getUser().getFirst_name() + ", " + prettyTime.format(date));
        } else {
            holder.date.setText("");
        }

        // The avatar loads for every row of either type. The default picture serves as placeholder
        // and on error, and the image is cropped to a circle.
        try {
            Picasso.with(mContext)
                    .load(item.getUser().getAvatar_thumb_url())
                    .error(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile)
                    .transform(new CircularTransformation())
                    .into(holder.profileImage);
        } catch (Exception ignored) {

        }
        return convertView;
    }

    /**
     * Holds the row's views and the message currently bound to it. chatStatus is optional because
     * only the OTHERS layout is expected to contain it.
     */
    static class ViewHolder {
        @InjectView(R.id.text_message)
        TextView textMessage;
        @InjectView(R.id.image_message)
        ImageView imageMessage;
        @InjectView(R.id.emoji_message)
        ImageView emojiMessage;
        @InjectView(R.id.date)
        TextView date;
        @InjectView(R.id.profile_image)
        ImageView profileImage;
        @InjectView(R.id.image_message_progress_bar)
        View progressBar;
        @InjectView(R.id.chat_status)
        @Optional
        TextView chatStatus;

        public Message data;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Both callbacks run on view clicks. onProfileImageClicked is called only for other users'
     * messages.
     */
    public interface ChatAdapterListener {
        public void onProfileImageClicked(Message message);

        public void onImageClicked(View view, Message message);
    }
}
