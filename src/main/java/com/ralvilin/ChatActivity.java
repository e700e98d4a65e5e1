package com.ralvilin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;

import com.ralvilin.fragment.ChatFragment;
import com.ralvilin.interfaces.ImagePicker;
import com.ralvilin.util.MediaStoreUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hosts ChatFragment for the chat in the "extraChatId", "extraChannel" and "extraTitle" extras.
 * ChatSettingsFragment replaces it in R.id.container on the back stack. A picked image is
 * decoded here and handed to ChatFragment.postImage.
 */
public class ChatActivity extends BaseFragmentActivity implements ImagePicker {

	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setTitle(getIntent().getStringExtra("extraTitle"));

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if (savedInstanceState == null) {
			ChatFragment fragment = ChatFragment.newInstance(
					getIntent().getStringExtra("extraChatId"),
					getIntent().getStringExtra("extraChannel"));
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment, ChatFragment.class.getSimpleName())
					.commit();
		}
	}

	/**
	 * Up leaves the chat settings if they are open, otherwise the chat.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home
				&& getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void pickImage() {
		startActivityForResult(MediaStoreUtils.getPickImageIntent(this), PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancel, or an image that cannot be read, sends nothing.
		if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
			Bitmap bitmap;
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				return;
			}

			ChatFragment fragment = (ChatFragment) getSupportFragmentManager()
					.findFragmentByTag(ChatFragment.class.getSimpleName());
			if (fragment != null && bitmap != null) {
				fragment.postImage(bitmap);
			}
		}
	}
}
