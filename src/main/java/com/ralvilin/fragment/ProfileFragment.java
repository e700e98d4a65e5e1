/*
 * Shows the user's profile for editing and serves two modes, a signup step and a settings screen,
 * picked from the user state the server returns. onCreateView binds the views and adds watchers
 * that turn buttons on or off as input changes. onResume reloads the user through refreshUser
 * unless an image capture is in progress. refreshUser sets the mode flag, shows the verify
 * section, loads the avatar and fills the fields. Each verify button sends a request, then opens a
 * dialog whose entered value goes to a matching confirm call. Submit uploads the profile and then
 * either opens the main screen or shows a toast, depending on the mode. Every callback checks
 * getActivity() before touching views, because answers can arrive after the fragment has detached.
 */
package com.ralvilin.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralvilin.RalviLinApplication;
import com.ralvilin.MainActivity;
import com.ralvilin.R;
import com.ralvilin.SplashActivity;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.interfaces.DrawerMenuManager;
import com.ralvilin.interfaces.ImageCapturer;
import com.ralvilin.model.User;
import com.ralvilin.util.CircularTransformation;
import com.ralvilin.util.States;
import com.ralvilin.util.Util;
import com.squareup.picasso.Picasso;
import com.urbanairship.push.PushManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ProfileFragment extends BaseFragment {
   @InjectView(R.id.camera_button)
   ImageView mCameraButton;

   @InjectView(R.id.first_name_edit_text)
   EditText mFirstNameEditText;

   @InjectView(R.id.last_name_edit_text)
   EditText mLastNameEditText;

   @InjectView(R.id.phone_number_edit_text)
   EditText mPhoneNumberEditText;

   @InjectView(R.id.verify_number_button)
   Button mVerifyNumberButton;

   @InjectView(R.id.email_edit_text)
   EditText mEmailEditText;
   
   @InjectView(R.id.verify_email_button)
   Button mVerifyEmailButton;

   @InjectView(R.id.hide_email_addr_switch)
   Switch mHideEmailAddrSwitch;

   @InjectView(R.id.submit_button)
   Button mSubmitButton;

   @InjectView(R.id.verify_content_frame)
   ViewGroup mVerifyContentFrame;

   @InjectView(R.id.progress_bar_frame)
   LinearLayout mProgressBarFrame;

   @InjectView(R.id.blocked_users_count)
   TextView mBlockedUserCount;

   /**
    * Set when capture starts and by saveProfileImage, so the resumes after the picker and after the
    * crop each skip refreshUser once. Without it, the server
    * avatar and stored field values would be loaded over the captured bitmap and any typed text.
    */
   private boolean mSkipProfileImgSet = false;
   /**
    * False until a successful refreshUser sets it. onResume's title and the branch taken after a
    * successful submit both read it.
    */
   private boolean mIsSignupComplete;
   /**
    * Null until saveProfileImage runs, and passed to Util.createTypedFileFromBitmap as it stands.
    */
   private Bitmap mProfileImageBitmap;

   

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Without this, the host never calls onCreateOptionsMenu and the logout item does not
      // appear.
      setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.fragment_profile, container, false);
      // This must run before the watchers below, because they dereference the injected fields.
      ButterKnife.inject(this, view);

      mFirstNameEditText.addTextChangedListener(new TextWatcher()
      {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count)
         {

         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after)
         {

         }

         @Override
         public void afterTextChanged(Editable s)
         {
            // Submit is on when either name has text. For example, an empty first name with a last
            // name of "Li" enables it, and clearing both disables it.
            mSubmitButton.setEnabled(s.length() > 0 || mLastNameEditText.getText().length() > 0);
         }
      });

      mLastNameEditText.addTextChangedListener(new TextWatcher()
      {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count)
         {

         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after)
         {

         }

         @Override
         public void afterTextChanged(Editable s)
         {
            mSubmitButton.setEnabled(s.length() > 0 || mFirstNameEditText.getText().length() > 0);
         }
      });

      mPhoneNumberEditText.addTextChangedListener(new TextWatcher()
      {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count)
         {

         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after)
         {

         }

         @Override
         public void afterTextChanged(Editable s)
         {
            // The button is on only at exactly 10 characters. Nine or eleven characters, including
            // any separators or a leading plus, turn it off.
            mVerifyNumberButton.setEnabled(s.length() == 10);
         }
      });
      
      mEmailEditText.addTextChangedListener(new TextWatcher()
      {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count)
         {

         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after)
         {

         }

         @Override
         public void afterTextChanged(Editable s)
         {
            mVerifyEmailButton.setEnabled(isValidEmail(s));
         }
         
         // Null is rejected. Otherwise the whole text must match the platform's email pattern, so
         // text with trailing spaces fails.
         public final boolean isValidEmail(CharSequence target) {
             if (target == null) {
                 return false;
             } else {
                 return Patterns.EMAIL_ADDRESS.matcher(target).matches();
             }
        	 }
      });

      mHideEmailAddrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
         {
            // Any change of the switch enables submit, even when both name fields are empty.
            mSubmitButton.setEnabled(true);
         }
      });

      return view;
   }

   @Override
   public void onResume()
   {
      super.onResume();

      // One-shot skip: the flag is cleared here, so only the first resume after capture starts or
      // saveProfileImage runs avoids the refresh.
      if(!mSkipProfileImgSet)
      {
         refreshUser();
      }
      else
      {
         mSkipProfileImgSet = false;
      }


      // The drawer is told about the visible fragment only when the host activity implements
      // DrawerMenuManager.
      if(getActivity() instanceof DrawerMenuManager) {
         DrawerMenuManager drawerMgr = (DrawerMenuManager) getActivity();
         drawerMgr.updateVisibleFragment(this);
      }

      // refreshUser is asynchronous, so this title reflects the previous refresh until its answer
      // sets the title again. Before any refresh it is the profile title.
      if(!mIsSignupComplete)
         getActivity().setTitle(R.string.profile);
      else
         getActivity().setTitle(R.string.action_settings);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      // Clearing first removes items that the activity or other fragments added, so only this
      // fragment's menu shows.
      menu.clear();
      inflater.inflate(R.menu.menu_activity_profile, menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case R.id.menu_logout:
         {
            // Logout removes the stored user and the push alias before the splash screen starts.
            // NEW_TASK together with CLEAR_TASK drops the existing task, so back cannot return
            // here.
            mUserDatabaseSvc.deleteAll();
            PushManager.shared().setAlias(null);

            Intent i = new Intent(getActivity(), SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            getActivity().finish();

            try
            {
               // The analytics call runs after finish and inside its own try, so a tracking error
               // cannot stop the logout.
               RalviLinApplication.get().getMixpanelAPI().track("Logged Out", null);
            }
            catch(Exception ignored){}


            return true;
         }
      }

      return super.onOptionsItemSelected(item);
   }

   @OnClick(R.id.blocked_users_count_frame)
   public void blockUserCountFrameClick()
   {
      // Adding to the back stack lets back return to this profile. The tag lets the fragment be
      // found by its simple class name.
      getFragmentManager().beginTransaction()
         .replace(R.id.container, new BlockedUserListFragment(), BlockedUserListFragment.class.getSimpleName())
         .addToBackStack(null)
         .commit();
   }

   @OnClick(R.id.camera_button)
   public void cameraButtonOnClick()
   {
      // Nothing happens unless the host implements ImageCapturer. Enabling submit lets a new image
      // be sent even if no text changed.
      if(getActivity() != null && getActivity() instanceof ImageCapturer)
      {
    	  ImageCapturer imageCapturer = (ImageCapturer)getActivity();
    	  imageCapturer.captureImage();
    	  mSubmitButton.setEnabled(true);
    	  mSkipProfileImgSet = true;
      }
   }

   @OnClick(R.id.verify_number_button)
   public void verifyNumberButtonOnClick()
   {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
      // The user id comes from default preferences under "PREFS_ID", and "-1" is used when the key
      // is absent.
      String id = preferences.getString("PREFS_ID", "-1");
      // The field's Editable is passed as it stands, so the text sent is whatever the field holds
      // when the call is made.
      RalviLinClient.verifyPhoneNumber(getActivity(), id, mPhoneNumberEditText.getText(), new Callback<User>()
      {
         @Override
         public void success(User user, Response response)
         {
            if(getActivity() != null)
            {
               mVerifyNumberButton.setEnabled(true);
               // The returned user replaces the stored one before the dialog opens, so later reads
               // see the server's state.
               mUserDatabaseSvc.update(user);

               // The value the user types is sent with the same id to confirmPhoneNumber. On
               // success the stored user is updated again and a toast says verified.
               EditTextDialogFragment dialog = new EditTextDialogFragment();
               dialog.setOnSubmitListener(new EditTextDialogFragment.OnSubmitListener()
               {
                  @Override
                  public void onSubmit(String value)
                  {
                     RalviLinClient.confirmPhoneNumber(getActivity(), id, value, new Callback<User>()
                     {
                        @Override
                        public void success(User user, Response response)
                        {
                           if(getActivity() != null)
                           {
                              mUserDatabaseSvc.update(user);
                              
                              Toast.makeText(getActivity(), getString(R.string.verified), Toast.LENGTH_LONG).show();
                           }

                        }

                        @Override
                        public void failure(RetrofitError retrofitError)
                        {
                           if(getActivity() != null)
                              Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                        }
                     });
                  }
               });
               dialog.show(getFragmentManager(), EditTextDialogFragment.class.getSimpleName());
            }
         }

         @Override
         public void failure(RetrofitError retrofitError)
         {
            if(getActivity() != null)
            {
               mVerifyNumberButton.setEnabled(true);
               Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
            }
         }
      });
   }
   
   @OnClick(R.id.verify_email_button)
   public void verifyEmailButtonOnClick()
   {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
      String id = preferences.getString("PREFS_ID", "-1");
      // This follows the phone flow, using addSchoolEmailAddr for the request and confirmEmail
      // with the dialog value for the confirmation.
      RalviLinClient.addSchoolEmailAddr(getActivity(), id, mEmailEditText.getText(), new Callback<User>()
      {
         @Override
         public void success(User user, Response response)
         {
            if(getActivity() != null)
            {
               mVerifyEmailButton.setEnabled(true);
               mUserDatabaseSvc.update(user);

               EditTextDialogFragment dialog = new EditTextDialogFragment();
               dialog.setOnSubmitListener(new EditTextDialogFragment.OnSubmitListener()
               {
                  @Override
                  public void onSubmit(String value)
                  {
                     RalviLinClient.confirmEmail(getActivity(), id, value, new Callback<User>()
                     {
                        @Override
                        public void success(User user, Response response)
                        {
                           if(getActivity() != null)
                           {
                              mUserDatabaseSvc.update(user);
                              
                              Toast.makeText(getActivity(), getString(R.string.verified), Toast.LENGTH_LONG).show();
                           }

                        }

                        @Override
                        public void failure(RetrofitError retrofitError)
                        {
                           if(getActivity() != null)
                           {
                              mProgressBarFrame.setVisibility(View.GONE);
                              Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
                           }
                        }
                     });
                  }
               });
               dialog.show(getFragmentManager(), EditTextDialogFragment.class.getSimpleName());
            }
         }

         @Override
         public void failure(RetrofitError retrofitError)
         {
            if(getActivity() != null)
            {
               mVerifyEmailButton.setEnabled(true);
               Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
            }
         }
      });
   }
   
   @OnClick(R.id.submit_button)
   public void submitButtonOnClick()
   {
      // Showing the progress frame and disabling submit blocks repeat submits until one of the
      // callbacks, which re-enable it on both success and failure.
      mProgressBarFrame.setVisibility(View.VISIBLE);
      mSubmitButton.setEnabled(false);

      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
      String id = preferences.getString("PREFS_ID", "-1");
      TypedFile image = Util.createTypedFileFromBitmap(getActivity(), mProfileImageBitmap);

      // Names and email go as the fields' Editables. The hide flag is read from the switch at
      // click time.
      RalviLinClient.updateProfile(getActivity(), id, mFirstNameEditText.getText(), mLastNameEditText.getText(), mEmailEditText.getText(), mHideEmailAddrSwitch.isChecked(), image, new Callback<User>()
         {
            @Override
            public void success(User user, Response response)
            {
               if(getActivity() != null)
               {
                  mProgressBarFrame.setVisibility(View.GONE);
                  mSubmitButton.setEnabled(true);
                  mUserDatabaseSvc.update(user);

                  // In signup mode a success records the signup event, opens MainActivity and
                  // finishes this activity. In settings mode it only shows a toast.
                  if (!mIsSignupComplete)
                  {
                     if (getActivity() != null)
                     {
                        try {
                           RalviLinApplication.get().getMixpanelAPI().track("Completed Signup", null);
                        } catch (Exception ignored){}

                        startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                     }
                  }
                  else
                  {
                     Toast.makeText(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_LONG).show();
                  }
               }

            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
               if(getActivity() != null)
               {
                  mProgressBarFrame.setVisibility(View.GONE);
                  mSubmitButton.setEnabled(true);
                  Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError), Toast.LENGTH_LONG).show();
               }
            }
         }

      );
   }

   /**
    * The id comes from the locally stored user, not from preferences as the click handlers use.
    * This requires getUser() to return a user.
    */
   private void refreshUser()
   {
      RalviLinClient.refreshUser(getActivity(), mUserDatabaseSvc.getUser().getId(), new Callback<User>()
      {
         @Override
         public void success(User user, Response response)
         {
            if(getActivity() != null)
            {
               mUserDatabaseSvc.update(user);

               // A null user counts as signup complete. Otherwise the state name must equal
               // SIGNUP_COMPLETE ignoring case, so "signup_complete" also matches.
               if(user == null || States.SIGNUP_COMPLETE.name().equalsIgnoreCase(user.getState_name()))
               {
                  mVerifyContentFrame.setVisibility(View.VISIBLE);
                  mIsSignupComplete = true;
               }
               else
               {
                  mVerifyContentFrame.setVisibility(View.GONE);
                  mIsSignupComplete = false;
               }
               // The title follows the mode, as onResume sets it, while this screen is shown.
               if (isResumed())
                  getActivity().setTitle(mIsSignupComplete ? R.string.action_settings : R.string.profile);

               // The avatar is loaded only when its URL differs from the missing-avatar path and
               // the button's layout params exist. The button is first sized to the sign-up circle
               // dimension.
               if (user != null &&
                       !"/avatars/profile/missing.png".equals(user.getAvatar_url()) &&
                       mCameraButton != null &&
                       mCameraButton.getLayoutParams() != null) {

                  mCameraButton.getLayoutParams().width = getActivity().getResources().getDimensionPixelSize(R.dimen.sign_up_circle_size);
                  mCameraButton.getLayoutParams().height = getActivity().getResources().getDimensionPixelSize(R.dimen.sign_up_circle_size);

                  try {
                     // The default drawable shows while loading and on error, and the image is
                     // drawn through a circular transformation.
                     Picasso
                             .with(getActivity())
                             .load(user.getAvatar_url())
                             .error(R.drawable.default_profile)
                             .placeholder(R.drawable.default_profile)
                             .transform(new CircularTransformation())
                             .into(mCameraButton);
                  } catch (Exception ignored) {}

               }

               // A null user has no fields to fill in.
               if (user == null) {
                  return;
               }

               // setText fires the watchers above, so after a refresh submit is enabled if either
               // name is non-empty, and the verify buttons follow the loaded phone and email.
               mFirstNameEditText.setText(user.getFirst_name());
               mLastNameEditText.setText(user.getLast_name());
               mPhoneNumberEditText.setText(user.getPhone_number());
               mEmailEditText.setText(user.getEmail());
               // A null hide flag leaves the switch unchecked. setChecked runs the switch listener
               // only if the state actually changes, which then enables submit.
               mHideEmailAddrSwitch.setChecked(user.getHide_email() != null ? user.getHide_email() : false);

               int numOfBlockedUsers = 0;
               if (user.getBlocked_user_count() != null) {
                  numOfBlockedUsers = user.getBlocked_user_count();
               }

               // With a null count shown as 0, a count of 1 shows "1 Blocked User", while 0 or 3
               // show "0 Blocked Users" and "3 Blocked Users".
               mBlockedUserCount.setText(numOfBlockedUsers == 1
                       ? numOfBlockedUsers + " Blocked User"
                        : numOfBlockedUsers + " Blocked Users");
            }
         }


         // A failure is ignored, so the fields, the mode flag and the verify frame keep whatever
         // they held before.
         @Override
         public void failure(RetrofitError error)
         {

         }
      });
   }
   
   /**
    * The view must exist, since mCameraButton and getActivity() are used without checks. The
    * bitmap is kept for the next submit and is shown at the same circle size as a loaded avatar.
    */
   public void saveProfileImage(Bitmap bitmap) {
	   mSkipProfileImgSet = true;
	   mProfileImageBitmap = bitmap;

	   mCameraButton.getLayoutParams().width = getActivity().getResources().getDimensionPixelSize(R.dimen.sign_up_circle_size);
	   mCameraButton.getLayoutParams().height = getActivity().getResources().getDimensionPixelSize(R.dimen.sign_up_circle_size);
	   mCameraButton.setImageBitmap(bitmap);
   }
}
