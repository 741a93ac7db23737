/*
 * Drives each button of the Menu activity and checks what it opens: the About and Exit dialogs, a
 * share chooser, a store search, an email chooser, and the menu key. A fresh, fully set up Menu is
 * built before each test. The helpers work together. clickForDialog clicks a view and returns the
 * newest AlertDialog. clickDialogButton clicks a dialog button and drains the main looper so the
 * button's handler runs. chosenIntent unwraps the intent inside the last started chooser.
 */
package sine.sweep.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Menu menu;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the buttons exist and can be clicked.
        menu = Robolectric.buildActivity(Menu.class).setup().get();
    }

    private AlertDialog clickForDialog(int id) {
        menu.findViewById(id).performClick();
        // Returns the most recently shown AlertDialog, so the result is only right when the click
        // has just opened one.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void clickDialogButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Dialog button handlers are posted to the main looper. Idling runs them before the test
        // checks the dialog or the activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent chosenIntent() {
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share and email go through a chooser, so the intent to check is the one held in
        // EXTRA_INTENT. The assertion above fails if something other than a chooser was started.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutShowsItsDialogAndOkClosesIt() {
        AlertDialog dialog = clickForDialog(R.id.about);
        assertTrue(dialog.isShowing());
        assertEquals("Sine Sweep Generator", shadowOf(dialog).getTitle().toString());
        // Checks only that the message names the frequency range, not its full wording.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("35 - 24000 Hz"));
        clickDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsTheStoreLink() {
        menu.findViewById(R.id.invites).performClick();
        Intent send = chosenIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=sine.sweep.generator", send.getStringExtra(Intent.EXTRA_TEXT));
        // Each action also shows a toast, and the latest toast text tells which action ran.
        assertEquals("Share via", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allAppsOpensTheStoreSearch() {
        menu.findViewById(R.id.allapps).performClick();
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://search?q=pub:Sample+Developer", view.getDataString());
        // The store search is opened directly with ACTION_VIEW, so there is no chooser to unwrap
        // here.
        assertEquals("All Apps", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailAddressesTheDeveloper() {
        menu.findViewById(R.id.email).performClick();
        Intent email = chosenIntent();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"developer@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Sine Sweep Generator", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello, this email relates to the Sine Sweep Generator App", email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Email is Selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAsksFirstAndYesLeaves() {
        AlertDialog dialog = clickForDialog(R.id.exit);
        assertEquals("Exit Application?", shadowOf(dialog).getTitle().toString());
        // The negative button is the "no" answer: the dialog closes and the menu stays open.
        clickDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        // A new dialog is needed for the positive answer because the first one was dismissed.
        // Choosing yes both moves the task back and finishes the menu.
        clickDialogButton(clickForDialog(R.id.exit), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(menu).isTaskMovedToBack());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuKeyClosesTheMenu() {
        // onKeyDown returns true, which marks the menu key as consumed.
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(menu.isFinishing());
    }
}
