/*
 * Checks the splash screen. Right after creation it shows the app title as its first content view
 * and has started nothing. Once at least 1500 ms of real time have passed, it launches MyActivity
 * and finishes itself.
 */
package sine.sweep.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void splashOpensMyActivityAfter1500msAndFinishes() throws Exception {
        long start = System.nanoTime();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // Nothing has been started yet, so the hand-off must come from the delayed timer and not
        // from onCreate.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("Sine Sweep Generator", ((TextView) content.getChildAt(0)).getText().toString());

        // The splash's Timer runs on real time, not on Robolectric's clock.
        while (!activity.isFinishing() && System.nanoTime() - start < 10000000000L) {
            // Polls every 10 ms. The loop bound of 10,000,000,000 ns caps the wait at ten seconds,
            // so a splash that never finishes fails the asserts below instead of hanging the run.
            Thread.sleep(10);
        }
        // Elapsed time is counted from before creation, so the 1500 ms lower bound holds even when
        // creation itself is slow.
        long elapsedMillis = (System.nanoTime() - start) / 1000000;
        assertTrue(elapsedMillis >= 1500);
        assertTrue(activity.isFinishing());
        assertEquals(MyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
