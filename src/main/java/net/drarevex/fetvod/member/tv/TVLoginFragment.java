/*
 * Requests a TV login code from the "code/get" API, shows it, and starts a countdown built from
 * the server's current and expiry times. Both the API callbacks and the countdown view report
 * through one shared handler: what 1 carries the remaining time under "millis", while 0 and 2 stop
 * the countdown, show a failure or network-error text and reveal the reset button. Pressing reset
 * runs getCode again.
 */
package net.drarevex.fetvod.member.tv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.CountDownView;

public class TVLoginFragment extends Fragment {
    private CountDownView countDownView;
    private TextView loginCode;
    private ProgressBar progressBar;
    private Button btnReset;
    private String code, expireTime, currentTime;

    /**
     * With no Looper argument, this handler binds to the looper of the thread that constructs the
     * fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, and getString would then throw,
            // so they are ignored.
            if (isAdded()) {
                if (msg.what == 1) {
                    String millis = msg.getData().getString("millis");
                    // The "millis" string is placed into the countdown template; reset stays
                    // hidden while time remains.
                    countDownView.setText(String.format(getString(R.string.tv_login_countdown), millis));
                    btnReset.setVisibility(View.GONE);
                } else if (msg.what == 0) {
                    countDownView.cancel();
                    countDownView.setText(getString(R.string.tv_login_fail));
                    btnReset.setVisibility(View.VISIBLE);
                } else if (msg.what == 2) {
                    countDownView.cancel();
                    countDownView.setText(getString(R.string.tv_login_network_error_retry));
                    btnReset.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_tv_login, container, false);
        countDownView = view.findViewById(R.id.countDownView);
        loginCode = view.findViewById(R.id.loginCodeView);
        progressBar = view.findViewById(R.id.progressBar);
        btnReset = view.findViewById(R.id.resetButton);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        // Hidden until a message 0 or 2 shows it.
        btnReset.setVisibility(View.GONE);
        getCode();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so it no longer posts to the handler once the view is gone.
        countDownView.cancel();
    }

    private void getCode() {
        // The callbacks below handle the result; the fields code, expireTime and currentTime are
        // overwritten on each call.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "code/get", new APIParams().setTVCodeGet()) {
            @Override
            public void onSuccess(APIResponse response) {
                code = response.getJsonData().optString("code", "");
                // A response with an empty or missing code is handled like a network error.
                if (TextUtils.isEmpty(code)) {
                    handler.sendEmptyMessage(2);
                } else {
                    expireTime = response.getJsonData().optString("expireDateTime", "");
                    currentTime = response.getJsonData().optString("currentDateTime", "");
                    // The view may be destroyed before the response arrives; the values are still
                    // stored, but the views are left alone.
                    if (getView() == null) {
                        return;
                    }
                    loginCode.setText(code);
                    // Passes both server time strings and the handler, so the countdown's progress
                    // arrives as messages.
                    countDownView.setTime(currentTime, expireTime, handler);
                    countDownView.start();
                }
            }

            @Override
            public void onError(APIResponse response) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFinish(APIResponse response) {
                // Runs after success or error, so the spinner is hidden either way.
                progressBar.setVisibility(View.GONE);
            }
        };
    }
}
