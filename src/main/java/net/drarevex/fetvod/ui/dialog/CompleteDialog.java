/*
 * Inflates dialog_complete and puts the string stored under KEY_MSG in the arguments into its
 * completeMessage text view.
 */
package net.drarevex.fetvod.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import net.drarevex.fetvod.R;

/**
 * Shows the message given in the "msg" argument, with no buttons; the caller dismisses it.
 */
public class CompleteDialog extends DialogFragment {
    /**
     * Key of the arguments Bundle the caller fills before showing the dialog.
     */
    public static final String KEY_MSG = "msg";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_complete, container, false);
        TextView messageView = view.findViewById(R.id.completeMessage);
        // Without arguments the text view keeps the layout's own text; with arguments but no such
        // key it shows an empty string.
        if (getArguments() != null) {
            messageView.setText(getArguments().getString(KEY_MSG, ""));
        }
        return view;
    }
}
