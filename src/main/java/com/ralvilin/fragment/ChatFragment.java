/*
 * Shows one chat's message list with live updates, a text box, an image picker hook and a sliding
 * emoji panel, all inside a list fragment. onCreate builds a Pusher client and reads the chat id
 * and channel from the arguments, and onCreateView binds the views and fetches the emoji groups.
 * onResume loads the chat state, opens the realtime connection and subscribes to the channel;
 * onPause tears both down. Once the connection reports CONNECTED, the user is refreshed and the
 * history is loaded through loadMessages into handleNewMessages, which filters blocked senders,
 * sorts the messages and replaces the adapter. Pushed new-message and is-typing events then change
 * that adapter on the UI thread, and scrolling to the top fetches older pages.
 */
package com.ralvilin.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralvilin.RalviLinApplication;
import com.ralvilin.FullImageActivity;
import com.ralvilin.InviteUsersActivity;
import com.ralvilin.R;
import com.ralvilin.adapter.ChatAdapter;
import com.ralvilin.adapter.EmojiListAdapter;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.interfaces.ImagePicker;
import com.ralvilin.model.Chat;
import com.ralvilin.model.Chat_state;
import com.ralvilin.model.ClassChat;
import com.ralvilin.model.Class_chat_state;
import com.ralvilin.model.Emoji;
import com.ralvilin.model.EmojiGroup;
import com.ralvilin.model.Friends;
import com.ralvilin.model.Member;
import com.ralvilin.model.Message;
import com.ralvilin.model.User;
import com.ralvilin.model.User_chat_state;
import com.ralvilin.util.CircularTransformation;
import com.ralvilin.util.Util;
import com.ralvilin.widget.TwoWayAdapterView;
import com.ralvilin.widget.TwoWayGridView;
import com.google.gson.Gson;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ChatFragment extends BaseListFragment
		implements AbsListView.OnScrollListener, ChatAdapter.ChatAdapterListener {

	/**
	 * Argument keys written by newInstance and read back in onCreate; BUNDLE_CHAT_ID is also the
	 * extra key passed to InviteUsersActivity.
	 */
	private static final String BUNDLE_CHAT_ID = "chatId";
	private static final String BUNDLE_CHANNEL = "channel";
	/**
	 * Event names bound on the chat's channel in onResume.
	 */
	private static final String EVENT_NEW_MESSAGE = "new-message";
	private static final String EVENT_IS_TYPING = "is-typing";
	/**
	 * How long a typing row stays in the list: after 30000 ms a delayed runnable removes the
	 * newest typing row.
	 */
	private static final long IS_TYPING_TIME_WINDOW_IN_MILLISECONDS = 30000;

	/**
	 * Chat id kept as a string. It is parsed with Integer.parseInt for the visible-chat marker,
	 * the chat-state call and the join call, so a non-numeric id throws NumberFormatException
	 * there.
	 */
	private String mChatId;
	private String mTitle;
	/**
	 * Assigned only in handleNewMessages, so it is null until the first load succeeds. Paging
	 * appends older messages to its list, and the settings screen and join tracking read it.
	 */
	private Chat mChat;
	/**
	 * Boxed so that null means membership is not yet known; onCreateOptionsMenu skips refreshMenu
	 * while it is null, which avoids unboxing a null.
	 */
	private Boolean mIsMember;
	private Pusher mPusher;
	/**
	 * Bound to the connection in onResume and unbound in onPause, so each connect loads once.
	 */
	private ConnectionEventListener mConnectionListener;
	/**
	 * The menu items exist only after onCreateOptionsMenu has run; refreshMenu checks mInviteItem
	 * for null before touching either item.
	 */
	private MenuItem mInviteItem;
	private MenuItem mJoinItem;
	/**
	 * True while the emoji panel is slid up. sendEmojiButtonOnclick flips it, and onResume pushes
	 * the grid offscreen only while it is false.
	 */
	private boolean mIsEmojiWindowOpen = false;
	private String mChannelKey;
	private long lastIsTypingMessageSent = 0;
	/**
	 * Pixel height of the emoji container, used as the distance for every slide in both
	 * directions.
	 */
	private float mEmojiGridHeight;
	private List<EmojiGroup> mEmojiGroups;
	/**
	 * Selects which of the up to four emoji groups fills the grid. Incoming emoji messages are
	 * matched only against this group's emojis.
	 */
	private int mCurrentEmojiGroupIndex = 0;
	/**
	 * Lets only one older-page request run at a time. Both callbacks clear it, but only while the
	 * fragment is still attached.
	 */
	private boolean mIsLoadingNewMessagesOnScroll = false;

	/**
	 * The chat id and channel go into the arguments Bundle, which the fragment framework keeps
	 * across recreation; onCreate reads them back.
	 */
	public static ChatFragment newInstance(String chatId, String channel) {
		ChatFragment f = new ChatFragment();
		Bundle args = new Bundle();
		args.putString(BUNDLE_CHANNEL, channel);
		args.putString(BUNDLE_CHAT_ID, chatId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The realtime host comes from the settings; the defaults are the Pusher service's own.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The client is built once per fragment instance but is connected on every resume and
		// disconnected on every pause.
		mPusher = new Pusher("YOUR_PUSHER_APP_KEY", new PusherOptions()
				.setHost(prefs.getString("PREFS_PUSHER_HOST", "ws.pusherapp.com"))
				.setWsPort(prefs.getInt("PREFS_PUSHER_WS_PORT", 80))
				.setEncrypted(prefs.getBoolean("PREFS_PUSHER_ENCRYPTED", true)));

		mChannelKey = getArguments().getString(BUNDLE_CHANNEL);
		mChatId = getArguments().getString(BUNDLE_CHAT_ID);
		// Read once, in pixels. Opening and closing the panel move by this same amount, so a close
		// exactly undoes an open.
		mEmojiGridHeight = getResources().getDimensionPixelSize(R.dimen.emoji_grid_container_height);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);

		// Must run before the listeners below, because it fills mText, mSubmitTextButton and the
		// emoji views they use.
		ButterKnife.inject(this, view);

		mText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Runs after every edit. The send button is enabled only while the box holds text, and
			// each edit that leaves text posts a typing event, so clearing the box after a send
			// posts none.
			@Override
			public void afterTextChanged(Editable s) {
				mSubmitTextButton.setEnabled(mText.getText().length() > 0);

				if (mText.getText().length() > 0) {
					postIsTypingEvent();
				}
			}
		});

		// Emoji groups load asynchronously; until success runs, mEmojiGroups stays null and
		// setEmojis does nothing.
		RalviLinClient.getEmojiGroups(getActivity(), new Callback<List<EmojiGroup>>() {
			@Override
			public void success(List<EmojiGroup> emojiGroups, Response response) {
				// The callback can arrive after the fragment has detached; a null getActivity()
				// then skips all view work.
				if (getActivity() != null) {
					mEmojiGroups = emojiGroups;
					// Only the first four groups get an icon, one per fixed image view. Further
					// groups are fetched but have no tab.
					for (int i = 0; i < mEmojiGroups.size(); i++) {
						EmojiGroup group = mEmojiGroups.get(i);
						switch (i) {
							case 0:
								// A failing icon load is swallowed, so one bad image does not stop
								// the remaining icons.
								try {
									Picasso.with(getActivity()).load(group.getImage_url()).into(mEmojiGroupImageView0);
								} catch (Exception ex) {
									// do nothing
								}
								break;
							case 1:
								try {
									Picasso.with(getActivity()).load(group.getImage_url()).into(mEmojiGroupImageView1);
								} catch (Exception ex) {
									// do nothing
								}
								break;
							case 2:
								try {
									Picasso.with(getActivity()).load(group.getImage_url()).into(mEmojiGroupImageView2);
								} catch (Exception ex) {
									// do nothing
								}
								break;
							case 3:
								try {
									Picasso.with(getActivity()).load(group.getImage_url()).into(mEmojiGroupImageView3);
								} catch (Exception ex) {
									// do nothing
								}
								break;
							default:
								break;
						}
					}

					// Disables the frames that have no group, so they take no clicks. For example,
					// with two groups i runs 2 and 3, and frames 2 and 3 are disabled.
					for (int i = mEmojiGroups.size(); i < 4; i++) {
						switch (i) {
							case 0:
								mEmojiGroupFrame0.setEnabled(false);
								break;
							case 1:
								mEmojiGroupFrame1.setEnabled(false);
								break;
							case 2:
								mEmojiGroupFrame2.setEnabled(false);
								break;
							case 3:
								mEmojiGroupFrame3.setEnabled(false);
								break;
							default:
								break;
						}
					}

					// Fills the grid with the currently selected group, which is index 0 on first
					// load.
					setEmojis();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no divider and a transparent selector, rows show no separators and no press
		// highlight.
		getListView().setDivider(null);
		getListView().setSelector(android.R.color.transparent);
		// Starts with an empty adapter so the list exists before any messages arrive;
		// handleNewMessages later replaces it with an adapter over the chat's messages.
		setListAdapter(new ChatAdapter(getActivity(), new ArrayList<Message>(),
				mUserDatabaseSvc.getUser().getId(), this));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Marks this chat as the one on screen; onStop clears the mark.
		RalviLinApplication.get().setVisibleChat(Integer.parseInt(mChatId));

		updateChatMetaInfo();

		getListView().setOnScrollListener(this);

		// While the panel is closed, the grid container is moved down by its own height once
		// layout gives the view a size, which places it below the visible area. The listener then
		// removes itself so later layouts do not move it again.
		if (!mIsEmojiWindowOpen && getView().getViewTreeObserver() != null) {
			getView().getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int viewHeight = getView().getHeight();

							if (viewHeight > 0) {
								// A duration of 0 applies the offset at once, with no visible
								// slide.
								mEmojiGridContainer.animate().translationY(mEmojiGridHeight).setDuration(0);

								// removeOnGlobalLayoutListener exists from API 16; earlier
								// versions only have the older spelling.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
								} else {
									getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}
							}
						}
					});
		}

		// ConnectionState.ALL delivers every state change, but only CONNECTED does any work. The
		// user record is refreshed first, so loadMessages filters with the latest blocked list.
		// The listener is stored so that onPause can unbind this same instance.
		mPusher.connect(mConnectionListener = new ConnectionEventListener() {
			@Override
			public void onConnectionStateChange(ConnectionStateChange change) {
				if (ConnectionState.CONNECTED == change.getCurrentState()) {
					if (getActivity() != null) {
						RalviLinClient.refreshUser(getActivity(), mUserDatabaseSvc.getUser().getId(),
								new Callback<User>() {
									@Override
									public void success(User user, Response response) {
										mUserDatabaseSvc.update(user);
										loadMessages();
									}

									// A failed refresh skips loadMessages, so the list keeps its
									// previous content until the next connect.
									@Override
									public void failure(RetrofitError error) {

									}
								});
					}
				}
			}

			@Override
			public void onError(String message, String code, Exception e) {

			}
		}, ConnectionState.ALL);

		// Any failure while subscribing or binding is swallowed, which leaves the chat without
		// live events for this resume.
		try {
			Channel channel = mPusher.subscribe(mChannelKey);
			channel.bind(EVENT_NEW_MESSAGE, new SubscriptionEventListener() {

				@Override
				public void onEvent(String channel, String event, final String data) {
					if (getActivity() != null) {
						// Posting to the list view runs the JSON parse and the adapter changes on
						// the UI thread, whichever thread delivered the event.
						getListView().post(new Runnable() {
							@Override
							public void run() {
								mProgressBarFrame.setVisibility(View.GONE);
								mSubmitTextButton.setEnabled(mText.getText().length() > 0);
								Gson gson = new Gson();
								final Message message = gson.fromJson(data, Message.class);

								// check if its a blocked user
								User usr = mUserDatabaseSvc.getUser();
								// Messages from a blocked sender are dropped before the list is
								// touched; a null message, sender or sender id skips the match and
								// falls through.
								for (User blockedUser : usr.getBlocked_users()) {
									if (message != null &&
											message.getUser() != null &&
											message.getUser().getId() != null &&
											blockedUser.getId().intValue() == message.getUser().getId().intValue()) {
										return;
									}
								}

								// An arriving message replaces a trailing typing row. Only the
								// last item is checked, so a typing row further up stays.
								final ChatAdapter adapter = (ChatAdapter) getListAdapter();
								if (adapter.getCount() > 0) {
									int lastPos = adapter.getCount() - 1;
									Message lastMessage = adapter.getItem(lastPos);
									if (!TextUtils.isEmpty(lastMessage.getIsTypingMsg())) {
										adapter.remove(lastMessage);
									}
								}

								// The pushed emoji carries only its id. Its image URL is copied
								// from the current group's matching emoji, so an emoji from
								// another group keeps whatever URL it arrived with.
								if (message != null && message.getEmoji() != null &&
										mEmojiGroups != null && mEmojiGroups.size() > mCurrentEmojiGroupIndex) {
									for (Emoji emoji : mEmojiGroups.get(mCurrentEmojiGroupIndex).getEmojis()) {
										if (message.getEmoji().getId().intValue() == emoji.getId().intValue()) {
											message.getEmoji().setImage_url(emoji.getImage_url());
											break;
										}
									}
								}

								// Image messages are added after a 2500 ms delay and others at
								// once; both then scroll to the new last row.
								if (message != null && !TextUtils.isEmpty(message.getFull_image_url())) {
									getListView().postDelayed(new Runnable() {
										@Override
										public void run() {
											adapter.addAll(message);
											getListView().smoothScrollToPosition(getListAdapter().getCount() - 1);
										}
									}, 2500);
								} else {
									adapter.addAll(message);
									getListView().smoothScrollToPosition(getListAdapter().getCount() - 1);
								}

								// Marks the message as read on a background thread. Any failure is
								// swallowed, including a null mChat before the first load.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											RalviLinClient.updateReadMessage(getActivity(), mChat.getId(), message.getId());
										} catch (Exception ex) {
											// do nothing
										}
									}
								}).start();
							}
						});
					}
				}
			});

			// The typing handler keeps at most one typing row at the end of the list and updates
			// it in place.
			channel.bind(EVENT_IS_TYPING, new SubscriptionEventListener() {
				@Override
				public void onEvent(String channel, String event, final String data) {
					if (getActivity() != null) {
						getListView().post(new Runnable() {
							@Override
							public void run() {
								Gson gson = new Gson();
								final Message message = gson.fromJson(data, Message.class);

								// check if its a blocked user
								User usr = mUserDatabaseSvc.getUser();
								for (User blockedUser : usr.getBlocked_users()) {
									if (message != null &&
											message.getUser() != null &&
											message.getUser().getId() != null &&
											blockedUser.getId().intValue() == message.getUser().getId().intValue()) {
										return;
									}
								}

								// Typing events from the current user are ignored.
								if (message.getUser().getId().intValue() != mUserDatabaseSvc.getUser().getId().intValue()) {
									final ChatAdapter adapter = (ChatAdapter) getListAdapter();
									// lastPos is -1 when the list is empty; lastMessage then stays
									// null and a new typing row is added at position 0.
									final int lastPos = adapter.getCount() - 1;
									Message lastMessage = null;

									if (adapter.getCount() > 0) {
										lastMessage = adapter.getItem(lastPos);
									}

									if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getIsTypingMsg())) {
										lastMessage
												.getUsersTyping()
												.add(message.getUser().getId());
									}

									// When the last row is already a typing row, the new typist joins
									// its set of distinct typing users, the row's own one included.
									// With more than one the row shows a count: "3 users are typing...".
									if (lastMessage != null && lastMessage.getUsersTyping().size() > 1) {
										lastMessage.setIsTypingMsg(lastMessage.getUsersTyping().size() + " users are typing...");
										adapter.notifyDataSetChanged();
									} else if (lastMessage == null || TextUtils.isEmpty(lastMessage.getIsTypingMsg())) {
										message.setIsTypingMsg(message.getUser().getFirst_name() + " is typing...");
										message.getUsersTyping().add(message.getUser().getId());
										adapter.addAll(message);
										getListView().smoothScrollToPosition(lastPos + 1);
										// After the window, the newest typing row is removed,
										// whoever it now stands for.
										getListView().postDelayed(new Runnable() {
											@Override
											public void run() {
												ChatAdapter adapter = (ChatAdapter) getListAdapter();
												int pos = adapter.getCount() - 1;
												// Walks back from the last row to the first one that
												// has typing text; if none is left, pos reaches -1
												// and nothing is removed.
												while (pos >= 0) {
													Message msgFromList = adapter.getItem(pos);
													if (TextUtils.isEmpty(msgFromList.getIsTypingMsg())) {
														pos--;
													} else {
														adapter.remove(msgFromList);
														try {
															getListView().requestLayout();
														} catch (Exception ex) {
															// do nothing
														}
														break;
													}
												}
											}
										}, IS_TYPING_TIME_WINDOW_IN_MILLISECONDS);
									}
								}
							}
						});
					}
				}
			});
		} catch (Exception ex) {
			// do nothing
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging starts only when scrolling settles with the first row visible, no page is in
		// flight and the fragment is attached.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getFirstVisiblePosition() == 0 && !mIsLoadingNewMessagesOnScroll && getActivity() != null) {
				ChatAdapter adapter = (ChatAdapter) view.getAdapter();
				// An empty list has no oldest message to page from, so nothing is fetched.
				if (adapter.getCount() == 0) {
					return;
				}

				mIsLoadingNewMessagesOnScroll = true;
				Message message = adapter.getItem(0);
				// The oldest shown message's creation time is sent as the before cursor; without
				// one, the current time is used.
				SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss Z");
				String before = sdf.format(message != null && message.getCreated_at() != null ? message.getCreated_at() : new Date());
				mProgressBarFrame.setVisibility(View.VISIBLE);
				RalviLinClient.getMessages(getActivity(), mChatId, before, new Callback<Chat>() {
					@Override
					public void success(Chat chat, Response response) {
						if (getActivity() != null) {
							int currentSize = getListAdapter().getCount();
							if (mChat != null && mChat.getMessages() != null) {
								// Older messages are appended to mChat's list, and
								// handleNewMessages re-filters and re-sorts the whole list and
								// builds a new adapter.
								mChat.getMessages().addAll(chat.getMessages());
								handleNewMessages(mChat, false);
								// Keeps the reader's place. For example, with 20 rows before the
								// fetch and 35 after, the selection goes to 15, the row that was
								// on top before. The value is clamped to 0 if filtering shrank the
								// count.
								int nextIndex = getListAdapter().getCount() - currentSize;
								if (nextIndex < 0) {
									nextIndex = 0;
								}
								try {
									getListView().setSelection(nextIndex);
								} catch (Exception ex) {
									// do nothing
								}
							}

							mIsLoadingNewMessagesOnScroll = false;
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (getActivity() != null) {
							// On failure the settings button is hidden and the empty text is set,
							// even though earlier rows may still be shown.
							chatSettingsButton.setVisibility(View.INVISIBLE);
							mProgressBarFrame.setVisibility(View.GONE);
							mEmptyTextView.setText(getString(R.string.no_messages));
							Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
							mIsLoadingNewMessagesOnScroll = false;
						}
					}
				});
			}
		}
	}

	@Override
	public void onStop() {
		// Clears the on-screen chat mark set in onResume.
		RalviLinApplication.get().setVisibleChat(null);
		super.onStop();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only this fragment's items in the menu.
		menu.clear();
		inflater.inflate(R.menu.menu_fragment_chat, menu);
		mJoinItem = menu.findItem(R.id.menu_join);
		mInviteItem = menu.findItem(R.id.menu_invite);
		// Both items stay hidden until membership is known; if the chat state has already arrived,
		// refreshMenu shows the right item now.
		mJoinItem.setVisible(false);
		mInviteItem.setVisible(false);
		if (mIsMember != null) {
			refreshMenu();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_invite:
				Intent intent = new Intent(getActivity(), InviteUsersActivity.class);
				intent.putExtra(BUNDLE_CHAT_ID, mChatId);
				startActivity(intent);
				break;
			case R.id.menu_join:
				// Analytics tracking is best-effort: a null mChat or missing class data only skips
				// the event.
				try {
					JSONObject props = new JSONObject();
					props.put("class", mChat.getClass_section().getKlass().getFull_name());
					RalviLinApplication.get().getMixpanelAPI().track("Join Class Chat", props);
				} catch (Exception e) {
					// do nothing
				}

				// Adds only the current user. On success the text input appears and Join gives way
				// to Invite.
				RalviLinClient.addParticipantsToChat(getActivity(),
						Integer.parseInt(mChatId),
						new Integer[]{ mUserDatabaseSvc.getUser().getId() },
						new Callback<ClassChat>() {
							@Override
							public void success(ClassChat classChat, Response response) {
								if (getActivity() != null) {
									mIsMember = true;
									mTextMessageFrame.setVisibility(View.VISIBLE);
									mJoinItem.setVisible(false);
									mInviteItem.setVisible(true);
								}
							}

							@Override
							public void failure(RetrofitError error) {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
								}
							}
						});
				break;
		}
		// Both handled items still fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Unsubscribing and disconnecting sit in separate try blocks, so a failure in the first
		// still lets the second unbind and close the connection.
		try {
			mPusher.unsubscribe(mChannelKey);
		} catch (Exception e) {
			// do nothing
		}

		try {
			mPusher.getConnection().unbind(ConnectionState.ALL, mConnectionListener);
			mPusher.disconnect();
		} catch (Exception e) {
			// do nothing
		}

		super.onPause();
	}

	@Override
	public void onImageClicked(View view, Message message) {
		// Prefers the full image URL and falls back to the thumbnail; with neither, nothing opens.
		if (message != null) {
			String url = message.getFull_image_url();
			if (TextUtils.isEmpty(url)) {
				url = message.getThumb_image_url();
			}
			if (!TextUtils.isEmpty(url)) {
				Intent i = new Intent(getActivity(), FullImageActivity.class);
				i.putExtra(FullImageActivity.EXTRA_URL, url);
				i.putExtra(FullImageActivity.EXTRA_TITLE, mTitle);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// On API 16 and up the viewer opens with a thumbnail scale-up from the tapped
					// view. The bitmap is a new ARGB_8888 bitmap of the view's size, not a copy of
					// its pixels.
					Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, bitmap, 0, 0);
					Bundle b = options.toBundle();
					getActivity().startActivity(i, b);
				} else {
					startActivity(i);
				}
			}
		}
	}

	@Override
	public void onProfileImageClicked(Message message) {
		// Uses the full avatar when present, otherwise the thumbnail.
		String imageUrl = message.getUser().getAvatar_url();
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = message.getUser().getAvatar_thumb_url();
		}
		ProfileDialogFragment f = ProfileDialogFragment.newInstance(
				message.getUser().getId(),
				imageUrl,
				message.getUser().getFirst_name(),
				message.getUser().getLast_name(),
				message.getUser().getUsername(),
				message.getUser().getEmail());

		// Adding and blocking are both server calls. Blocking stores the returned user, so later
		// loads and pushed events filter with its updated blocked list.
		f.setOnSubmitListener(new ProfileDialogFragment.OnSubmitListener() {
			@Override
			public void onAddContact(Integer userId) {
				RalviLinClient.addFriend(getActivity(), new Integer[]{userId}, new Callback<Friends>() {
					@Override
					public void success(Friends friends, Response response) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.added, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
						}
					}
				});
			}

			@Override
			public void onBlockContact(Integer userId) {
				RalviLinClient.blockUser(getActivity(), userId, new Callback<User>() {
					@Override
					public void success(User user, Response response) {
						if (getActivity() != null) {
							mUserDatabaseSvc.update(user);
							Toast.makeText(getActivity(), R.string.blocked, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});

		f.show(getFragmentManager(), ProfileDialogFragment.class.getSimpleName());
	}

	@OnClick(R.id.emoji_group_0_frame)
	public void emojiGroup0OnClick() {
		// Rebuilds the grid only when a different group is picked; tapping the current tab does
		// nothing.
		if (mCurrentEmojiGroupIndex != 0) {
			mCurrentEmojiGroupIndex = 0;
			setEmojis();
		}
	}

	@OnClick(R.id.emoji_group_1_frame)
	public void emojiGroup1OnClick() {
		if (mCurrentEmojiGroupIndex != 1) {
			mCurrentEmojiGroupIndex = 1;
			setEmojis();
		}
	}

	@OnClick(R.id.emoji_group_2_frame)
	public void emojiGroup2OnClick() {
		if (mCurrentEmojiGroupIndex != 2) {
			mCurrentEmojiGroupIndex = 2;
			setEmojis();
		}
	}

	@OnClick(R.id.emoji_group_3_frame)
	public void emojiGroup3OnClick() {
		if (mCurrentEmojiGroupIndex != 3) {
			mCurrentEmojiGroupIndex = 3;
			setEmojis();
		}
	}

	@OnClick(R.id.chat_settings_button)
	public void chatSettingsButtonOnClick() {
		// Replaces the whole container with the settings screen and adds the change to the back
		// stack, so Back returns here. mChat is null until the first load succeeds.
		ChatSettingsFragment f = ChatSettingsFragment.newInstance(mChat);
		getFragmentManager().beginTransaction()
				.replace(R.id.container, f, ChatSettingsFragment.class.getSimpleName())
				.addToBackStack(null)
				.commit();
	}

	@OnClick(R.id.send_image_button)
	public void sendImageButtonOnclick() {
		// The host activity must implement ImagePicker; otherwise the button does nothing.
		if (getActivity() != null && getActivity() instanceof ImagePicker) {
			ImagePicker imagePicker = (ImagePicker) getActivity();
			imagePicker.pickImage();
		}
	}

	@OnClick(R.id.send_emoji_button)
	public void sendEmojiButtonOnclick() {
		// Opening moves the text frame, the grid container and the list up by mEmojiGridHeight
		// together, and closing moves them back down by the same amount, so the three stay
		// aligned.
		int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
		Interpolator interpolator = new AccelerateDecelerateInterpolator();

		if (mIsEmojiWindowOpen) {
			mIsEmojiWindowOpen = false;
			mText.setEnabled(true);
			mTextMessageFrame.animate()
					.translationYBy(mEmojiGridHeight)
					.setDuration(duration)
					.setInterpolator(interpolator);
			mEmojiGridContainer.animate()
					.translationYBy(mEmojiGridHeight)
					.setDuration(duration)
					.setInterpolator(interpolator);
			getListView().animate()
					.translationYBy(mEmojiGridHeight)
					.setDuration(duration)
					.setInterpolator(interpolator);
		} else {
			mIsEmojiWindowOpen = true;
			// The text box is disabled while the panel covers the input area.
			mText.setEnabled(false);
			mTextMessageFrame.animate()
					.translationYBy(-mEmojiGridHeight)
					.setDuration(duration)
					.setInterpolator(interpolator);
			mEmojiGridContainer.animate()
					.translationYBy(-mEmojiGridHeight)
					.setDuration(duration)
					.setInterpolator(interpolator);
			getListView().animate()
					.translationYBy(-mEmojiGridHeight)
					.setDuration(duration)
					.setInterpolator(interpolator);
		}
	}

	@OnClick(R.id.send_text_button)
	public void sendTextButtonOnclick() {
		if (mText.getText().length() != 0) {
			// The button is disabled on send and is enabled again by the next edit with text or by
			// an incoming new-message event.
			mSubmitTextButton.setEnabled(false);
			RalviLinClient.postTextMessage(getActivity(), mChatId, mText.getText());
			Toast.makeText(getActivity(), R.string.sending, Toast.LENGTH_SHORT).show();
			mText.setText("");
		}
	}

	public boolean isEmojiWindowOpen() {
		return mIsEmojiWindowOpen;
	}

	/**
	 * Called on every edit that leaves text in the box; each call posts a typing event.
	 */
	public void postIsTypingEvent() {
		RalviLinClient.postTypingEvent(getActivity(), mChatId);
		if (lastIsTypingMessageSent == 0) {
			lastIsTypingMessageSent = SystemClock.elapsedRealtime();
		}
	}

	public void postImage(final Bitmap bitmap) {
		// Bitmap encoding and upload run off the UI thread, while the toast below shows
		// immediately.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					TypedFile image = Util.createTypedFileFromBitmap(getActivity(), "jpg", bitmap);
					RalviLinClient.postImageMessage(getActivity(), mChatId, image);
				}
			}
		}).start();

		Toast.makeText(getActivity(), R.string.sending, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Membership comes from updateChatMetaInfo, before or after onCreateOptionsMenu; the items are
	 * set once the menu exists.
	 */
	private void refreshMenu() {
		if (mInviteItem != null) {
			mInviteItem.setVisible(mIsMember);
			mJoinItem.setVisible(!mIsMember);
		}
		// This only ever shows the input frame; for a non-member the frame keeps whatever
		// visibility it already has.
		if (mIsMember) {
			mTextMessageFrame.setVisibility(View.VISIBLE);
		}
	}

	private void setEmojis() {
		// The index check skips groups that did not load. For example, with 2 groups index 3
		// leaves the grid as it was.
		if (mEmojiGroups != null && mCurrentEmojiGroupIndex <= mEmojiGroups.size() - 1) {
			mEmojiGrid.setAdapter(new EmojiListAdapter(getActivity(), mEmojiGroups.get(mCurrentEmojiGroupIndex).getEmojis()));
			mEmojiGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
					// Tapping an emoji posts its id as the message content.
					Emoji emoji = (Emoji) parent.getItemAtPosition(position);
					RalviLinClient.postEmojiMessage(getActivity(), mChatId, emoji.getId().toString());
					Toast.makeText(getActivity(), R.string.sending, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void updateChatMetaInfo() {
		if (getActivity() == null) {
			return;
		}

		RalviLinClient.getChatState(getActivity(), Integer.parseInt(mChatId), new Callback<Chat_state>() {
			@Override
			public void success(Chat_state chat_state, Response response) {
				if (getActivity() == null || chat_state == null) {
					return;
				}

				try {
					// The activity's title extra is the fallback title. A class chat state, or
					// failing that a user chat state, overrides it with the first entry's name.
					mTitle = getActivity().getIntent().getStringExtra("extraTitle");
				} catch (Exception ex) {
					mTitle = "";
				}

				// Having either kind of state counts as membership; with neither, mIsMember is
				// false and refreshMenu offers Join.
				mIsMember = true;
				if (chat_state.getClass_chat_states() != null &&
						!chat_state.getClass_chat_states().isEmpty()) {
					// this is a class chat
					mTitle = chat_state.getClass_chat_states().get(0).getChat_name();
				} else if (chat_state.getUser_chat_states() != null &&
						!chat_state.getUser_chat_states().isEmpty()) {
					// this is a user chat
					mTitle = chat_state.getUser_chat_states().get(0).getChat_name();
				} else {
					mIsMember = false;
				}

				refreshMenu();
				getActivity().setTitle(mTitle);
			}

			@Override
			public void failure(RetrofitError error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * skipToLatest jumps to the newest row on a full load; paging passes false and restores its
	 * own position.
	 */
	private void handleNewMessages(Chat chat, boolean skipToLatest) {
		if (getActivity() == null || chat == null) {
			return;
		}

		mProgressBarFrame.setVisibility(View.GONE);
		mChat = chat;
		chatSettingsButton.setVisibility(View.VISIBLE);

		User usr = mUserDatabaseSvc.getUser();
		// The iterator's remove deletes blocked senders' messages from the chat's own list in
		// place; break ensures remove is called at most once per message.
		for (Iterator<Message> it = chat.getMessages().iterator(); it.hasNext(); ) {
			Message message = it.next();
			for (User blockedUser : usr.getBlocked_users()) {
				if (message != null &&
						message.getUser() != null &&
						message.getUser().getId() != null &&
						blockedUser.getId().intValue() == message.getUser().getId().intValue()) {
					it.remove();
					break;
				}
			}
		}

		// Sorted by Message's natural order; the last element is then read as the newest for the
		// activity line.
		Collections.sort(chat.getMessages());

		PrettyTime p = new PrettyTime();
		if (chat.getMessages() != null && chat.getMessages().size() > 0) {
			Message lastMessage = chat.getMessages().get(chat.getMessages().size() - 1);
			mLastActivityTextView.setText(p.format(lastMessage.getCreated_at()));
		} else {
			// With no messages, the line shows the chat's creation time instead.
			mLastActivityTextView.setText("Started " + p.format(chat.getCreated_at()));
		}

		// Up to two member avatars are shown. members_count minus 2 gives the extra count: 5
		// members shows 3 next to the plus sign.
		if (chat.getMembers() != null && chat.getMembers().size() > 0) {
			Member member = chat.getMembers().get(0);
			try {
				Picasso.with(getActivity())
						.load(member.getAvatar_url())
						.error(R.drawable.default_profile)
						.placeholder(R.drawable.default_profile)
						.transform(new CircularTransformation())
						.into(profileImage1);
				profileImage1.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				// do nothing
			}

			if (chat.getMembers().size() > 1) {
				member = chat.getMembers().get(1);
				try {
					Picasso.with(getActivity())
							.load(member.getAvatar_url())
							.error(R.drawable.default_profile)
							.placeholder(R.drawable.default_profile)
							.transform(new CircularTransformation())
							.into(profileImage2);
					profileImage2.setVisibility(View.VISIBLE);
				} catch (Exception ex) {
					// do nothing
				}
			}

			if (chat.getMembers() != null) {
				int numOfAdditionalMembers = (chat.getMembers_count() - 2);
				if (numOfAdditionalMembers > 0) {
					numOfAddlMembers.setVisibility(View.VISIBLE);
					numOfAddlMembers.setText(String.valueOf(numOfAdditionalMembers));

					plusSign.setVisibility(View.VISIBLE);
				}
			}
		}

		// A new adapter over the chat's list replaces the old one, so rows added only through the
		// old adapter, such as pushed messages, are not carried over.
		setListAdapter(new ChatAdapter(getActivity(), chat.getMessages(),
				mUserDatabaseSvc.getUser().getId(), this));
		if (getView() != null) {
			if (skipToLatest) {
				getListView().setSelection(getListAdapter().getCount() - 1);
			}

			mEmptyTextView.setText(getString(R.string.no_messages));
		}
	}

	/**
	 * Fetches the latest page without a before cursor and passes it to handleNewMessages with
	 * skipToLatest set.
	 */
	private void loadMessages() {
		if (getActivity() == null) {
			return;
		}

		mProgressBarFrame.setVisibility(View.VISIBLE);
		RalviLinClient.getMessages(getActivity(), mChatId, new Callback<Chat>() {

			@Override
			public void success(Chat chat, Response response) {
				handleNewMessages(chat, true);
			}

			@Override
			public void failure(RetrofitError error) {
				if (getActivity() != null) {
					chatSettingsButton.setVisibility(View.INVISIBLE);
					mProgressBarFrame.setVisibility(View.GONE);
					mEmptyTextView.setText(getString(R.string.no_messages));
				}
			}
		});
	}

	/**
	 * Package-private and filled by ButterKnife.inject in onCreateView, so the binder can assign
	 * it directly.
	 */
	@InjectView(android.R.id.list)
	ListView mListView;

	@InjectView(R.id.text_message_edit_text)
	EditText mText;

	@InjectView(R.id.send_text_button)
	FrameLayout mSubmitTextButton;

	@InjectView(R.id.last_activity_text_view)
	TextView mLastActivityTextView;

	@InjectView(R.id.text_frame)
	View mTextMessageFrame;

	@InjectView(R.id.emoji_grid)
	TwoWayGridView mEmojiGrid;

	@InjectView(R.id.emoji_grid_container)
	View mEmojiGridContainer;

	@InjectView(R.id.profile_image1)
	ImageView profileImage1;

	@InjectView(R.id.profile_image2)
	ImageView profileImage2;

	@InjectView(R.id.additional_members_text_view)
	TextView numOfAddlMembers;

	@InjectView(R.id.plus_sign)
	ImageView plusSign;

	@InjectView(R.id.chat_settings_button)
	View chatSettingsButton;

	@InjectView(R.id.emoji_group_0_frame)
	View mEmojiGroupFrame0;

	@InjectView(R.id.emoji_group_1_frame)
	View mEmojiGroupFrame1;

	@InjectView(R.id.emoji_group_2_frame)
	View mEmojiGroupFrame2;

	@InjectView(R.id.emoji_group_3_frame)
	View mEmojiGroupFrame3;

	@InjectView(R.id.emoji_group_0)
	ImageView mEmojiGroupImageView0;

	@InjectView(R.id.emoji_group_1)
	ImageView mEmojiGroupImageView1;

	@InjectView(R.id.emoji_group_2)
	ImageView mEmojiGroupImageView2;

	@InjectView(R.id.emoji_group_3)
	ImageView mEmojiGroupImageView3;
}
