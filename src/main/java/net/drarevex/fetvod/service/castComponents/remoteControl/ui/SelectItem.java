/*
 * Inflates the cast_remote_select_item layout into this ConstraintLayout from every constructor,
 * so the row's child views exist as soon as it is built, and setName then writes the row's label.
 */
package net.drarevex.fetvod.service.castComponents.remoteControl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;

public class SelectItem extends ConstraintLayout {
    public SelectItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cast_remote_select_item,this);
    }
    public void setName(String name){
        // The view is looked up on each call; if the inflated layout has no selectItemName view,
        // the call does nothing.
        TextView tv =  findViewById(R.id.selectItemName);
        if (tv != null){
            tv.setText(name);
        }

    }
    public SelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cast_remote_select_item,this);
    }

    public SelectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cast_remote_select_item,this);
    }
}
