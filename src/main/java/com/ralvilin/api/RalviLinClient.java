/*
 * Static wrapper over a Retrofit REST service that covers account setup, profile, class sections,
 * chats, messages, emojis and friends. Each public method calls getHttpService, which builds a
 * fresh OkHttp client, Gson converter and RestAdapter from the default shared preferences, then
 * forwards its arguments to the matching RalviLinService method. Every request is asynchronous,
 * and results come back only through a Retrofit Callback. For a non-null Context,
 * RalviLinRequestInterceptor adds an Authorization header built from the stored auth token. Some
 * methods first convert their arguments, for example joining id collections into comma-separated
 * strings or wrapping text in TypedString parts for multipart bodies.
 */
package com.ralvilin.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralvilin.RalviLinApplication;
import com.ralvilin.model.Chat;
import com.ralvilin.model.Chat_state;
import com.ralvilin.model.ClassChat;
import com.ralvilin.model.EmojiGroup;
import com.ralvilin.model.Friends;
import com.ralvilin.model.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Holds no instance state. All members used by callers are static, and each call rebuilds its own
 * service, so a change to the stored server URL or token applies to the next request.
 */
public class RalviLinClient {

	// Delegates to the platform's standard hostname verification
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	/**
	 * Sent as per_page by getClassChats and getUserChats, so each page request asks for 25 items.
	 */
	public static final int DEFAULT_PAGE_SIZE = 25;

	/**
	 * Builds a new client stack on every call rather than caching one. The base URL and the auth
	 * token are therefore read from preferences each time. A null context falls back to the
	 * built-in server URL and, through the interceptor, sends no Authorization header.
	 */
	private static RalviLinService getHttpService(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);

        // Gson skips transient fields when serialising and deserialising models, so any model
        // field marked transient never reaches or comes from the server.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT).create();

		// The order of the builder steps does not matter. build() needs the server URL to be set,
		// and the converter must be set before create() so that the Callback types receive
		// Gson-parsed models.
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setClient(new OkClient(okHttpClient))
                .setConverter(new GsonConverter(gson))
				.setServer(context == null ? "https://api.example" : PreferenceManager
						.getDefaultSharedPreferences(context).getString("PREFS_SERVER_URL", "https://api.example"))
				.setRequestInterceptor(new RalviLinRequestInterceptor(context))
				.build();

