/*
 * Shows each Emoji as a row holding only its image, which Picasso loads from the emoji's image
 * URL. When no recycled row is offered, getView inflates emoji_list_item through an inflater
 * fetched once in the constructor. It keeps the ViewHolder as the row's tag.
 */
package com.ralvilin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvilin.R;
import com.ralvilin.model.Emoji;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EmojiListAdapter extends ArrayAdapter<Emoji> {

	static class ViewHolder {
		
		@InjectView(R.id.emoji_image)
		ImageView emojiImage;
		
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	private Context mContext;
	private LayoutInflater mInflater;
	
	public EmojiListAdapter(Context context, List<Emoji> items) {
		super(context, 0, items);
		mContext = context;
		mInflater = ((LayoutInflater)mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse any given ViewHolder if one is provided
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.emoji_list_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		// Set data for viewHolder
        Emoji emoji = getItem(position);
        
        try {
			// Picasso ties each request to its target ImageView, so a newer request for the same
			// recycled view supersedes an older one and a slow earlier load does not land on this
			// row.
			Picasso.with(mContext).load(emoji.getImage_url()).into(viewHolder.emojiImage);
		} catch (Exception e) {
			// A recycled row shows no image rather than the previous emoji.
			Picasso.with(mContext).cancelRequest(viewHolder.emojiImage);
			viewHolder.emojiImage.setImageDrawable(null);
		}
        
		return convertView;
	}
}
