/*
 * Shows a full-screen notice dialog, styled with DialogFullScreen, whose click area opens a fixed
 * web address through an ACTION_VIEW intent.
 */
package net.drarevex.fetvod.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import net.drarevex.fetvod.R;

public class SpecialDeviceNoticeDialog extends DialogFragment {
    public static final String TAG = "SpecialDeviceNoticeDialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreen);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.specail_device_notice, container, false);
        view.findViewById(R.id.clickArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached, so a late tap does
                // nothing instead of throwing.
                if (getActivity() != null) {
                    getActivity().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/download?app_wv=yes")));
                }
            }
        });
        // The back key and outside touches do not dismiss the dialog, and the click handler does
        // not dismiss it either, so it stays up after the link opens.
        setCancelable(false);
        return view;
    }
}
