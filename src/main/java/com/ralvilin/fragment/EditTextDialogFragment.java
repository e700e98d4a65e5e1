/*
 * A dialog fragment that uses the title and layout chosen by its constructor and reads
 * R.id.edit_text. When R.id.submit_button is tapped, it passes the typed text to the listener from
 * setOnSubmitListener, then dismisses itself. The listener must be set before the button is
 * tapped.
 */
package com.ralvilin.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvilin.R;

/**
 * Asks for a confirmation code (or, through a subclass, another one-line text). Submit hands the
 * text to the listener and closes the dialog.
 */
public class EditTextDialogFragment extends DialogFragment {

    public interface OnSubmitListener {
        void onSubmit(String value);
    }

    private final int mTitle;
    private final int mLayout;
    private OnSubmitListener mOnSubmitListener;

    public EditTextDialogFragment() {
        this(R.string.code, R.layout.fragment_edit_text_dialog);
    }

    /**
     * Subclasses pass their own title string and layout, and the layout must contain
     * R.id.edit_text and R.id.submit_button.
     */
    protected EditTextDialogFragment(int title, int layout) {
        mTitle = title;
        mLayout = layout;
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        mOnSubmitListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(mTitle);
        View view = inflater.inflate(mLayout, container, false);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);

        view.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is handed over as typed, empty text included, with no check.
                mOnSubmitListener.onSubmit(editText.getText().toString());
                dismiss();
            }
        });

        return view;
    }
}