		return restAdapter.create(RalviLinService.class);
	}

	/**
	 * Runs before each request made by the adapter it is attached to. It keeps the Context only to
	 * reach the default shared preferences at request time, so a token saved after the service was
	 * built is still picked up.
	 */
	private static class RalviLinRequestInterceptor implements
			RequestInterceptor {
		Context mContext;

		public RalviLinRequestInterceptor(Context c) {
			mContext = c;
		}

		@Override
		public void intercept(RequestFacade request) {
			// A null context sends the request without an Authorization header.
			if (mContext != null) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				String token = sp.getString("PREFS_AUTH_TOKEN", "");
				// The header value takes the form "Token token=" followed by the stored token,
				// e.g. stored abc123 gives "Token token=abc123".
				token = "Token token=" + token;
				request.addHeader("Authorization", token);
			}
		}

	}

	private interface RalviLinService {

		@POST("/api/v1/users/password")
		void forgotPassword(@Query("username") CharSequence username,
                            Callback<Object> cb);

		/**
		 * The username and password are sent as form fields in the request body under the nested
		 * api_v1_user keys, not in the URL.
		 */
		@FormUrlEncoded
		@POST("/api/v1/users")
		void createUser(@Field("api_v1_user[username]") CharSequence username,
				@Field("api_v1_user[password]") CharSequence password,
                Callback<User> cb);

		/**
		 * On these PUT calls the values travel in the query string, e.g. id 42 and phone 5551234
		 * give /api/v1/users/42/phone?user[phone_number]=5551234.
		 */
		@PUT("/api/v1/users/{id}/phone")
		void verifyPhoneNumber(@Path("id") CharSequence id,
				@Query("user[phone_number]") CharSequence phoneNumber,
                Callback<User> cb);

        @GET("/api/v1/users/{id}")
        void refreshUser(@Path("id") int id, Callback<User> cb);

		@PUT("/api/v1/users/{id}")
		void confirmPhoneNumber(@Path("id") CharSequence id,
				@Query("user[entered_phone_number_confirmation]") CharSequence confirmPin,
                Callback<User> cb);

		@PUT("/api/v1/users/{id}")
		void confirmEmail(@Path("id") CharSequence id,
				@Query("user[entered_email_confirmation]") CharSequence enteredPin,
                Callback<User> cb);

		@PUT("/api/v1/users/{id}/email")
		void verifyEmailAddr(@Path("id") CharSequence id,
				@Query("user[email]") CharSequence email,
                Callback<User> cb);

		@PUT("/api/v1/class_sections/add/{id}")
		void addClass(@Path("id") Integer id, Callback<Object> cb);

		/**
		 * Login sends plain username and password form fields, unlike createUser, which nests them
		 * under api_v1_user.
		 */
		@FormUrlEncoded
		@POST("/api/v1/users/sign_in")
		void login(@Field("username") CharSequence username,
				@Field("password") CharSequence password,
                Callback<User> cb);

		/**
		 * This overload has no email part. updateProfile in the outer class uses it when the email
		 * argument is empty, so no email field is sent at all.
		 */
		@Multipart
		@PUT("/api/v1/users/{id}")
		void updateProfile(
				@Path("id") CharSequence id,
				@Part("user[first_name]") TypedString firstName,
				@Part("user[last_name]") TypedString lastName,
				@Part("user[hide_email]") TypedString hideEmail,
				@Part("user[avatar]") TypedFile image,
                Callback<User> cb);

		@Multipart
		@PUT("/api/v1/users/{id}")
		void updateProfile(
				@Path("id") CharSequence id,
				@Part("user[first_name]") TypedString firstName,
				@Part("user[last_name]") TypedString lastName,
				@Part("user[email]") TypedString email,
				@Part("user[hide_email]") TypedString hideEmail,
				@Part("user[avatar]") TypedFile image,
				Callback<User> cb);

        /**
         * Both search overloads hit the same path. This one sends no q parameter, the next one
         * adds q.
         */
        @GET("/api/v1/class_sections")
        void search(Callback<User> cb);

		@GET("/api/v1/class_sections")
		void search(@Query("q") CharSequence query,
                    Callback<User> cb);

        @GET("/api/v1/class_sections/my")
        void getUser(Callback<User> cb);

		/**
		 * page and per_page are supplied by the outer wrappers, with per_page fixed at
		 * DEFAULT_PAGE_SIZE.
		 */
		@GET("/api/v1/class_chats/class_section/{id}")
		void getClassChats(@Path("id") CharSequence id,
				@Query("page") int page, @Query("per_page") int per_page,
                Callback<ClassChat> cb);

		@GET("/api/v1/chats")
		void getUserChats(@Query("page") int page,
				@Query("per_page") int per_page,
                Callback<ClassChat> cb);

		@POST("/api/v1/class_chats/class_section/{id}")
		void createClassChat(@Path("id") CharSequence id,
				@Query("chat[default_name]") CharSequence default_name,
                Callback<ClassChat> cb);

		/**
		 * users carries the member ids joined with commas by createUserChat.
		 */
		@POST("/api/v1/chats")
		void createUserChat(@Query("chat[default_name]") CharSequence default_name,
				@Query("users") String contacts,
                Callback<ClassChat> cb);

		@GET("/api/v1/chats/{id}/messages")
		void getMessages(@Path("id") CharSequence id, Callback<Chat> cb);

		/**
		 * Same endpoint as the overload above, with an extra before query parameter passed through
		 * unchanged.
		 */
		@GET("/api/v1/chats/{id}/messages")
		void getMessages(@Path("id") CharSequence id, @Query("before") String before, Callback<Chat> cb);

		@GET("/api/v1/chats/{id}/members")
		void getMembers(@Path("id") Integer id, Callback<Chat> cb);

		@POST("/api/v1/chats/{id}/events/typing")
		void postTypingEvent(@Path("id") CharSequence id, Callback<Object> cb);

		/**
		 * Text, image and emoji messages all POST to the same messages path. They differ only in
		 * the multipart part name: message[contents], message[image] or message[emoji_id].
		 */
		@Multipart
		@POST("/api/v1/chats/{id}/messages")
		void postTextMessage(@Path("id") CharSequence id,
				@Part("message[contents]") TypedString body, Callback<Object> cb);

        @PUT("/api/v1/chats/{chatId}/events/read/{message_id}")
        void updateReadMessage(@Path("chatId") Integer chatId,
                           @Path("message_id") Integer messageId, Callback<Object> cb);

		@Multipart
		@POST("/api/v1/chats/{id}/messages")
		void postImageMessage(@Path("id") CharSequence id,
				@Part("message[image]") TypedFile body, Callback<Object> cb);

		@Multipart
		@POST("/api/v1/chats/{id}/messages")
		void postEmojiMessage(@Path("id") CharSequence id,
				@Part("message[emoji_id]") TypedString body, Callback<Object> cb);

		@GET("/api/v1/chats/{id}")
		void getChatState(@Path("id") int id, Callback<Chat_state> cb);

		@GET("/api/v1/emojis")
		void getEmojiGroups(Callback<List<EmojiGroup>> cb);

		/**
		 * enablePush is sent as the caller's string, unconverted, in chat_state[push_enabled].
		 */
		@PUT("/api/v1/chats/{id}/state")
		void updateChatInfo(@Path("id") CharSequence chatId,
				@Query("chat_state[chat_name]") CharSequence chatName,
				@Query("chat_state[push_enabled]") String enablePush,
                Callback<ClassChat> cb);

		/**
		 * user_ids carries the comma-joined id list built by addParticipantsToChat.
		 */
		@PUT("/api/v1/chats/{chatId}/add_members")
		void addParticipantsToChat(@Path("chatId") Integer chatId,
						 @Query("user_ids") String ids,
                         Callback<ClassChat> cb);

		@GET("/api/v1/friends")
		void getFriends(Callback<Friends> cb);

		@GET("/api/v1//chats/{id}/invitable_friends")
		void getInvitableFriends(@Path("id") Integer chatId, Callback<Friends> cb);

		@GET("/api/v1/friends/recommended")
		void getRecommendedFriends(Callback<Friends> cb);

        @POST("/api/v1/friends")
        void addFriend(@Query("ids") String ids, Callback<Friends> cb);

		@POST("/api/v1/users/{id}/block")
		void blockUser(@Path("id") Integer userId, Callback<User> cb);

		@DELETE("/api/v1/users/{id}/block")
		void unblockUser(@Path("id") Integer userId, Callback<User> cb);

		@GET("/api/v1/friends/search")
		void findFriends(@Query("q") CharSequence query,
                         Callback<Friends> cb);

		/**
		 * Unlike findFriends, which puts q in the URL, this call sends q as a form field in the
		 * request body.
		 */
		@FormUrlEncoded
		@POST("/api/v1/friends/search_address_book")
		void findFriendsFromAddrBook(@Field("q") CharSequence query,
                            Callback<Friends> cb);

        @DELETE("/api/v1/friends/{id}")
        void removeFriend(@Path("id") Integer friendId, Callback<Friends> cb);

		@DELETE("/api/v1/chats/{id}/state")
		void leaveChat(@Path("id") Integer chatId, Callback<ClassChat> cb);

		@PUT("/api/v1/chats/{id}/hide")
		void hideChat(@Path("id") Integer chatId, Callback<ClassChat> cb);

        @DELETE("/api/v1/class_sections/{id}")
        void removeClass(@Path("id") Integer id, Callback<User> cb);
	}

	/**
	 * Fire-and-forget. The callback ignores both success and failure, so the caller gets no
	 * outcome and no error.
	 */
	public static void forgotPassword(Context context,
			CharSequence username) {
		RalviLinClient.getHttpService(context).forgotPassword(username,
				new Callback<Object>() {

					@Override
					public void failure(RetrofitError error) {

					}

					@Override
					public void success(Object results, Response response) {
					}

				});
	}

	public static void createUser(Context context, CharSequence username,
			CharSequence password,
            Callback<User> cb) {
		RalviLinClient.getHttpService(context).createUser(username, password,
				cb);
	}

	public static void verifyPhoneNumber(Context context, CharSequence id,
			CharSequence phoneNumber,
            Callback<User> cb) {
		RalviLinClient.getHttpService(context).verifyPhoneNumber(id,
				phoneNumber, cb);
	}

	public static void refreshUser(Context context, int id, Callback<User> cb) {
		getHttpService(context).refreshUser(id, cb);
	}

	public static void confirmPhoneNumber(Context context, CharSequence id,
			CharSequence confirmPin,
            Callback<User> cb) {
		RalviLinClient.getHttpService(context).confirmPhoneNumber(id,
				confirmPin, cb);
	}

	public static void confirmEmail(Context context, CharSequence id,
			CharSequence enteredPin,
            Callback<User> cb) {
		RalviLinClient.getHttpService(context).confirmEmail(id, enteredPin, cb);
	}

	/**
	 * Sends the email through the verifyEmailAddr endpoint, PUT /api/v1/users/{id}/email.
	 */
	public static void addSchoolEmailAddr(Context context, CharSequence id,
			CharSequence email,
            Callback<User> cb) {
		RalviLinClient.getHttpService(context).verifyEmailAddr(id, email, cb);
	}

	public static void addClass(Context context, Integer id, Callback<Object> cb) {
		RalviLinClient.getHttpService(context).addClass(id, cb);
	}

	public static void login(Context context, CharSequence username,
			CharSequence password,
            Callback<User> cb) {
		RalviLinClient.getHttpService(context).login(username, password,
				cb);
	}

	/**
	 * Picks between the two multipart overloads. A null or empty email uses the version without an
	 * email part, and any other value adds user[email]. hideEmail is sent as the text "1" for true
	 * and "0" for false. firstName and lastName are always sent, converted with toString.
	 */
	public static void updateProfile(Context context, CharSequence id,
			CharSequence firstName, CharSequence lastName, CharSequence email,
			boolean hideEmail, TypedFile image,
            Callback<User> cb) {
		if(TextUtils.isEmpty(email))
		RalviLinClient.getHttpService(context).updateProfile(id,
				new TypedString(firstName.toString()),
				new TypedString(lastName.toString()),
				new TypedString(hideEmail ? "1" : "0"), image, cb);
		else
			RalviLinClient.getHttpService(context).updateProfile(id,
					new TypedString(firstName.toString()),
					new TypedString(lastName.toString()), new TypedString(email.toString()),
					new TypedString(hideEmail ? "1" : "0"), image, cb);
	}

    public static void search(Context context,
            Callback<User> cb) {
		RalviLinClient.getHttpService(context)
				.search(cb);

    }

    public static void getUser(Context context,
                              Callback<User> cb) {
        RalviLinClient.getHttpService(context)
                .getUser(cb);

    }

	public static void search(Context context, CharSequence query,
            Callback<User> cb) {
		RalviLinClient.getHttpService(context)
				.search(query, cb);

	}

	/**
	 * pageNumber is passed as given and per_page is fixed, so page 2 asks for items 26 to 50 if
	 * the server counts pages from 1.
	 */
	public static void getClassChats(Context context, String id, int pageNumber,
            Callback<ClassChat> cb) {
		RalviLinClient.getHttpService(context).getClassChats(id,
				pageNumber, DEFAULT_PAGE_SIZE, cb);
	}

	public static void getUserChats(Context context, int pageNumber,
            Callback<ClassChat> cb) {
		RalviLinClient.getHttpService(context).getUserChats(
				pageNumber, DEFAULT_PAGE_SIZE, cb);
	}

	public static void createClassChat(Context context, CharSequence id,
            String default_name, Callback<ClassChat> cb) {
		RalviLinClient.getHttpService(context).createClassChat(id,
				default_name, cb);
	}

	/**
	 * Joins the contact ids into a comma-separated string, records an analytics event with the
	 * participant count, then sends the create request. The order of ids in the string follows the
	 * Set's iteration order.
	 */
	public static void createUserChat(Context context, CharSequence default_name,
									  Set<Integer> contacts, Callback<ClassChat> cb) {
        StringBuilder sb = new StringBuilder();

        // i counts the ids already appended, so a comma goes before every id except the first. For
        // {3, 7, 9} this gives "3,7,9", and an empty set gives an empty string.
        int i = 0;
        for (Integer c : contacts) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(c);
            ++i;
        }

        // Any exception from building or sending the analytics event is swallowed, so a tracking
        // failure never stops the chat from being created.
        try {
            JSONObject properties = new JSONObject();
            // The participant count is sent as a string, e.g. three contacts give "3".
            int size = (contacts == null) ? 1 : contacts.size();
            properties.put("participants", String.valueOf(size));
            RalviLinApplication.get().getMixpanelAPI().track("Create Private Chat", properties);
        } catch (Exception e) {
            // do nothing
        }

		// The request goes out only after tracking has been attempted, whether or not tracking
		// succeeded.
		RalviLinClient.getHttpService(context).createUserChat(default_name,
				sb.toString(), cb);
	}

	public static void getMessages(Context context, CharSequence id,
			Callback<Chat> cb) {
		RalviLinClient.getHttpService(context).getMessages(id, cb);
	}

	/**
	 * Forwards before unchanged as the before query parameter of the messages request.
	 */
	public static void getMessages(Context context, CharSequence id,
									String before, Callback<Chat> cb) {
		RalviLinClient.getHttpService(context).getMessages(id, before, cb);
	}

	public static void getMembers(Context context, Integer id,
			Callback<Chat> cb) {
		RalviLinClient.getHttpService(context).getMembers(id, cb);
	}

	public static void getChatState(Context context, int id,
            Callback<Chat_state> cb) {
		RalviLinClient.getHttpService(context).getChatState(id, cb);
	}

	public static void getEmojiGroups(Context context,
            Callback<List<EmojiGroup>> cb) {
		RalviLinClient.getHttpService(context).getEmojiGroups(cb);
	}

	/**
	 * Fire-and-forget like the other methods that build their own empty Callback. The request is
	 * sent, but success and failure are both dropped.
	 */
	public static void postTypingEvent(Context context, CharSequence id) {
		RalviLinClient.getHttpService(context).postTypingEvent(id,
				new Callback<Object>() {

					@Override
					public void failure(RetrofitError error) {

					}

					@Override
					public void success(Object results, Response response) {
					}
				});
	}

	/**
	 * Wraps the body text in a TypedString so it goes out as the message[contents] multipart part.
	 * The result is discarded.
	 */
	public static void postTextMessage(Context context, CharSequence id,
			CharSequence body) {
		RalviLinClient.getHttpService(context).postTextMessage(id,
				new TypedString(body.toString()),
				new Callback<Object>() {

					@Override
					public void failure(RetrofitError error) {

					}

					@Override
					public void success(Object results, Response response) {
					}

				});
	}

    /**
     * Marks message id as read in chat chatId through a PUT whose path holds both ids. No outcome
     * reaches the caller.
     */
    public static void updateReadMessage(Context context, Integer chatId, Integer id) {
        RalviLinClient.getHttpService(context).updateReadMessage(chatId, id,
                new Callback<Object>() {

                    @Override
                    public void failure(RetrofitError error) {

                    }

                    @Override
                    public void success(Object results, Response response) {
                    }

                });
    }

	/**
	 * The TypedFile is passed straight through as the message[image] part. The response is
	 * ignored.
	 */
	public static void postImageMessage(Context context, CharSequence id,
			TypedFile body) {
		RalviLinClient.getHttpService(context).postImageMessage(id, body,
				new Callback<Object>() {

					@Override
					public void failure(RetrofitError error) {

					}

					@Override
					public void success(Object results, Response response) {
					}
				});
	}

	/**
	 * Converts the emoji id to text for the message[emoji_id] part. As with the other send
	 * methods, the caller cannot learn whether the send succeeded.
	 */
	public static void postEmojiMessage(Context context, CharSequence id,
			CharSequence emojiId) {
		RalviLinClient.getHttpService(context).postEmojiMessage(id,
				new TypedString(emojiId.toString()),
				new Callback<Object>() {

					@Override
					public void failure(RetrofitError error) {

					}

					@Override
					public void success(Object results, Response response) {
					}
				});
	}

	public static void updateChatInfo(Context context, CharSequence chatId,
			CharSequence chatName, String enablePush,
            Callback<ClassChat> cb) {
		RalviLinClient.getHttpService(context).updateChatInfo(chatId, chatName,
				enablePush, cb);
	}

	/**
	 * Builds the user_ids value by joining the array with commas, e.g. {4, 5} gives "4,5", and an
	 * empty array gives an empty string.
	 */
	public static void addParticipantsToChat(Context context, Integer chatId,
                                             Integer[] ids, Callback<ClassChat> cb) {
        StringBuilder sb = new StringBuilder();

        // The index doubles as the separator test: a comma is added only when i > 0, so there is
        // never a leading or trailing comma.
        for (int i=0; i<ids.length; ++i) {
            Integer c = ids[i];
            if (i > 0) {
                sb.append(",");
            }
            sb.append(c);
        }

		RalviLinClient.getHttpService(context).addParticipantsToChat(chatId, sb.toString(), cb);
	}

    public static void getFriends(Context context, Callback<Friends> cb) {
		RalviLinClient.getHttpService(context).getFriends(cb);
	}

	public static void getInvitableFriends(Context context, Integer chatId, Callback<Friends> cb) {
		RalviLinClient.getHttpService(context).getInvitableFriends(chatId, cb);
	}

    public static void getRecommendedFriends(Context context, Callback<Friends> cb) {
		RalviLinClient.getHttpService(context).getRecommendedFriends(cb);
	}

    /**
     * Uses the same comma join as addParticipantsToChat and sends the result as the ids query
     * parameter of a POST to /api/v1/friends.
     */
    public static void addFriend(Context context, Integer[] ids, Callback<Friends> cb) {
        StringBuilder sb = new StringBuilder();

        for (int i=0; i<ids.length; ++i) {
            Integer c = ids[i];
            if (i > 0) {
                sb.append(",");
            }
            sb.append(c);
        }

        RalviLinClient.getHttpService(context).addFriend(sb.toString(), cb);
    }

	public static void blockUser(Context context, Integer userId, Callback<User> cb) {
		RalviLinClient.getHttpService(context).blockUser(userId, cb);
	}

	public static void unblockUser(Context context, Integer userId, Callback<User> cb) {
		RalviLinClient.getHttpService(context).unblockUser(userId, cb);
	}

	public static void findFriends(Context context, CharSequence query,
                                    Callback<Friends> callback) {
		RalviLinClient.getHttpService(context).findFriends(query, callback);
	}

	/**
	 * Passes the query to the form-encoded address-book search, so the query travels in the
	 * request body.
	 */
	public static void findFriendsFromAddrBook(Context context, CharSequence query,
			   Callback<Friends> callback) {
		RalviLinClient.getHttpService(context).findFriendsFromAddrBook(query, callback);
	}

	public static void removeFriend(Context context, Integer friendId,
									Callback<Friends> cb) {
		RalviLinClient.getHttpService(context).removeFriend(friendId, cb);
	}

	public static void leaveChat(Context context, Integer chatId, Callback<ClassChat> cb) {
		RalviLinClient.getHttpService(context).leaveChat(chatId, cb);
	}

	public static void hideChat(Context context, Integer chatId, Callback<ClassChat> cb) {
		RalviLinClient.getHttpService(context).hideChat(chatId, cb);
	}

    /**
     * Sends a DELETE for the class section with this id. The callback is typed to User, so the
     * response is parsed as a User.
     */
    public static void removeClass(Context context, Integer id, Callback<User> cb) {
        RalviLinClient.getHttpService(context).removeClass(id, cb);
    }
}
