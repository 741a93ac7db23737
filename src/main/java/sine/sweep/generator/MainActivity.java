package sine.sweep.generator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen that opens MyActivity after 1500 ms and then finishes itself.
 */
public class MainActivity extends Activity {
    private Timer mTimer;
    private int mSplashTime = 1500;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Creates a Timer to terminate the splashscreen
        mTimer = new Timer();
        // Specifies what to do when the timer terminates
        mTimer.schedule(new TimerTask() {
            // This runs on the Timer's background thread, not the UI thread.
            public void run() {
                Intent intent =
                        new Intent(getApplicationContext(), MyActivity.class);
                startActivity(intent);
                // Closes the splashscreen
                finish();
            }
        }, mSplashTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the splash early must not open the next screen.
        mTimer.cancel();
    }
}
