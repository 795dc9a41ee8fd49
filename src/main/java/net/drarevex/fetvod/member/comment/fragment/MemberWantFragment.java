/*
 * Shows a fixed page inflated from user_want_fragment_layout; it takes no arguments, loads no data
 * and keeps no state, and each lifecycle override here only calls the superclass.
 */
package net.drarevex.fetvod.member.comment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.R;

public class MemberWantFragment extends Fragment {

    public final static String TAG = "MemberWantFragment";

    /**
     * Creates the fragment with no arguments, because nothing in it reads any.
     */
    public static MemberWantFragment newInstance() {
        return new MemberWantFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment system adds the returned view to
        // its container.
        View rootView = inflater.inflate(R.layout.user_want_fragment_layout,
                container, false);

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
