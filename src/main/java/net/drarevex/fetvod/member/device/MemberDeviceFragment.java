/*
 * Loads the member's devices from "device/list" when the view is created. It parses each
 * deviceList element into a Device and shows the list through a new MemberDeviceAdapter in a
 * vertical RecyclerView. Tapping cancel on a row opens a confirmation dialog. On confirm, the
 * fragment sends "device/cancel" with that device's id, removes the device from the local list and
 * rebinds. When the host is DeviceOverActivity, a successful cancel also runs a token request,
 * requests a ctoken if a token is stored, and calls onLoginFinish on the activity when the token
 * request finishes. mDeviceList is shared by the parser, the adapter and the dialog.
 */
package net.drarevex.fetvod.member.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.object.Device;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberDeviceFragment extends Fragment {
    public static final String TAG = MemberDeviceFragment.class.getName();
    /**
     * The same instance is handed to the adapter, so clearing, adding and removing here change
     * what the adapter shows.
     */
    private ArrayList<Device> mDeviceList = new ArrayList<>();

    public RecyclerView recyclerView;
    /**
     * Keeps its last value when a response lacks the key; starts at 0.
     */
    private int deviceRemainCount = 0;
    private int deviceMaxCount = 0;
    private static final int DEVICE_MAX_COUNT = 3;
    public MemberDeviceAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initUI must run before getDataFromAPI, because the success callback binds into
        // recyclerView.
        View view = inflater.inflate(R.layout.member_device_main , container , false);
        initUI(view);
        getDataFromAPI();
        return view;
    }

    private void initUI(View view){
        recyclerView = view.findViewById(R.id.recyclerView);
    }
    private void resetUI(){
        getDataFromAPI();
    }
    //從API取回裝置資料
    private void getDataFromAPI(){
        // onError and onFinish do nothing, so a failed request leaves the list and screen as they
        // were.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "device/list" ,new APIParams()){

            @Override
            public void onSuccess(APIResponse endPoint) {
                // Clears before parsing so a refetch replaces the rows instead of appending; if
                // deviceList is absent, the screen ends up empty.
                mDeviceList.clear();
                if (endPoint.getJsonData().has("deviceRemainCount")){
                    // optInt yields 0 when the value is not a number, which marks every device
                    // below as disabled.
                    deviceRemainCount = endPoint.getJsonData().optInt("deviceRemainCount");
                }
                if (endPoint.getJsonData().has("deviceList")){

                    //如果有的才解析
                    JSONArray jsonArray = endPoint.getJsonData().optJSONArray("deviceList");
                    Device parseDevice;
                    // optJSONArray returns null when deviceList is not an array, and the count
                    // is then 0.
                    int count = jsonArray == null ? 0 : jsonArray.length();
                    for (int i=0; i<count; i++){
                        // The try sits inside the loop so one bad element is logged and skipped
                        // while the rest still parse; for example, [object, "x", object] yields
                        // two devices.
                        try{
                            //防止錯誤導致解析中斷
                            if (jsonArray.get(i) == null){
                                throw new JSONException("deviceList/list is null");
                            }
                            if (!(jsonArray.get(i) instanceof JSONObject)){
                                throw new JSONException("deviceList/is not a JSONObject , so it cannot be cast to JSONObject.");
                            }

                            parseDevice = new Device((JSONObject) jsonArray.get(i));
                            // With no slots remaining, each parsed device is flagged with
                            // isDisableButton.
                            if (deviceRemainCount == 0){
                                parseDevice.isDisableButton = true;
                            }
                            mDeviceList.add(parseDevice);
                        }catch (JSONException e) {
                            Log.e(TAG , "deviceList/parser error. exception = " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }

                // Runs whether or not deviceList was present, so the adapter is always rebuilt
                // from the current list.
                setApiData();

            }

            @Override
            public void onError(APIResponse endPoint) {

            }

            @Override
            public void onFinish(APIResponse endPoint) {

            }
        };
    }

    private void setApiData(){
        // Each call creates a new adapter and layout manager and registers the cancel listener
        // again on the new adapter.
        adapter = new MemberDeviceAdapter(getContext(), mDeviceList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //取消裝置
        adapter.setOnCancelClickListener(new MemberDeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onClick(int pos) {
                // Dialog styles are bit flags joined with OR: dismiss on outside touch, plus
                // positive and negative buttons.
                FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(getString(R.string.device_alert_msg_cancel_auth))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveButtonText(getString(R.string.alert_delete))
                        .setPositiveContentDesc(getString(R.string.confirmBtn))
                        .setNegativeButtonText(getString(R.string.alert_cancel))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                // Finds the clicked row's Device in mDeviceList with indexOf,
                                // which compares with Device.equals.
                                int index = mDeviceList.indexOf(adapter.getItem(pos));
                                String deviceId =  mDeviceList.get(index).deviceId;

                                // The row is removed locally right after the cancel request is
                                // sent, without waiting for its result, so an error shows a toast
                                // while the row stays gone.
                                cancelDeviceById(deviceId);
                                
                                //刪除該裝置
                                mDeviceList.remove(mDeviceList.indexOf(adapter.getItem(pos)));
                                //更新列表
                                adapter.setDataList(mDeviceList);
                                // The dialog is closed only after the list update, so the rebind
                                // runs while it is still showing.
                                fDialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog fDialog) {
                                //TODO 好像沒有第三顆按鈕
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getFragmentManager(), "FDialog");


            }
        });
    }

    /**
     * Sends the cancel request for one device id; the follow-up token work runs only on success.
     */
    private void cancelDeviceById(String deviceId) {
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "device/cancel",
                new APIParams().setDeviceCancelParam(deviceId)) {

            @Override
            public void onSuccess(APIResponse response) {

                // Only a DeviceOverActivity host gets the token refresh and the onLoginFinish
                // callback; other hosts get nothing more on success.
                if (getActivity() instanceof DeviceOverActivity) {
                    //重新刷新refresh
                    new APIManager.Token(getActivity()) {

                        @Override
                        public void onTokenError(APIResponse endPoint) {

                        }

                        @Override
                        public void onTokenSuccess(APIResponse endPoint) {

                            // The ctoken request is made only after the token request succeeds.
                            requestCTokenGetApi();
                        }

                        @Override
                        public void onTokenRetryMaxFail(APIResponse endPoint) {

                        }

                        @Override
                        public void onTokenFinish(APIResponse endPoint) {

                            // The fragment may be detached by the time this callback arrives, so
                            // getActivity is checked before the cast.
                            if (getActivity() != null) {
                                ((DeviceOverActivity) getActivity()).onLoginFinish();
                            }
                        }
                    }.send();
                }
            }

            @Override
            public void onError(APIResponse response) {

                // Shown for any cancel failure; the list is not restored.
                Toast.makeText(getActivity(), "Cancel Device Error.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    //已登入時重新取得ctoken
    private void requestCTokenGetApi() {

        //須登入
        if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {

            // With no stored token (null or empty), no ctoken request is made.
            return;
        }

        //刷新ctoken
        new APIManager.CToken(getContext()) {

            // Each ctoken callback is empty, so its outcome does not change this screen.
            @Override
            public void onTokenSuccess(APIResponse response) {
            }

            @Override
            public void onTokenError(APIResponse response) {
            }

            @Override
            public void onTokenFinish(APIResponse response) {

            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
            }
        };
    }
}
