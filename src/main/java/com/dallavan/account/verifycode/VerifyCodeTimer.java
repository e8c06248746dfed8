/*
 * Drives a countdown on a verification-code button. startCountdown switches the button to the
 * outlined orange style, disables it and starts the wrapped CountDownTimer. Each tick rewrites the
 * label with the seconds left. onFinish restores the solid style and the label, re-enables clicks
 * and calls finishListener when it is non-null. The timer is built once in the constructor, so
 * startCountdown can run again after a finish to restart the same countdown.
 */
package com.dallavan.account.verifycode;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.dallavan.account.R;

public class VerifyCodeTimer {
    private Context context;
    private TextView button;
    private CountDownTimer timer;

    /**
     * Counts down `seconds` and ticks every `intervalSeconds` seconds. The button stays unclickable
     * from startCountdown until onFinish.
     */
    public VerifyCodeTimer(Context context, TextView button, int seconds, int intervalSeconds) {
        this.context = context;
        this.button = button;
        // The interval is 10 ms short of whole seconds. With seconds = 60 and intervalSeconds = 1,
        // the timer runs 60000 ms and ticks every 990 ms.
        timer = new CountDownTimer(1000 * seconds, 1000 * intervalSeconds - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the division makes a remaining time just under a whole
                // second show that second. For example, 58985 ms becomes 59000 / 1000 and shows
                // (59秒), not (58秒).
                button.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                button.setBackgroundResource(R.drawable.account_bg_orange_solid);
                button.setTextColor(ContextCompat.getColor(context, R.color.white));
                button.setText("获取验证码");
                button.setClickable(true);
                if (finishListener != null)
                    finishListener.onCountdownFinished();
            }
        };
    }

    public void startCountdown() {
        button.setBackgroundResource(R.drawable.account_bg_orange_stroke);
        button.setTextColor(ContextCompat.getColor(context, R.color.orange));
        button.setClickable(false);
        timer.start();
    }

    public void cancelCountdown() {
        // On an Android CountDownTimer, cancel stops further callbacks, so onFinish does not run.
        // The button then stays unclickable and outlined until startCountdown is called again.
        if (timer != null)
            timer.cancel();
    }

    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onCountdownFinished();
    }
}
