/*
 * A TextView subclass that does not display the countdown itself. Once a second it posts a message
 * to the Handler given in setTime. Each message is ON_TIME_SHOW with mm:ss text under the key
 * "millis" until the remaining time drops below zero, and ON_TIME_FINISH after that. The timer
 * runs on its own background thread, and the handler delivers the messages on its looper. If start
 * is called before setTime, no handler is set and nothing is sent.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends AppCompatTextView {
    public final static int ON_TIME_FINISH = 0;
    public final static int ON_TIME_SHOW = 1;
    public final static int ON_API_ERROR = 2;

    private Timer timer;
    private long remainingMillis = 0L;
    private boolean isTaskRunning = false;
    private Handler uiHandler = null;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Formatting in UTC treats the value as a duration. Minutes wrap at 60: 3723000 ms, which is
     * 62 min 3 s, shows as 02:03.
     */
    private String timeToStr(long milisecond) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(milisecond));
    }
    /**
     * remainingMillis is kept, so a later start resumes from where the countdown stopped.
     */
    public void cancel() {
        if (null != timer) {
            timer.cancel();
            isTaskRunning = false;
            timer = null;
        }
    }
    /**
     * Stores the difference in milliseconds. If parsing fails, the previous value is kept.
     */
    public void setTime(String startTime, String endTime, Handler uiHandler) {
        this.uiHandler = uiHandler;
        // date input format must yyyy/MM/dd HH:mm:ss
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date start = dateFormat.parse(startTime);
            Date end = dateFormat.parse(endTime);

            // For example, 12:00:00 to 12:05:30 on the same day gives 330000 ms. A negative
            // difference makes the first tick send ON_TIME_FINISH.
            remainingMillis = end.getTime() - start.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as a toggle: calling it while the timer runs cancels instead. The first tick fires at
     * once, then every 1000 ms. With 2000 ms left it sends 00:02, 00:01 and 00:00, then finish
     * messages.
     */
    public void start() {
        if (!isTaskRunning) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (null != uiHandler) {
                        Message msg = new Message();
                        if (remainingMillis < 0) {
                            msg.what = CountDownView.ON_TIME_FINISH;
                            // Copies the field to a local, since cancel on another thread may set
                            // it to null.
                            Timer current = timer;
                            if (null != current) {
                                // purge only drops cancelled tasks from the queue. This task keeps
                                // running and sends ON_TIME_FINISH every second until cancel() is
                                // called.
                                current.purge();
                            }
                        } else {
                            String text = timeToStr(remainingMillis);
                            Bundle data = new Bundle();
                            data.putString("millis", text);
                            msg.setData(data);
                            msg.what = CountDownView.ON_TIME_SHOW;

                            remainingMillis -= 1000;
                        }
                        uiHandler.sendMessage(msg);
                    }
                }
            }, 0, 1000);

            isTaskRunning = true;
        } else {
            cancel();
        }
    }
}
