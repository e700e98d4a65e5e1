package com.ralvilin.fragment;

import com.ralvilin.R;

/**
 * Asks for a new class chat's name. Submit hands the name to the listener and closes the dialog.
 */
public class AddChatDialogFragment extends EditTextDialogFragment {

    public interface OnSubmitListener extends EditTextDialogFragment.OnSubmitListener {
    }

    public AddChatDialogFragment() {
        super(R.string.add_a_chat, R.layout.fragment_add_chat_dialog);
    }
}
