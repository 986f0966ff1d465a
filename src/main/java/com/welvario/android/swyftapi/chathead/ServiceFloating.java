/*
 * Runs a background service that polls the foreground app once a second and attaches or detaches
 * one overlay ImageView through the WindowManager. The touch listener drags the head by updating
 * the shared layout params, and it turns a short, still press into launching HomeScreen. The poll
 * reschedules itself until onDestroy removes it and takes the view off screen.
 */
package com.welvario.android.swyftapi.chathead;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.util.Util;

/**
 * The chat head: every second it checks the app in front and shows a draggable head over it only
 * when the chat head is enabled for that app. A tap on the head opens HomeScreen in KB mode.
 */
public class ServiceFloating extends Service {

    /**
     * Bound to the main looper, so the poll and every WindowManager call run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private ImageView chatHead;
    private ActivityManager am;
    private UsageStatsManager usm;

    private final Runnable checkFront = new Runnable() {
        @Override
        public void run() {
            String front = Util.getBackground(am, usm);
            boolean show = front != null && Util.isappEnabled(ServiceFloating.this, front);
            // getParent tells whether the head is attached right now, so it is added only when
            // absent and removed only when present.
            if (show && chatHead.getParent() == null) {
                windowManager.addView(chatHead, params);
            } else if (!show && chatHead.getParent() != null) {
                windowManager.removeView(chatHead);
            }
            // Rescheduled on every run, so the check repeats every 1000 ms until onDestroy removes
            // the callback.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop, usm stays null and only am goes to the foreground lookup.
            usm = (UsageStatsManager) getSystemService("usagestats");
        }
        // From Android O on, overlays use TYPE_APPLICATION_OVERLAY; older releases use TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.y = 100;
        chatHead = new ImageView(this);
        chatHead.setImageResource(R.drawable.chat_head);
        chatHead.setOnTouchListener(new View.OnTouchListener() {
            private int startX;
            private int startY;
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records where the head and the finger were at the start of the gesture.
                        // Moves are measured from these values.
                        startX = params.x;
                        startY = params.y;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The new position is the start position plus the finger's travel. For
                        // example, a head at x 0 with the finger down at raw x 200 and now at 260
                        // moves to x 60.
                        params.x = startX + (int) (event.getRawX() - downX);
                        params.y = startY + (int) (event.getRawY() - downY);
                        windowManager.updateViewLayout(chatHead, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        int slop = ViewConfiguration.get(ServiceFloating.this).getScaledTouchSlop();
                        // A tap is a release within the touch slop on both axes of where the
                        // finger went down. With slop 24, a 10 px wobble still opens HomeScreen,
                        // but a drag does not.
                        if (Math.abs(event.getRawX() - downX) < slop && Math.abs(event.getRawY() - downY) < slop) {
                            Intent home = new Intent(ServiceFloating.this, HomeScreen.class);
                            home.putExtra("activity_type", "KB");
                            // NEW_TASK is needed to start an activity from a service context.
                            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(home);
                        }
                        return true;
                }
                return false;
            }
        });
        handler.post(checkFront);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkFront);
        if (chatHead.getParent() != null) {
            windowManager.removeView(chatHead);
        }
        super.onDestroy();
    }
}
