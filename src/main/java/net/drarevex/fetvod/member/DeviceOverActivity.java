/*
 * Hosts the member device screen, a MemberDeviceFragment under an action bar with a close button,
 * and reports the outcome to the caller through the activity result. Back and close both report
 * RESULT_DEVICE_CANCEL and leave with the slide-out animation. onLoginFinish switches the
 * shared-preferences scope to "member", reports RESULT_DEVICE_SUCCESS, prepares the download
 * manager and then requests the member record. The activity closes only when that request's
 * onFinish runs.
 */
package net.drarevex.fetvod.member;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.device.MemberDeviceFragment;
import net.drarevex.fetvod.object.Member;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.MemberInfo;

import org.json.JSONObject;

public class DeviceOverActivity extends BaseActivity {

  private final String TAG = DeviceOverActivity.class.getSimpleName();

  private FActionBar actionBar;

  /**
   * Puts a new MemberDeviceFragment in the R.id.fragment container; onCreate calls this after
   * setContentView so that the container exists.
   */
  private void changeFragment() {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    Fragment fragment;
    fragment = new MemberDeviceFragment();
    ft.replace(R.id.fragment, fragment);
    ft.commit();
  }

  /**
   * Looks the bar up in the inflated layout, so it must run after setContentView.
   */
  private void setActionBar() {
    actionBar = findViewById(R.id.actionBar);
    actionBar.setType(FActionBar.UI_TYPE_MEMBER_CLOSE);
    actionBar.setTitle(getString(R.string.device_title));
    actionBar.getCloseIcon().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The close icon reports cancel without touching the preferences scope, unlike
        // onBackPressed.
        setResult(AppConstant.RESULT_DEVICE_CANCEL);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Back resets the scope to "default" before reporting cancel.
    SharedPreferencesSetter.setScope("default");
    setResult(AppConstant.RESULT_DEVICE_CANCEL);
    finish();
    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_member_list);
    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    changeFragment();
    setActionBar();
  }

  /**
   * The success result is set here, but the activity stays open until updateMemberData's request
   * reaches onFinish.
   */
  public void onLoginFinish() {
    SharedPreferencesSetter.setScope("member");
    setResult(AppConstant.RESULT_DEVICE_SUCCESS);
    DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
    if (downloadManager != null) {
      // Member info is seeded only when absent, from the stored UID with "", -1 and false; an
      // existing one is kept before load(0).
      if (downloadManager.getMemberInfo() == null) {
        String userId = SharedPreferencesGetter.getUID();
        downloadManager.setMemberInfo(new MemberInfo(userId, "", -1, false));
      }
      downloadManager.load(0);
    }
    updateMemberData();
    if (AppController.getInstance().getFirebaseAnalytics() != null) {
      AppController.getInstance().getFirebaseAnalytics().loginSuccess();
    }
  }

  /**
   * Requests "member/get" with empty params; onFinish closes the activity, and onError does
   * nothing, so a failed request stores no member data.
   */
  private void updateMemberData() {
    APIParams params = new APIParams();
    APIManager apiManager = new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/get", params) {
      @Override
      public void onFinish(APIResponse response) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }

      @Override
      public void onSuccess(APIResponse response) {
        // optJSONObject yields null when "member" is missing or is not an object, and that null is
        // passed on to Member.
        JSONObject objectMember = response.getJsonData().optJSONObject("member");
        // Member Info
        Member member = new Member(objectMember);
        // The type, level, message count and account are persisted together, and the push flags
        // are saved next.
        SharedPreferencesSetter.saveMemberData(member.memberType,
                member.memberLevel,
                member.messageCount,
                member.account);

        SharedPreferencesSetter.setLivePush(member.isApnLive);
        SharedPreferencesSetter.setMoviePush(member.isApnMovie);

        if (AppController.getInstance().getFirebaseAnalytics() != null) {
          AppController.getInstance().getFirebaseAnalytics().setUserType(member.memberType);
        }
      }

      @Override
      public void onError(APIResponse response) {
      }
    };
  }

}
