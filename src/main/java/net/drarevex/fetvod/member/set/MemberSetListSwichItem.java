/*
 * Provides a settings row made of a title, a small text and a switch, inflated from
 * member_set_list_swich_item into the RelativeLayout itself. Each setter and getter finds its
 * child view by id on every call instead of keeping a reference.
 */
package net.drarevex.fetvod.member.set;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import net.drarevex.fetvod.R;

public class MemberSetListSwichItem extends RelativeLayout {

    public MemberSetListSwichItem(Context context) {
        super(context);
        // Each constructor inflates the same layout with this row as parent, so the children
        // become its direct content.
        inflate(getContext(), R.layout.member_set_list_swich_item, this);
    }

    public MemberSetListSwichItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.member_set_list_swich_item, this);
    }

    public MemberSetListSwichItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.member_set_list_swich_item, this);
    }

    public void setTitle(String title){
        TextView titleView = findViewById(R.id.titleView);
        titleView.setText(title);
    }

    public void setSmallText(String smallTxt){
        TextView smallTextView = findViewById(R.id.smallTextView);
        smallTextView.setText(smallTxt);
    }

    /**
     * Replaces any listener set earlier on the switch.
     */
    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener){
        SwitchCompat switchView = findViewById(R.id.switchView);
        switchView.setOnCheckedChangeListener(listener);
    }

    public interface SwitchViewClickListener{
        void onClick(SwitchCompat switchView, boolean isChecked);
    }

    public boolean isChecked() {
        SwitchCompat switchView = findViewById(R.id.switchView);
        return switchView.isChecked();
    }

    /**
     * A change here fires the listener set through setSwitchListener just as a tap does, which is
     * why MemberSetFragment sets initial states before attaching listeners.
     */
    public void setChecked(boolean checked) {
        SwitchCompat switchView = findViewById(R.id.switchView);
        switchView.setChecked(checked);
    }
}
