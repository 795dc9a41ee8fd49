/*
 * Shows a form where the user picks a problem type from a spinner and types a description, then
 * sends it as user feedback and closes. A text watcher keeps the send button enabled only while
 * the trimmed description is non-empty. sendReport fills an IssueReport, copies its four fields
 * into a UserFeedbackObject and hands that to UserFeedbackEvent. Entry and exit use mirrored slide
 * animations.
 */
package net.drarevex.fetvod.member.helpCenter.issueReport;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.ui.FActionBar;

/**
 * Issue report form of the help centre (member centre "問題反饋"): the user picks the kind of
 * problem and describes it. The report is filed as an IssueReport of category "MemberCenter" and
 * sent through the app's user feedback channel (UserFeedbackEvent), like the player's reports.
 * Members are reported by their user id, anyone else as "-1".
 */
public class IssueReportActivity extends BaseActivity {

    private static final String CATEGORY_MEMBER_CENTER = "MemberCenter";

    private Spinner typeSpinner;
    private EditText messageEdit;
    private Button sendButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_report);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        FActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle(getString(R.string.member_issue_report_title));
        actionBar.setType(FActionBar.UI_TYPE_BACK);
        actionBar.getBackIcon().setOnClickListener(v -> onBackPressed());

        typeSpinner = findViewById(R.id.issueTypeSpinner);
        // The entries come from a string array resource, and sendReport stores the selected label
        // text itself, not its position, as the feedback type.
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.member_issue_report_type_array)));

        messageEdit = findViewById(R.id.edtIssueMessage);
        sendButton = findViewById(R.id.btnSend);
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after each edit; whitespace alone, such as three spaces, trims to length 0 and
            // keeps the button disabled.
            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
        // A report needs a description, so the button starts disabled.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(v -> sendReport());
    }

    private void sendReport() {
        IssueReport report = new IssueReport();
        // Only the exact scope "member" reports the stored user id; any other scope, null
        // included, gives "-1".
        String scope = SharedPreferencesGetter.getScope();
        report.setMemberId("member".equals(scope) ? SharedPreferencesGetter.getUID() : "-1");
        report.setCategory(CATEGORY_MEMBER_CENTER);
        report.setFeedbackType(String.valueOf(typeSpinner.getSelectedItem()));
        report.setFeedbackMsg(messageEdit.getText().toString().trim());
        // A blank description is dropped here as well: the method returns without sending, showing
        // the toast or closing the screen.
        if (TextUtils.isEmpty(report.getFeedbackMsg())) {
            return;
        }

        // UserFeedbackEvent is built from a UserFeedbackObject, so the four report fields are
        // copied across one by one.
        UserFeedbackObject feedback = new UserFeedbackObject();
        feedback.setMemberId(report.getMemberId());
        feedback.setCategory(report.getCategory());
        feedback.setFeedbackType(report.getFeedbackType());
        feedback.setFeedbackMsg(report.getFeedbackMsg());
        new UserFeedbackEvent(this, feedback).send();

        // The toast and finish follow send() straight away; this method does not wait for any
        // result of the send.
        Toast.makeText(this, getString(R.string.member_issue_report_sent), Toast.LENGTH_SHORT).show();
        finish();
        // Set after finish so the closing screen slides out to the right, the same way
        // onBackPressed leaves.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
