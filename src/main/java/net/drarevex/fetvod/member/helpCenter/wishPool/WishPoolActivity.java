/*
 * Runs the wish-pool form: onCreate inflates the layout, builds two lists of toggleable category
 * rows from parallel name and id string arrays, and wires the inputs to shared listeners. Each
 * change to a required input (the nickname, the first wished video, or the first category group,
 * meaning a checked row or the first "other" box with text) re-runs updateBtnSendStatus. That
 * method enables the send button only when all three are filled. Pressing send shows a
 * non-cancelable completion dialog at once, posts the form from a worker thread through
 * WishPoolWebService, and three seconds later closes the dialog and resets the form.
 */
package net.drarevex.fetvod.member.helpCenter.wishPool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.dialog.CompleteDialog;

public class WishPoolActivity extends BaseActivity
{
    /**
     * Category labels and their ids come from two parallel string-array resources, so index i of
     * one matches index i of the other; categoryIds needs at least as many entries as
     * categoryNames or the row builders throw.
     */
    public ArrayList<String> categoryNames;
    public ArrayList<String> categoryIds;
    /**
     * The CheckedTextView rows of the first and second category groups, in resource order; their
     * checked states are what isCategoryValid, getCategoryFst and getCategorySec read.
     */
    public ArrayList<CheckedTextView> categoryFstViews;
    public ArrayList<CheckedTextView> categorySecViews;
    public LinearLayout categoryFstLayout;
    public LinearLayout categorySecLayout;
    public EditText nickNameEdit;
    public EditText wishVideoFstEdit, wishVideoSecEdit, otherCategoryFstEdit, otherCategorySecEdit, ideaForUsEdit;
    public CheckBox otherCategoryFstCheck,otherCategorySecCheck;
    public Button sendButton;
    public TextView nickNameLabel,categoryFstLabel,wishVideoFstLabel;
    public CompleteDialog completeDialog;
    /**
     * Re-checks the send button after toggling, because the first group counts toward the required
     * category.
     */
    public View.OnClickListener categoryFstClickListener = v -> {
        ((CheckedTextView) v).toggle();
        hideSoftKeyboard(WishPoolActivity.this);
        updateBtnSendStatus();
    };
    /**
     * Second-group rows only toggle: that group is optional, so the send button state does not
     * depend on it.
     */
    public View.OnClickListener categorySecClickListener = v -> {
        ((CheckedTextView) v).toggle();
        hideSoftKeyboard(WishPoolActivity.this);
    };
    public View.OnClickListener sendClickListener =  v -> launchApi();

