package sine.sweep.generator;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Robolectric's AudioTrack shadow, which also notes each thread that releases a track.
 */
@Implements(AudioTrack.class)
public class ShadowReleasingAudioTrack extends ShadowAudioTrack {
    static final Set<Thread> releasedOn = ConcurrentHashMap.newKeySet();

    @Implementation
    protected void native_release() {
        releasedOn.add(Thread.currentThread());
    }
}
