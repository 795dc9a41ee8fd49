/*
 * Drawer layout that allows the left drawer to be dragged open only when the stored scope is
 * "member" and the database is not marked as crashed, and only by touches near the left edge. A
 * listener keeps drawerOpened in step with the drawer. On every intercepted touch,
 * onInterceptTouchEvent reads that flag, the scope and the crash flag to set the lock mode before
 * the standard DrawerLayout handling runs.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;

/**
 * 自訂義左方選單
 */

public class FDrawerLayout extends DrawerLayout{
    /**
     * Set true on open and false on close by the listener from init. While it is true,
     * onInterceptTouchEvent leaves the lock mode alone, because locking closed would shut the open
     * drawer.
     */
    public boolean drawerOpened = false;

    public FDrawerLayout(@NonNull Context context){
        super(context);
        init();
    }

    public FDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        init();
    }


    public FDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        addDrawerListener(new DrawerListener(){
            @Override
            public void onDrawerSlide(@NonNull View view, float v){
            }

            @Override
            public void onDrawerOpened(@NonNull View view){
                drawerOpened = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View view){
                drawerOpened = false;

            }

            @Override
            public void onDrawerStateChanged(int state){

            }

        });

    }

    /**
     * 設定是否開啟左方選單功能
     */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent){
        String scope = SharedPreferencesGetter.getScope();
        if(!AppConfiguration.isDbCrash() && "member".equals(scope)){
            if(!drawerOpened){
                // Touches at or beyond the threshold from Utils.dpToPx(getContext(), 80) lock the
                // drawer closed, and touches left of it unlock it, so only a drag that starts near
                // the left edge can open it. The mode is set only when it differs from the current
                // left-drawer mode.
                if(motionEvent.getX() >= Utils.dpToPx(getContext(),80)){
                    if(getDrawerLockMode(Gravity.LEFT) != LOCK_MODE_LOCKED_CLOSED){
                        super.setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
                    }
                }else if(getDrawerLockMode(Gravity.LEFT) != LOCK_MODE_UNLOCKED){
                        super.setDrawerLockMode(LOCK_MODE_UNLOCKED);
                    }
            }

        }else{
            // Any other scope, or a crashed database, locks all drawers closed on every touch.
            super.setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        }
        return super.onInterceptTouchEvent(motionEvent);

    }
}