    /**
     * Shared by both "other" checkboxes and told apart by view id; checking a box focuses its text
     * field and opens the keyboard, and unchecking either box closes the keyboard.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
           CheckBox checkBox = (CheckBox)buttonView;

            switch (checkBox.getId())
            {
                case R.id.chkBoxOtherCategoryFst:{
                    if(checkBox.isChecked()){
                        WishPoolActivity.this.showEditTextKeyboard(otherCategoryFstEdit);
                    }
                    // Only the first box affects send validity, since a checked first "other" box
                    // with text satisfies the required category.
                    updateBtnSendStatus();
                    break;}
                case R.id.chkBoxOtherCategorySec:{

                    if(checkBox.isChecked()){
                        WishPoolActivity.this.showEditTextKeyboard(otherCategorySecEdit);}
                    break;}
            }

            if(!checkBox.isChecked()){
               hideSoftKeyboard(WishPoolActivity.this);
            }
        }
    };

    public TextWatcher fieldTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // The four watched fields share this watcher, so it finds the changed one by comparing
            // the hash code of each field's Editable with s, in the order nickname, first
            // other-category, first wish, second other-category.
            if(nickNameEdit.getText().hashCode() == s.hashCode()){
                updateBtnSendStatus();
           }

            else if(otherCategoryFstEdit.getText().hashCode() == s.hashCode()){
               if(s.length()>0){
                   // Typing into an "other" field ticks its checkbox; setChecked fires
                   // checkedChangeListener only on an actual change, so that runs once, when the
                   // box goes from unchecked to checked. Emptying the field leaves the box as it
                   // is.
                   otherCategoryFstCheck.setChecked(true);
               }
                updateBtnSendStatus();
            }

            else if(wishVideoFstEdit.getText().hashCode() == s.hashCode()){
                updateBtnSendStatus();
            }

            else if(otherCategorySecEdit.getText().hashCode() == s.hashCode()){
                if(s.length()>0){
                    otherCategorySecCheck.setChecked(true);
                }
            }
        }
    };

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Slide-out pair that mirrors the slide-in animation set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_pool);
        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);

        setActionBar();
        // Runs before the category rows are added further down, so only views inflated from the
        // layout get the keyboard-hiding touch listener.
        setupUI(findViewById(R.id.wishPoolMainCnsLyt));

        // Both lists must be filled before setCheckedTextViewFst and setCheckedTextViewSec, which
        // index into them.
        categoryNames = new ArrayList<String>(){
            { addAll(Arrays.asList(getResources().getStringArray(R.array.member_help_center_wish_pool_category_name_array))); }
        };
        categoryIds = new ArrayList<String>(){
            { addAll(Arrays.asList(getResources().getStringArray(R.array.member_help_center_wish_pool_category_id_array))); }};

        completeDialog = completeDialogInstance(getString(R.string.member_other_wish_pool_complete_msg));
        // Cannot be dismissed by the user; it stays until the delayed task in showCompleteMsg
        // dismisses it.
        completeDialog.setCancelable(false);
        ideaForUsEdit = findViewById(R.id.edtIdeaForUs);
        wishVideoSecEdit = findViewById(R.id.edtWishVideoSec);
        nickNameEdit = findViewById(R.id.edtNickName);
        // Only four fields get the watcher; the second wish and the idea field are optional and
        // are read only when the form is sent.
        nickNameEdit.addTextChangedListener(fieldTextWatcher);
        wishVideoFstEdit = findViewById(R.id.edtWishVideoFst);
        wishVideoFstEdit.addTextChangedListener(fieldTextWatcher);
        otherCategoryFstEdit = findViewById(R.id.edtOtherCategoryFst);
        otherCategoryFstEdit.addTextChangedListener(fieldTextWatcher);
        otherCategorySecEdit = findViewById(R.id.edtOtherCategorySec);
        otherCategorySecEdit.addTextChangedListener(fieldTextWatcher);
        otherCategoryFstCheck = findViewById(R.id.chkBoxOtherCategoryFst);
        otherCategoryFstCheck.setOnCheckedChangeListener(checkedChangeListener);
        otherCategorySecCheck = findViewById(R.id.chkBoxOtherCategorySec);
        otherCategorySecCheck.setOnCheckedChangeListener(checkedChangeListener);

        sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(sendClickListener);
        categoryFstLayout = findViewById(R.id.lnyCategoryFst);
        // Must run before the final updateBtnSendStatus, because isCategoryValid iterates
        // categoryFstViews.
        setCheckedTextViewFst();
        categorySecLayout = findViewById(R.id.lnyCategorySec);
        setCheckedTextViewSec();

        nickNameLabel = findViewById(R.id.txvNickName);
        // Offsets are character indices into the resource string, end exclusive: 5 and 10 color
        // the five characters at 5 through 9 red. Each pair must fit inside its string or setSpan
        // throws.
        setRequiredTextToRed(nickNameLabel, R.string.member_other_wish_pool_nick_nm_title, 5, 10);
        categoryFstLabel = findViewById(R.id.txvCategoryFst);
        setRequiredTextToRed(categoryFstLabel, R.string.member_other_wish_category_fst, 25, 30);
        wishVideoFstLabel = findViewById(R.id.txvWishVideoFst);
        setRequiredTextToRed(wishVideoFstLabel, R.string.member_other_wish_video_fst, 43, 48);

        // Sets the button state once at start, because registering the listeners does not invoke
        // them.
        updateBtnSendStatus();
    }

    private void setActionBar(){
        FActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle(getString(R.string.member_other_wish_pool));
        actionBar.setType(FActionBar.UI_TYPE_BACK);
        actionBar.getBackIcon().setOnClickListener(v -> onBackPressed());
    }

    private static CompleteDialog completeDialogInstance(String title)
    {
        Bundle bundle = new Bundle();
        bundle.putString("msg", title);

        CompleteDialog dialog = new CompleteDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Builds one row per category name: each TableRow wraps an inflated item whose CheckedTextView
     * shows the name, carries the matching id as its tag, uses the first-group click listener and
     * is recorded in categoryFstViews.
     */
    private void setCheckedTextViewFst(){
        categoryFstViews = new ArrayList<>();
        for(int i=0; i<categoryNames.size(); i++)
        {
            TableRow row= new TableRow(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
            // Inflated with a null parent, so layout attributes on the item's root are ignored,
            // and addView gives it the TableRow's default params.
            View cellLayout = getLayoutInflater().inflate(R.layout.member_help_center_wish_pool_movie_category_item, null);
            CheckedTextView textView = cellLayout.findViewById(R.id.checkedTextViewCategoryName);
            textView.setText(categoryNames.get(i));
            textView.setTag(categoryIds.get(i));
            textView.setOnClickListener(categoryFstClickListener);
            categoryFstViews.add(textView);
            row.addView(cellLayout);
            categoryFstLayout.addView(row);
        }
    }

    /**
     * Same construction as setCheckedTextViewFst, differing only in the click listener, the target
     * list and the container.
     */
    private void setCheckedTextViewSec(){
        categorySecViews = new ArrayList<>();
        for(int i=0; i<categoryNames.size(); i++)
        {
            TableRow row= new TableRow(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
            View cellLayout = getLayoutInflater().inflate(R.layout.member_help_center_wish_pool_movie_category_item, null);
            CheckedTextView textView = cellLayout.findViewById(R.id.checkedTextViewCategoryName);
            textView.setText(categoryNames.get(i));
            textView.setTag(categoryIds.get(i));
            textView.setOnClickListener(categorySecClickListener);
            categorySecViews.add(textView);
            row.addView(cellLayout);
            categorySecLayout.addView(row);
        }
    }

    private void setRequiredTextToRed(TextView view, int resId, int spanReplaceStart, int spanReplaceEnd){
        Spannable spans = new SpannableString(getResources().getString(resId));
        spans.setSpan(new ForegroundColorSpan(Color.RED), spanReplaceStart, spanReplaceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spans, TextView.BufferType.SPANNABLE);
    }

    /**
     * Walks the view tree depth first, giving every non-EditText view a touch listener that hides
     * the keyboard and returns false, so the touch still reaches the view's own handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupUI(View view)
    {
//Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {

            view.setOnTouchListener((v, event) -> {
                hideSoftKeyboard(WishPoolActivity.this);
                return false;
            }); }
//If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup){
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++){ View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView); }
        }
    }

    /**
     * Does nothing when no view has focus or the input method is not accepting text; otherwise it
     * hides the keyboard using the focused view's window token.
     */
    private void hideSoftKeyboard(Activity activity){
        if(this.getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isAcceptingText()) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    private void showEditTextKeyboard(EditText editText)
    {
        // Below API 23 (M) imm stays null, and the method returns without focusing the field or
        // showing the keyboard.
        InputMethodManager imm = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if(imm==null)
            return;

        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showCompleteMsg()
    {
        // Shown immediately, before the post in launchApi has finished, and dismissed 3000 ms
        // later together with a full form reset.
        completeDialog.show(getSupportFragmentManager(),null);
        (new Handler()).postDelayed(() -> {
            // A screen left within the 3 s no longer holds the dialog, and dismissing it throws.
            if (isDestroyed()) return;
            completeDialog.dismissAllowingStateLoss();
            cleanUI();
        }, 3000);
    }

    /**
     * Any character counts, so a field holding only spaces passes.
     */
    private boolean isEditTextValid(EditText editText){
        int editTextLen = editText.getText().toString().length();

        return editTextLen > 0;
    }

    /**
     * True when any first-group row is checked; otherwise true only when the first "other" box is
     * checked and its field is non-empty. Example: no rows checked, box checked and field empty
     * gives false.
     */
    private boolean isCategoryValid(){
        boolean isFstCategoryCheck = false;
        for(CheckedTextView view: categoryFstViews){
            if(view.isChecked()){
               isFstCategoryCheck = true;
              }
        }
        if(!isFstCategoryCheck){
            if(otherCategoryFstCheck.isChecked()){
                return !otherCategoryFstEdit.getText().toString().isEmpty();
            }
            return false;
        }
        return true;
    }

    private void updateBtnSendStatus(){
        sendButton.setEnabled(isEditTextValid(nickNameEdit) && isEditTextValid(wishVideoFstEdit) && isCategoryValid());
    }

    /**
     * Joins the labels (not the id tags) of checked first-group rows in row order with ", ", then
     * appends the "other" text if its box is checked and the text is non-empty. Example: rows A
     * and C plus other text X give "A, C, X"; nothing selected gives "".
     */
    private String getCategoryFst(){
        StringBuilder sb = new StringBuilder();
        for (int i=0; i< categoryFstViews.size(); i++){
            if(categoryFstViews.get(i).isChecked()){
                if(sb.length()>0){
                    sb.append(", ");
                }
                sb.append(categoryFstViews.get(i).getText().toString());
            }
        }

        if(otherCategoryFstCheck.isChecked()){
            if(!otherCategoryFstEdit.getText().toString().isEmpty()){
                if(sb.length()>0){
                    sb.append(", ");
                }
                sb.append(otherCategoryFstEdit.getText().toString());
            }

        }
        return sb.toString();
    }

    /**
     * Mirror of getCategoryFst for the second group; the result may be empty because that group is
     * optional.
     */
    private String getCategorySec(){
        StringBuilder sb = new StringBuilder();
        for (int i=0; i< categorySecViews.size(); i++){
            if(categorySecViews.get(i).isChecked()){
                if(sb.length()>0){
                    sb.append(", ");
                }
                sb.append(categorySecViews.get(i).getText().toString());
            }
        }

        if(otherCategorySecCheck.isChecked()){
            if(!otherCategorySecEdit.getText().toString().isEmpty()){
                if(sb.length()>0){
                    sb.append(", ");
                }
                sb.append(otherCategorySecEdit.getText().toString());
            }
        }
        return sb.toString();
    }

    private void cleanUI(){

        ArrayList<EditText> editTexts = new ArrayList<EditText>(){
            { add(nickNameEdit);
              add(wishVideoFstEdit);
              add(wishVideoSecEdit);
              add(ideaForUsEdit);
              add(otherCategoryFstEdit);
              add(otherCategorySecEdit);
            }
        };

        ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>(){
            { add(otherCategoryFstCheck);
              add(otherCategorySecCheck);
            }
        };

        // Emptying the "other" fields fires the watcher with empty text, which ticks no box; the
        // next loop unchecks the boxes, which fires checkedChangeListener and hides the keyboard.
        for(EditText editText : editTexts){
           editText.getText().clear();
        }

        for(CheckBox checkBox: checkBoxes){
            checkBox.setChecked(false);
        }

        // CheckedTextView.setChecked calls no click listener, so the send button is only updated
        // by the explicit call below.
        for(CheckedTextView checkedTextView: categoryFstViews){
            checkedTextView.setChecked(false);
        }

        for(CheckedTextView checkedTextView: categorySecViews){
            checkedTextView.setChecked(false);
        }

        updateBtnSendStatus();
    }

    /**
     * The dialog and the delayed reset neither wait for nor depend on the network result.
     */
    private void launchApi(){
        showCompleteMsg();
        // Created on the calling main thread; its callback only consumes the completion message
        // sent after the post.
        @SuppressLint("HandlerLeak") final Handler handler =new Handler(msg -> true);
        Thread thread =   new Thread(){
            // Reads each field's text on this worker thread, then builds the WishPool and posts it
            // synchronously.
            public void run(){
                WishPoolWebService wishPoolWebService = new WishPoolWebService(WishPoolActivity.this);
                WishPool wishPool = new WishPool();
                wishPool.setMemberId(SharedPreferencesGetter.getUID());
                wishPool.setNickName(nickNameEdit.getText().toString());
                wishPool.setFirstType(getCategoryFst());
                wishPool.setFirstWish(wishVideoFstEdit.getText().toString());
                wishPool.setSecondType(getCategorySec());
                wishPool.setSecondWish(wishVideoSecEdit.getText().toString());
                wishPool.setMoreCommend(ideaForUsEdit.getText().toString());
                int appVersion = Constant.APP_VERSION;
                // APP_VERSION 0 or 4 selects "Prod" and any other value selects "Stg"; for
                // example, 2 gives "Stg".
                if (appVersion != 0 && appVersion != 4) {
                    wishPool.setEnv("Stg");
                } else {
                    wishPool.setEnv("Prod");
                }

                wishPoolWebService.launchGoogleExcel(wishPool);
                handler.sendEmptyMessage(0);
            } };
        thread.start();
    }
}
