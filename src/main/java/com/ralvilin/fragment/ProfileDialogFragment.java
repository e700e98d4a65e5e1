/*
 * Shows another user's profile in a full-width dialog at the top of the screen, built from
 * arguments packed by newInstance. onCreateDialog fills in the avatar, name, username and email
 * from those arguments. It also fetches the friend list to hide the add-contact button when the
 * user is already a friend, and wires the add and block buttons to report the user id to the
 * OnSubmitListener and dismiss. onActivityCreated then sizes and positions the window, and onStart
 * sets its slide animation.
 */
package com.ralvilin.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvilin.R;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.model.Friends;
import com.ralvilin.model.Member;
import com.ralvilin.util.CircularTransformation;
import com.ralvilin.util.Util;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileDialogFragment extends DialogFragment {

    /**
     * These keys are shared by newInstance, which writes them, and onCreateDialog, which reads
     * them, so both must use the same names.
     */
    private static final String BUNDLE_USER_ID = "userId";

    private static final String BUNDLE_AVATAR_URL = "avatarUrl";

    private static final String BUNDLE_FIRST_NAME = "firstName";

    private static final String BUNDLE_LAST_NAME = "lastName";

    private static final String BUNDLE_USERNAME = "username";

    private static final String BUNDLE_EMAIL = "email";

    private Button mAddToContactsButton;
    private Button mBlockUserButton;
    /**
     * Both button handlers call this listener, so it must be set through setOnSubmitListener
     * before the buttons are used.
     */
    private OnSubmitListener mOnSubmitListener;

    public interface OnSubmitListener {
        void onAddContact(Integer userId);
        void onBlockContact(Integer userId);
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        mOnSubmitListener = onSubmitListener;
    }

    /**
     * putInt unboxes userId, so a null userId throws NullPointerException here.
     */
    public static ProfileDialogFragment newInstance (
            Integer userId, String avatarUrl,
            String firstName, String lastName,
            String username, String email) {
        ProfileDialogFragment f = new ProfileDialogFragment();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_USER_ID, userId);
        args.putString(BUNDLE_AVATAR_URL, avatarUrl);
        args.putString(BUNDLE_FIRST_NAME, firstName);
        args.putString(BUNDLE_LAST_NAME, lastName);
        args.putString(BUNDLE_USERNAME, username);
        args.putString(BUNDLE_EMAIL, email);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, so the animation is set only when a dialog exists.
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.DialogSlideAnimation);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        // Full width, height fitted to the content, anchored at the top; y = 0 keeps it flush with
        // that edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);

        // Adjust position.
        WindowManager.LayoutParams p = window.getAttributes();
        p.y = 0;
        window.setAttributes(p);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // requestFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.fragment_profile_dialog);

        // Transparent background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Populate form
        ImageView profileImage = (ImageView) dialog.findViewById(R.id.profile_image);
        // Any exception from the image request is swallowed; default_profile shows while loading
        // and if the load fails.
        try {
            Picasso.with(getActivity()).load(getArguments().getString(BUNDLE_AVATAR_URL)).
                    placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .transform(new CircularTransformation()).into(profileImage);
        } catch (Exception e) { }

        TextView nameTextView = (TextView) dialog.findViewById(R.id.name);
        // Null name parts are concatenated as "null", e.g. "Ann" and null give "Ann null".
        nameTextView.setText(getArguments().getString(BUNDLE_FIRST_NAME) + " " + getArguments().getString(BUNDLE_LAST_NAME));
        TextView usernameTextView = (TextView) dialog.findViewById(R.id.username);
        usernameTextView.setText(getArguments().getString(BUNDLE_USERNAME));
        TextView emailTextView = (TextView) dialog.findViewById(R.id.email);
        emailTextView.setText(getArguments().getString(BUNDLE_EMAIL));

        mAddToContactsButton = (Button) dialog.findViewById(R.id.add_contacts_button);
        mBlockUserButton = (Button) dialog.findViewById(R.id.block_user_button);
        // Read once so the friend-list callback can compare against it.
        final int friendId = getArguments().getInt(BUNDLE_USER_ID);

        // Hide the add button if the user is already a friend
        RalviLinClient.getFriends(getActivity(), new Callback<Friends>() {
            @Override
            public void success(Friends friends, Response response) {
                if (getActivity() == null) {
                    return;
                }

                // friendId is an int, so a boxed Integer id is unboxed and compared by value; the
                // first match hides the add button.
                for (Member friend : friends.getFriends()) {
                    if (friend != null &&
                            friend.getId() != null &&
                            friend.getId() == friendId) {
                        mAddToContactsButton.setVisibility(View.GONE);
                        break;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }

                // On failure the add button stays visible and only the error is shown.
                Toast.makeText(getActivity(), Util.parseErrorMessages(error), Toast.LENGTH_LONG).show();
            }
        });

        mAddToContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read from the arguments again, then the dialog closes.
                mOnSubmitListener.onAddContact(getArguments().getInt(BUNDLE_USER_ID));
                ProfileDialogFragment.this.dismiss();
            }
        });

        mBlockUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSubmitListener.onBlockContact(getArguments().getInt(BUNDLE_USER_ID));
                ProfileDialogFragment.this.dismiss();
            }
        });

        return dialog;
    }

}
