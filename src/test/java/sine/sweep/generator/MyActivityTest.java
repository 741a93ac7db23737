/*
 * Exercises MyActivity's two ways of making sound. One is a sweep run by the activity itself on a
 * thread it owns. The other is a fixed tone handed to LocalService when the check box is ticked.
 * Each test builds a fully set up activity and looks up the start and stop buttons, and tearDown
 * clears keepGoing so any sweep thread left running ends. The sweep's display only advances when
 * idleFor moves the main looper's clock, which is how the tests step through it tick by tick.
 */
package sine.sweep.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowReleasingAudioTrack.class)
public class MyActivityTest {
    private MyActivity activity;
    private Button start;
    private Button stop;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        start = activity.findViewById(R.id.StartSound);
        stop = activity.findViewById(R.id.EndSound);
    }

    @After
    public void tearDown() {
        // Ends a sweep thread that a test left playing.
        activity.keepGoing = false;
    }

    /**
     * Sets an EditText's text directly; this is how the tests fill in the frequency, step and time
     * fields.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String textOut() {
        return ((TextView) activity.findViewById(R.id.textOut)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward by millis and runs everything due by then. idleFor(0)
     * only runs work that is already queued.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts a sweep from 1000 Hz with 100 in the step field and a time of 1 second, then runs the
     * queued work so the first tick is shown.
     */
    private void startSweep() {
        type(R.id.inputTxt, "1000");
        type(R.id.inputTxt2, "100");
        type(R.id.editText4, "1");
        start.performClick();
        idleFor(0);
    }

    @Test
    public void sweepRisesOneHzEachTickUntilTheTimeIsUp() {
        startSweep();
        assertFalse(start.isEnabled());
        assertTrue(stop.isEnabled());
        // The first tick already reads 1001, one above the start. After 100 ms it reads 1002, so
        // the display rises 1 Hz per 100 ms tick.
        assertEquals("Sweeping to: 1001.0 Hz", textOut());
        idleFor(100);
        assertEquals("Sweeping to: 1002.0 Hz", textOut());
        assertTrue(activity.t.isAlive());

        // After another second the 1 s sweep has run out. The buttons swap back, the text clears,
        // and keepGoing is false, which ends the sweep thread.
        idleFor(1000);
        assertTrue(start.isEnabled());
        assertFalse(stop.isEnabled());
        assertEquals("", textOut());
        assertFalse(activity.keepGoing);
    }

    @Test
    public void sweepNeedsHzStepAndTime() {
        // Validation checks the frequency, then the step, then the time. It shows one toast for
        // the first missing field and starts nothing until all three are set.
        start.performClick();
        assertEquals("Set Hz value in Hz field !!!", ShadowToast.getTextOfLatestToast());
        type(R.id.inputTxt, "1000");
        start.performClick();
        assertEquals("Define Sweep Step in Hz !!!", ShadowToast.getTextOfLatestToast());
        type(R.id.inputTxt2, "100");
        start.performClick();
        assertEquals("Define Sweep Time in seconds !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isEnabled());
        // No timer exists after a failed validation, so no sweep was scheduled.
        assertNull(activity.timer);
    }

    @Test
    public void fixedToneStartsLocalServiceWithTheFrequencyAndRate() {
        ((CheckBox) activity.findViewById(R.id.check)).setChecked(true);
        start.performClick();
        assertEquals("Set Hz value in Hz field !!!", ShadowToast.getTextOfLatestToast());
        // With the box checked, an empty frequency is refused the same way and no service is
        // started.
        assertNull(shadowOf(activity).getNextStartedService());

        type(R.id.inputTxt, "440");
        start.performClick();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(LocalService.class.getName(), service.getComponent().getClassName());
        // The frequency travels as the typed string, while the rate goes as an int under
        // "dac_freq".
        assertEquals("440", service.getStringExtra("frequency"));
        assertEquals(48000, service.getIntExtra("dac_freq", 0));
        assertEquals("Generate:440 Hz Sine Signal with Sample Rate: 48000 Hz", textOut());
        assertFalse(start.isEnabled());
        assertTrue(stop.isEnabled());
    }

    @Test
    public void chosenSampleRateIsTheOneStartUses() {
        ((Spinner) activity.findViewById(R.id.samplerate)).setSelection(1);
        // Idling delivers the spinner's selection callback, which must run before start reads the
        // rate. Position 1 gives 44100.
        idleFor(0);
        ((CheckBox) activity.findViewById(R.id.check)).setChecked(true);
        type(R.id.inputTxt, "440");
        start.performClick();
        assertEquals(44100, shadowOf(activity).getNextStartedService().getIntExtra("dac_freq", 0));
    }

    @Test
    public void stopEndsTheSweepOrStopsTheService() throws Exception {
        startSweep();
        stop.performClick();
        assertTrue(start.isEnabled());
        assertFalse(stop.isEnabled());
        assertEquals("", textOut());
        assertFalse(activity.keepGoing);
        // Waiting past two tick intervals shows that no update arrives after stop.
        idleFor(200);
        assertEquals("", textOut());
        // The sweep thread must release its AudioTrack itself once keepGoing turns false.
        activity.t.join(5000);
        assertTrue(ShadowReleasingAudioTrack.releasedOn.contains(activity.t));

        CheckBox inService = activity.findViewById(R.id.check);
        inService.setChecked(true);
        start.performClick();
        stop.performClick();
        assertEquals(LocalService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        // Stop ends the tone that was started, even after the box is unchecked.
        start.performClick();
        // Unchecking the box after start does not change which stop runs. Stop follows the mode
        // the tone was started in, so LocalService is still stopped.
        inService.setChecked(false);
        stop.performClick();
        assertEquals(LocalService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void menuButtonAndKeyOpenMenuAndBackKeepsTheActivity() {
        activity.findViewById(R.id.menu).performClick();
        assertEquals(Menu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The menu key opens the same Menu as the button and reports the key as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(Menu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back only sends the task to the background; the activity is not finished.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
