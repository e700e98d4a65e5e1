package com.ralvilin.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvilin.R;

/**
 * Asks for a new class chat's name. Submit hands the name to the listener and closes the dialog.
 */
public class AddChatDialogFragment extends DialogFragment {

    public interface OnSubmitListener {
        void setOnSubmitListener(String name);
    }

    private OnSubmitListener mOnSubmitListener;

    public void setOnSubmitListener(OnSubmitListener listener) {
        mOnSubmitListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.add_a_chat);
        View view = inflater.inflate(R.layout.fragment_add_chat_dialog, container, false);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);

        view.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSubmitListener.setOnSubmitListener(editText.getText().toString());
                dismiss();
            }
        });

        return view;
    }
}
