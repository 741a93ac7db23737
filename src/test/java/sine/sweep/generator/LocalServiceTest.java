/*
 * Checks LocalService over its whole life under Robolectric. An Intent carrying the frequency as a
 * string starts it, and the test then reads the parsed frequency, the sample rate, the playing
 * thread, the posted notification and the binder before destroying the service. The
 * ShadowReleasingAudioTrack shadow records the threads that release an AudioTrack, so the last
 * assertion can tie the release to the service's own thread. Destroy must come after the
 * notification checks, because it cancels the notification and ends the thread.
 */
package sine.sweep.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowReleasingAudioTrack.class)
public class LocalServiceTest {
    @Test
    public void playsTheToneWithItsNotificationUntilDestroyed() throws Exception {
        Intent intent = new Intent().putExtra("frequency", "440");
        // create() has to run before startCommand(0, 1), which is the order the system uses for a
        // started service.
        ServiceController<LocalService> controller = Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1);
        LocalService service = controller.get();
        // The extra is the String "440", and the service turns it into the float 440.
        assertEquals(440f, service.synth_frequency, 0f);
        // The intent has no "dac_freq" extra, yet the service still reports 48000.
        assertEquals(48000, service.dacfrequency);
        assertTrue(service.t.isAlive());

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found by the id R.string.local_service_started, so the service must
        // post it under that resource id.
        Notification notification = shadowOf(manager).getNotification(R.string.local_service_started);
        assertEquals(service.getText(R.string.local_service_label), shadowOf(notification).getContentTitle());
        assertEquals(service.getText(R.string.local_service_started), shadowOf(notification).getContentText());
        assertEquals(MyActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The binder returns this same instance, so a bound client reaches the running service.
        assertSame(service, ((LocalService.LocalBinder) service.onBind(intent)).getService());

        controller.destroy();
        assertEquals(0, shadowOf(manager).size());
        assertEquals(service.getString(R.string.local_service_stopped), ShadowToast.getTextOfLatestToast());
        // Waits up to five seconds for the tone thread to exit after destroy, so the next
        // assertions do not race it.
        service.t.join(5000);
        assertFalse(service.t.isAlive());
        // Passes only if the track release ran on the tone thread itself.
        assertTrue(ShadowReleasingAudioTrack.releasedOn.contains(service.t));
    }
}
