/*
 * Shared action-bar fragment. The host creates it through newInstance with a UI type and a title;
 * these are stored in the arguments, read back in onCreate and applied in onCreateView. setUI
 * switches which icons and text buttons are visible for each page mode, and the host can call it
 * again later to change mode. Every clickable view routes to onClick, which opens activities,
 * finishes the host, loads the live channel list before opening the live page, or forwards
 * grid-edit actions to a MemberDetailActivity host.
 */
package net.drarevex.fetvod.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.liveChannel.LiveChannelActivity;
import net.drarevex.fetvod.member.MemberDetailActivity;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.search.SearchActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 說明: 每頁 Action Bar 共用
 */

public class FridayActionBar extends Fragment implements View.OnClickListener {
    /**
     * Page modes accepted by newInstance and setUI. Each value selects one visibility layout in
     * setUI, and the numbering skips 11 to 13.
     */
    public static final int UI_TYPE_REGULAR = 0;
    public static final int UI_TYPE_MEMBER = 1;
    public static final int UI_TYPE_MORE_LIST = 2;
    public static final int UI_TYPE_MOVIE = 3;
    public static final int UI_TYPE_DRAMA = 4;
    public static final int UI_TYPE_CINEMA = 5;
    public static final int UI_TYPE_CURATE = 6;
    public static final int UI_TYPE_LIVE_CHANNEL = 7;
    public static final int UI_TYPE_TRAILER = 8;
    public static final int UI_TYPE_HIGH_LIGHT = 9;
    public static final int UI_TYPE_STILLS = 10;
    public static final int UI_TYPE_MODE_VIEW = 14;
    public static final int UI_TYPE_MODE_EDIT = 15;
    public static final int UI_TYPE_MEMBER_DEFAULT = 16;
    public static final int UI_TYPE_MEMBER_CLOSE = 17;

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";

    private RelativeLayout actionbarLayout;

    private TextView titleView;
    private ImageView liveIcon;
    private ImageView searchIcon;
    private ImageView drawerIcon;
    private ImageView serviceNoteMenuIcon;
    private ImageView backIcon;
    private ImageView closeIcon;
    private CheckBox collectionIcon;
    private ImageView shareIcon;

    private TextView txtCancel;
    private TextView txtDelete;
    private TextView txtManage;
    private TextView txtAllSelect;

    private MediaRouteButtonHoloLight castButton;

    /**
     * Initial mode and title read from the arguments. Later calls to setUI and setTitle take their
     * own parameters and do not update these fields.
     */
    private int type;
    private String title;

    public FridayActionBar() {
    }

