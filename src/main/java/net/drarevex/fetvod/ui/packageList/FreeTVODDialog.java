/*
 * Shows a full-screen dialog for one package: an action bar with the given title, the package
 * name, and a purchase button that posts the package code and content id to the "package/buy"
 * endpoint. newInstance packs the four values into the fragment arguments. onCreateView inflates
 * the layout and passes it to setActionBar and setPackageView, which read those arguments back.
 * The request's error and success callbacks go to the optional EventListener together with this
 * dialog, so any dismissal after a purchase is left to the listener.
 */
package net.drarevex.fetvod.ui.packageList;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.FActionBar;

public class FreeTVODDialog extends DialogFragment {

    public static final String TAG = "FreeTVODDialog";

    private EventListener eventListener;

    private static final String KEY_TITLE_NAME = "titleName";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_PACKAGE_CODE = "packageCode";
    private static final String KEY_CONTENT_ID = "contentId";

    /**
     * The values go into the arguments Bundle rather than fields, so the fragment framework can
     * restore them if the dialog is recreated. The listener is not among them and must be set
     * again on a recreated instance.
     */
    public static FreeTVODDialog newInstance(String titleName, String packageName, String packageCode, int contentId) {
        Bundle bundle = new Bundle(); final FreeTVODDialog dialog = new FreeTVODDialog();
        bundle.putString(KEY_TITLE_NAME, titleName);
        bundle.putString(KEY_PACKAGE_NAME, packageName);
        bundle.putString(KEY_PACKAGE_CODE, packageCode);
        bundle.putInt(KEY_CONTENT_ID, contentId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns early on a null view. The title is left unset when there are no arguments, and
     * tapping the close icon dismisses the dialog.
     */
    private void setActionBar(View view) {
        if(view == null) return;

        FActionBar actionBar = view.findViewById(R.id.actionBar);
        actionBar.setType(FActionBar.UI_TYPE_MEMBER_CLOSE);
        if(getArguments() != null)
            actionBar.setTitle(getArguments().getString(KEY_TITLE_NAME));
        actionBar.getCloseIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Missing arguments fall back to an empty package name and code and content id 0, which are
     * then sent unchanged with the purchase request.
     */
    private void setPackageView(final View view) {
        if(getArguments() == null) return;

        final String packageName = getArguments().getString(KEY_PACKAGE_NAME, "");
        final String packageCode = getArguments().getString(KEY_PACKAGE_CODE, "");
        final int contentId = getArguments().getInt(KEY_CONTENT_ID, 0);
        ((TextView) view.findViewById(R.id.packageNameView)).setText(packageName);
        // Captured so the anonymous API callbacks can pass the dialog itself to the listener.
        final FreeTVODDialog dialog = this;
        TextView purchaseBtn = view.findViewById(R.id.purchaseBtn);
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "package/buy", new APIParams().setPackageBuyParams(packageCode, contentId)){
                    @Override
                    public void onError(APIResponse response) {
                        if(FreeTVODDialog.this.eventListener != null) FreeTVODDialog.this.eventListener.onPackageBuyFail(dialog, response);
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        if(FreeTVODDialog.this.eventListener != null) FreeTVODDialog.this.eventListener.onPackageBuySuccess(dialog);
                    }

                    @Override
                    public void onFinish(APIResponse response) {

                    }
                };
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_free_tvod, container, false);
        setActionBar(view);
        setPackageView(view);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Returns this so the call can be chained onto newInstance. With a null listener, both
     * purchase results go unreported.
     */
    public FreeTVODDialog setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public interface EventListener {
        void onPackageBuySuccess(FreeTVODDialog freeTVODDialog);
        void onPackageBuyFail(FreeTVODDialog freeTVODDialog, APIResponse response);
    }
}
