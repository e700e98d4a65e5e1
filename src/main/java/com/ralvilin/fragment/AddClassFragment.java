/*
 * Shows one class section and lets the user add that class. `newInstance` stores the section in
 * the arguments bundle, `onCreate` reads it back, and `onCreateView` fills the four text views
 * from it. Tapping submit logs an analytics event and calls `RalviLinClient.addClass` with the
 * section id. On success the fragment pops itself off the back stack; on failure it shows the
 * server's error and lets the user retry.
 */
package com.ralvilin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralvilin.RalviLinApplication;
import com.ralvilin.R;
import com.ralvilin.api.RalviLinClient;
import com.ralvilin.model.Class_section;
import com.ralvilin.util.Util;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddClassFragment extends BaseFragment {

    private static final String BUNDLE_CLASS_SECTION = "classSection";

    @InjectView(R.id.class_section_details_text_view)
    TextView mClassDetailsTextView;

    @InjectView(R.id.class_section_section_info_text_view)
    TextView mClassSectionTextView;

    @InjectView(R.id.class_full_name_text_view)
    TextView mClassNameTextView;

    @InjectView(R.id.class_section_professor_name_text_view)
    TextView mProfessorNameTextView;

    @InjectView(R.id.submit_button)
    Button mSubmitButton;

    @InjectView(R.id.progress_bar_frame)
    LinearLayout mProgressBarFrame;

    private Class_section mClassSection;

    public AddClassFragment() {
    }

    /**
     * Passing the section as a `Serializable` argument lets it survive the fragment being
     * recreated, because `onCreate` reads it back from the arguments each time.
     */
    public static AddClassFragment newInstance(Class_section classSection) {
        AddClassFragment f = new AddClassFragment();

        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_CLASS_SECTION, classSection);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

        // Build this fragment through `newInstance`, so that the section is present before
        // `onCreateView` reads its fields.
        if(getArguments() != null && getArguments().getSerializable(BUNDLE_CLASS_SECTION) != null) {
            mClassSection = (Class_section) getArguments().getSerializable(BUNDLE_CLASS_SECTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_add_class, container, false);

        // The `@InjectView` fields are null until this call binds them to the inflated layout, so
        // it must come before the `setText` calls below.
        ButterKnife.inject(this, layoutView);
        getActivity().setTitle(getString(R.string.clazz));

        mClassNameTextView.setText(mClassSection.getKlass().getFull_name());
        mClassDetailsTextView.setText(mClassSection.getKlass().getDetails());
        mProfessorNameTextView.setText(mClassSection.getProfessor_name());
        mClassSectionTextView.setText(mClassSection.getSection_name());

        return layoutView;
    }

    @OnClick(R.id.submit_button)
    public void addClassOnClick() {
        // The progress frame is shown and the button disabled before the request, so a second tap
        // cannot send a duplicate add while the first one is pending.
        mProgressBarFrame.setVisibility(View.VISIBLE);
        mSubmitButton.setEnabled(false);

        // Any failure while building or sending the analytics event is swallowed, so it never
        // stops the add request below.
        try {
            JSONObject properties = new JSONObject();
            properties.put("name", mClassSection.getKlass().getFull_name());
            RalviLinApplication.get().getMixpanelAPI()
                    .track("Add Class", properties);
        } catch (Exception e) {
            // ignore
        }

        RalviLinClient.addClass(getActivity(),
                mClassSection.getId(), new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {
                // The response may arrive after the fragment has left its activity; the null check
                // skips all UI work in that case.
                if ( getActivity() != null ) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    // The button stays disabled because the fragment is about to pop itself off
                    // the back stack.
                    mSubmitButton.setEnabled(false);

                    Toast.makeText(getActivity(), getString(R.string.class_added),
                            Toast.LENGTH_LONG).show();

                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if ( getActivity() != null ) {
                    mProgressBarFrame.setVisibility(View.GONE);
                    // Re-enabling the button lets the user retry after the error toast.
                    mSubmitButton.setEnabled(true);

                    Toast.makeText(getActivity(), Util.parseErrorMessages(retrofitError),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
