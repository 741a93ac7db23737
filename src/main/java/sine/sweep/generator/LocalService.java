package sine.sweep.generator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Started service that plays one fixed-frequency sine tone on its own thread until the service is
 * destroyed. A status-bar notification stays up for the whole run.
 */
public class LocalService extends Service {
    private int NOTIFICATION = R.string.local_service_started;
    private NotificationManager mNM;
    Thread t;
    volatile boolean keepGoing;
    public float synth_frequency = 0.0f;
    public String frequency;
    public int dacfrequency;

    @Override
    public void onCreate() {
        keepGoing = true;
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Display a notification about us starting.  We put an icon in the status bar.
        showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        frequency = intent.getStringExtra("frequency");
        // A missing extra gives null, and Float.parseFloat(null) throws NullPointerException. Text
        // that is not a number throws NumberFormatException.
        synth_frequency = Float.parseFloat(frequency);
        // The sample rate falls back to 48000 Hz when the caller sends no "dac_freq".
        dacfrequency = intent.getIntExtra("dac_freq", 48000);
        t = new Thread() {
            public void run() {
                int sampleRate = dacfrequency;
                // atan(1) is π/4, so this is 2π.
                double twopi = 8. * Math.atan(1.);
                double phase = 0.0;
                // The phase advance per sample stays fixed for this run. For example, 1000 Hz at
                // 48000 Hz gives 2π·1000/48000 ≈ 0.1309 rad.
                double phase_step = twopi * synth_frequency / sampleRate;

                setPriority(Thread.MAX_PRIORITY);
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
                // getMinBufferSize returns a byte count, but it is used here as a count of shorts.
                // Each write therefore carries twice that many bytes.
                int numSamples = minBufferSize;
                short samples[] = new short[numSamples];

                audioTrack.play();
                while (keepGoing) {
                    for (int i = 0; i < numSamples; i++) {
                        // sin is within [-1, 1], so scaling by 32767 always fits in a short.
                        samples[i] = (short) (Math.sin(phase) * Short.MAX_VALUE);
                        phase += phase_step;
                    }

                    // In MODE_STREAM a blocking write paces this loop to the playback rate.
                    audioTrack.write(samples, 0, numSamples);
                }
                audioTrack.release();
            }
        };
        t.start();
        // If the process is killed, the service is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancel the persistent notification.
        mNM.cancel(NOTIFICATION);
        // This only signals the thread. The loop exits after its current buffer has been written,
        // then releases its audio track.
        keepGoing = false;
        Toast.makeText(this, R.string.local_service_stopped, Toast.LENGTH_SHORT).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returns this service instance, so clients in the same process can call it directly.
     */
    public class LocalBinder extends Binder {
        LocalService getService() {
            return LocalService.this;
        }
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new LocalBinder();

    /**
     * Show a notification while this service is running.
     */
    private void showNotification() {
        // In this sample, we'll use the same text for the ticker and the expanded notification
        CharSequence text = getText(R.string.local_service_started);

        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MyActivity.class), 0);

        // Set the info for the views that show in the notification panel.
        Notification notification = new Notification.Builder(this).
                setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getText(R.string.local_service_label))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .build();

        mNM.notify(NOTIFICATION, notification);
    }
}