    /**
     * Keeps the values in the argument bundle rather than in fields, so onCreate can read them
     * back after the system recreates the fragment.
     */
    public static FridayActionBar newInstance(int type, String title) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_TITLE, title);
        FridayActionBar fragment = new FridayActionBar();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads what newInstance stored. type defaults to 0 (UI_TYPE_REGULAR) when the key is
        // absent.
        type = getArguments().getInt(KEY_TYPE);
        title = getArguments().getString(KEY_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        final View view = inflater.inflate(R.layout.action_bar, container, false);

        actionbarLayout = view.findViewById(R.id.actionbarLayout);
        titleView = view.findViewById(R.id.actionbarTitle);

        liveIcon = (ImageView) view.findViewById(R.id.actionbarLive);
        searchIcon = (ImageView) view.findViewById(R.id.actionbarSearch);
        drawerIcon = (ImageView) view.findViewById(R.id.actionbarDrawer);
        serviceNoteMenuIcon = (ImageView) view.findViewById(R.id.actionbarServiceNoteMenu);
        backIcon = (ImageView) view.findViewById(R.id.actionbarBack);
        closeIcon = (ImageView) view.findViewById(R.id.actionbarClose);
        collectionIcon = view.findViewById(R.id.actionbarCollection);
        shareIcon = (ImageView) view.findViewById(R.id.actionbarShare);

        txtCancel = view.findViewById(R.id.actionbarCancel);
        txtManage = view.findViewById(R.id.actionbarManage);
        txtDelete = view.findViewById(R.id.actionbarDelete);
        txtAllSelect = view.findViewById(R.id.actionbarAllSelect);

        castButton = view.findViewById(R.id.castButton);

        // All twelve clickable views share this fragment as their listener, and onClick tells them
        // apart by id. Clicks on the drawer and service-note icons match no case in onClick and do
        // nothing.
        liveIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        drawerIcon.setOnClickListener(this);
        serviceNoteMenuIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);

        txtManage.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        txtAllSelect.setOnClickListener(this);

        // setUI must run after every view lookup above, since it dereferences those fields. The
        // title from the arguments is applied last.
        setUI(type);
        setTitle(title);
        return view;
    }

    /**
     * status multiplies the cast margin dimension: 1 gives one margin width at the end, and 0
     * removes it. Returns early when the view has not been inflated; otherwise it also
     * re-registers the button with the cast manager.
     */
    private void setCastButtonMarginRight(int status) {
        if (castButton == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) castButton.getLayoutParams();
        params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.action_bar_cast_margin) * status);
        castButton.setLayoutParams(params);
        setMediaRouteButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbarLive:
                // Built before the request so the success callback can attach the channel list to
                // it and start it.
                Intent intent = new Intent(getActivity(), LiveChannelActivity.class);

                // Requests the channel list with setChannelList(3). The callbacks below open the
                // live page on success or show a dialog on error.
                APIManager api = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "channel/list", new APIParams().setChannelList(3)) {
                    @Override
                    public void onSuccess(APIResponse response) {
                        JSONObject jsonObject = response.getJsonData();
                        JSONArray voArray;
                        try {
                            // A response without a channelList array is sent to onError with null,
                            // which shows the dialog with an empty message.
                            voArray = jsonObject.getJSONArray("channelList");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null);
                            return;
                        }

                        int length = voArray.length();
                        ArrayList<ChannelMenu> channelList = new ArrayList<>();

                        for (int i = 0; i < length; i++) {
                            try {
                                // Entries that are not JSON objects are skipped, so the list can
                                // be shorter than the array. For example, three objects and one
                                // string give three channels.
                                if (voArray.get(i) != null && voArray.get(i) instanceof JSONObject) {
                                    channelList.add(new ChannelMenu(voArray.optJSONObject(i)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.putParcelableArrayListExtra("KEY_O_CHANNEL_LIST", channelList);
                        // Starts the live page only while the fragment still has a host activity;
                        // otherwise the result is dropped.
                        if (FridayActionBar.this.getActivity() != null) {
                            FridayActionBar.this.getActivity().startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(APIResponse response) {
                        // onSuccess 解析失敗時會傳入 null
                        String errorMsg = response != null ? response.getMessage() : "";
                        // getString and getFragmentManager need the fragment to be attached, so a
                        // detached fragment shows no dialog.
                        if (!FridayActionBar.this.isAdded()) {
                            return;
                        }
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setPositiveButtonText(FridayActionBar.this.getString(R.string.friday_dialog_confirm))
                                .setMessageText(errorMsg)
                                .show(FridayActionBar.this.getFragmentManager(), "FDialog");
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
                break;

            case R.id.actionbarSearch:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(searchIntent);
                break;
            case R.id.actionbarBack:
                // DetailPagesMainActivity handles the back icon itself; any other host is simply
                // finished.
                if (getActivity() instanceof DetailPagesMainActivity) {
                    ((DetailPagesMainActivity) getActivity()).onBackIconEvent();
                } else {
                    getActivity().finish();
                }
                break;

            case R.id.actionbarClose:
                getActivity().finish();
                break;
            case R.id.actionbarCollection:
                // The checkbox has already toggled when the listener runs, so isChecked gives the
                // new state. Both branches only show a toast.
                boolean isCheck = ((CheckBox) v).isChecked();
                if (isCheck) {
                    Toast.makeText(getActivity(), "collection ON", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "collection OFF", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.actionbarShare:
                Toast.makeText(getActivity(), "Click Share", Toast.LENGTH_SHORT).show();
                break;

            case R.id.actionbarCancel:
                // Leaving edit mode: the bar returns to view mode first, and then a
                // MemberDetailActivity host switches its grid to the same mode. Other hosts get
                // only the bar change.
                setUI(FridayActionBar.UI_TYPE_MODE_VIEW);

                if (getActivity() instanceof MemberDetailActivity) {
                    ((MemberDetailActivity) getActivity()).changeGirdMode(FridayActionBar.UI_TYPE_MODE_VIEW);
                }
                break;
            case R.id.actionbarManage:
                // Same pairing as cancel, but into edit mode, so the bar and the grid end up in
                // the same mode.
                setUI(FridayActionBar.UI_TYPE_MODE_EDIT);

                if (getActivity() instanceof MemberDetailActivity) {
                    ((MemberDetailActivity) getActivity()).changeGirdMode(FridayActionBar.UI_TYPE_MODE_EDIT);
                }
                break;
            case R.id.actionbarDelete:
                // Delete and select-all act only on a MemberDetailActivity host; with any other
                // host these buttons do nothing.
                if (getActivity() instanceof MemberDetailActivity) {
                    ((MemberDetailActivity) getActivity()).deleteItem();
                }
                break;
            case R.id.actionbarAllSelect:
                if (getActivity() instanceof MemberDetailActivity) {
                    ((MemberDetailActivity) getActivity()).selectAll();
                }
                break;
        }

    }

    /**
     * Updates the title only once the view exists. A call before onCreateView is dropped, and
     * onCreateView applies the argument title from newInstance instead.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Each case sets only the views it names and leaves the rest as they were, so the result
     * depends on the previous mode. For example, MODE_EDIT hides back, manage and title and shows
     * the three edit buttons, but keeps whatever state the live and search icons had. Must run
     * after onCreateView, because every field is dereferenced without a null check. An int that
     * matches no case changes nothing.
     */
    public void setUI(int type) {
        switch (type) {
            case UI_TYPE_REGULAR:
                liveIcon.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                drawerIcon.setVisibility(View.GONE);
                serviceNoteMenuIcon.setVisibility(View.GONE);
                backIcon.setVisibility(View.GONE);
                setCastButtonMarginRight(1);
                break;
            // No break: MOVIE and DRAMA show the close icon and set the cast margin, then fall
            // into the CINEMA branch. They end with back and close both visible and the other
            // icons hidden.
            case UI_TYPE_MOVIE:
            case UI_TYPE_DRAMA:
                closeIcon.setVisibility(View.VISIBLE);
                setCastButtonMarginRight(1);
            case UI_TYPE_CINEMA:
            case UI_TYPE_MEMBER_DEFAULT:
                backIcon.setVisibility(View.VISIBLE);
                liveIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                drawerIcon.setVisibility(View.GONE);
                serviceNoteMenuIcon.setVisibility(View.GONE);
                break;
            case UI_TYPE_MEMBER:
                // The drawer icon is shown only when the stored scope is exactly "member"; the
                // service-note icon is shown in this mode either way.
                String scope = SharedPreferencesGetter.getScope();
                if (scope.equals("member")) {
                    drawerIcon.setVisibility(View.VISIBLE);
                } else {
                    drawerIcon.setVisibility(View.GONE);
                }
                liveIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                serviceNoteMenuIcon.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.GONE);
                break;
            case UI_TYPE_MORE_LIST:
                liveIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                drawerIcon.setVisibility(View.GONE);
                serviceNoteMenuIcon.setVisibility(View.GONE);
                backIcon.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.GONE);
                break;
            case UI_TYPE_CURATE:
                liveIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                drawerIcon.setVisibility(View.GONE);
                serviceNoteMenuIcon.setVisibility(View.GONE);
                backIcon.setVisibility(View.VISIBLE);
                collectionIcon.setVisibility(View.VISIBLE);
                shareIcon.setVisibility(View.VISIBLE);
                break;
            case UI_TYPE_LIVE_CHANNEL:
                liveIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                drawerIcon.setVisibility(View.GONE);
                serviceNoteMenuIcon.setVisibility(View.GONE);
                closeIcon.setVisibility(View.GONE);
                backIcon.setVisibility(View.VISIBLE);
                break;
            // View mode undoes the changes edit mode makes: it restores title, back and manage,
            // and hides cancel, delete and select-all.
            case UI_TYPE_MODE_VIEW:
                liveIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                drawerIcon.setVisibility(View.GONE);
                serviceNoteMenuIcon.setVisibility(View.GONE);
                txtAllSelect.setVisibility(View.GONE);
                txtCancel.setVisibility(View.GONE);
                txtDelete.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                txtManage.setVisibility(View.VISIBLE);
                break;

            case UI_TYPE_MODE_EDIT:
                backIcon.setVisibility(View.GONE);
                txtManage.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                txtAllSelect.setVisibility(View.VISIBLE);
                txtCancel.setVisibility(View.VISIBLE);
                txtDelete.setVisibility(View.VISIBLE);
                break;
            case UI_TYPE_TRAILER:
            case UI_TYPE_HIGH_LIGHT:
            case UI_TYPE_STILLS:
                closeIcon.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.GONE);
                liveIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                drawerIcon.setVisibility(View.GONE);
                serviceNoteMenuIcon.setVisibility(View.GONE);
                break;

            case UI_TYPE_MEMBER_CLOSE:
                closeIcon.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.GONE);
                liveIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                drawerIcon.setVisibility(View.GONE);
                serviceNoteMenuIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hands the cast button to the app-wide cast manager from AppController.
     * setCastButtonMarginRight calls this after every margin change.
     */
    public void setMediaRouteButton() {
        AppController.getInstance().getCastManager().setMediaRouteButton(castButton);
    }
}
