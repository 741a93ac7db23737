/*
 * Plays a sine tone in one of two ways: as a fixed frequency through LocalService, or as a sweep
 * run inside this activity. The sample rate comes from the spinner position, used as an index into
 * samplerates. For a sweep, a CountDownTimer on the main thread raises synth_frequency by 1 Hz per
 * tick. Meanwhile a high-priority audio thread recomputes its phase step from that volatile field
 * on every sample and streams full-scale 16-bit mono to an AudioTrack. keepGoing, shared by both
 * threads, ends the audio loop, and Start and Stop are toggled so that only one of them is enabled
 * at a time.
 */
package sine.sweep.generator;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyActivity extends AppCompatActivity implements View.OnClickListener {
    CheckBox inservice;
    /**
     * Written on the main thread by the timer's finish, by Stop and by onDestroy, and read by the
     * audio thread on each pass of its loop; volatile makes those writes visible there without
     * locking.
     */
    volatile boolean keepGoing = false;
    Button startSound;
    Button endSound;
    Thread t;
    private TextView textout;
    CountDownTimer timer;
    /**
     * Used as the CountDownTimer tick interval in milliseconds, while TotalSweepTime holds seconds
     * and is multiplied by 1000 before use.
     */
    public long TimeBetweenSteps;
    public long TotalSweepTime;
    /**
     * Written only by the timer ticks on the main thread and read once per sample by the audio
     * thread.
     */
    volatile float synth_frequency;
    /**
     * Index of the chosen spinner entry; it starts at 0, which selects 48000 Hz if no selection
     * has been reported.
     */
    private int position = 0;
    private AdView mAdView;
    private int[] samplerates = new int[]{48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};

    /**
     * Called when an activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        // Checked selects a steady tone from LocalService; unchecked selects a sweep played by
        // this activity.
        inservice = findViewById(R.id.check);
        inservice.setChecked(false);


        Spinner spinner = findViewById(R.id.samplerate);
        // samplerates is indexed by the spinner position, so the entries of the samplerates array
        // resource must be in the same order; for example, position 1 gives 44100 Hz.
        ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.samplerates, android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner.setAdapter(spinnerArrayAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MyActivity.this.position = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(MyActivity.this, "Sample Rate didn't changed", Toast.LENGTH_SHORT).show();
            }
        });

        // Keeps the screen on while this activity is visible, so the display does not time out
        // during a long sweep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Watch for button clicks.
        startSound = findViewById(R.id.StartSound);
        startSound.setOnClickListener(mStartListener);
        endSound = findViewById(R.id.EndSound);
        endSound.setOnClickListener(mStopListener);
        // Stop starts disabled, so textout is always set by a Start click before Stop uses it.
        endSound.setEnabled(false);

        final Button menu = findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyActivity.this, Menu.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });
        // The ad request is made right after initialize, without waiting for the completion
        // callback, which does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private View.OnClickListener mStartListener = new View.OnClickListener() {
        public void onClick(View v) {
            final EditText stepf = findViewById(R.id.inputTxt2);
            final EditText timef = findViewById(R.id.editText4);
            String stepfield = stepf.getText().toString();
            String timefield = timef.getText().toString();

            String s = ((EditText) findViewById(R.id.inputTxt)).getText().toString();
            Integer dac_freq = samplerates[position];
            textout = findViewById(R.id.textOut);
            // The service receives the frequency as text and parses it itself, so only emptiness
            // is checked on this path.
            if (inservice.isChecked()) {
                if (s.matches(""))
                    Toast.makeText(getApplicationContext(), "Set Hz value in Hz field !!!", Toast.LENGTH_LONG).show();
                else {
                    Intent serviceintent = new Intent(MyActivity.this, LocalService.class);
                    serviceintent.putExtra("frequency", s);
                    serviceintent.putExtra("dac_freq", dac_freq);
                    startService(serviceintent);
                    textout.setText("Generate:" + s + " Hz Sine Signal with Sample Rate: " + dac_freq + " Hz");
                    endSound.setEnabled(true);
                    startSound.setEnabled(false);
                }
            } else {
                if (s.matches(""))
                    Toast.makeText(getApplicationContext(), "Set Hz value in Hz field !!!", Toast.LENGTH_LONG).show();
                else if (stepfield.matches(""))
                    Toast.makeText(MyActivity.this, "Define Sweep Step in Hz !!!", Toast.LENGTH_SHORT).show();
                else if (timefield.matches(""))
                    Toast.makeText(MyActivity.this, "Define Sweep Time in seconds !!!", Toast.LENGTH_SHORT).show();
                else {
                    // Worked example: 100 Hz, 10 seconds and a step of 500 give a timer of 10000
                    // ms that ticks every 500 ms, so about 20 ticks raise the tone to about 120 Hz
                    // before onFinish stops it.
                    TotalSweepTime = Long.valueOf(timef.getText().toString());
                    TimeBetweenSteps = Long.valueOf(stepf.getText().toString());
                    // keepGoing must be true before the thread starts, otherwise its loop would
                    // test false and exit at once.
                    keepGoing = true;
                    synth_frequency = Float.valueOf(s);
                    timer = new CountDownTimer(1000 * TotalSweepTime, TimeBetweenSteps) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            synth_frequency = synth_frequency + 1;
                            textout.setText("Sweeping to: " + synth_frequency + " Hz");
                        }
                        @Override
                        public void onFinish() {
                            keepGoing = false;
                            endSound.setEnabled(false);
                            startSound.setEnabled(true);
                            textout.setText("");
                        }
                    }.start();
                    t = new Thread() {
                        public void run() {
                            // The rate is read from position once, when the thread starts, so it
                            // stays fixed for the whole sweep even if the spinner changes
                            // afterwards.
                            int sampleRate = samplerates[position];

                            // 8·atan(1) equals 2π. At 1000 Hz and 48000 Hz the phase step is
                            // 2π·1000/48000 ≈ 0.131 rad, about 48 samples per cycle.
                            double twopi = 8. * Math.atan(1.);
                            double phase = 0.0;

                            setPriority(Thread.MAX_PRIORITY);
                            int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_OUT_MONO,AudioFormat.ENCODING_PCM_16BIT);
                            // In MODE_STREAM, write blocks until the data has been queued, which
                            // paces the loop at the sample rate instead of letting it spin.
                            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
                            short[] samples = new short[minBufferSize];
                            audioTrack.play();
                            while (keepGoing) {

                                int numSamples = minBufferSize;
                                for (int i = 0; i < numSamples; i++) {
                                    // Math.sin stays within ±1, so scaling by Short.MAX_VALUE
                                    // gives full-scale samples from -32767 to 32767 and the cast
                                    // to short never overflows.
                                    samples[i] = (short) (Math.sin(phase) * Short.MAX_VALUE);
                                    // step re-read each sample so the timer's frequency changes take effect
                                    phase += synth_frequency * twopi / sampleRate;
                                }
                                audioTrack.write(samples, 0, numSamples);
                            }
                            // The track is released on the audio thread only after the loop sees
                            // keepGoing false, so a stop takes effect once the buffer being
                            // written has finished.
                            audioTrack.release();
                        }
                    };
                    t.start();
                    // Disabling Start while the sweep runs keeps a second click from starting
                    // another thread and timer on top of the first.
                    endSound.setEnabled(true);
                    startSound.setEnabled(false);
                }
            }
        }
    };

    // Listener for the Stop button
    private View.OnClickListener mStopListener = new View.OnClickListener() {
        public void onClick(View v) {
            endSound.setEnabled(false);
            startSound.setEnabled(true);
            // Stops the sweep while one runs, else the service, whatever the checkbox shows now.
            if (!keepGoing) {
                Intent stopIntent = new Intent(MyActivity.this, LocalService.class);
                stopService(stopIntent);
            } else {
                keepGoing = false; // exit infinite loop
                // timer is non-null here, because keepGoing only becomes true in a sweep start
                // that goes on to create the timer.
                timer.cancel();
            }
            textout.setText("");
        }
    };

    @Override
    public void onClick(View v) {
    }

    //activation the MENU Button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens Menu, whose own menu-key handler finishes it and returns here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                Intent intent = new Intent(this, Menu.class);
                startActivity(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back moves the task to the background instead of finishing, so this activity is not
        // destroyed: a running sweep keeps playing and its timer keeps ticking.
        moveTaskToBack(true);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the sweep thread exit after its current buffer and stops its timer. A running
        // LocalService is not stopped here.
        keepGoing = false;
        // timer stays null until a sweep has been started, because service mode never creates one.
        if (timer != null) timer.cancel();
    }

}
