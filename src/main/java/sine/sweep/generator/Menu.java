/*
 * Shows a full-screen menu of five buttons. Each button gets a black multiply tint on its
 * background and a click handler that either opens a dialog or hands off to another app through an
 * intent. The about and exit handlers build an AlertDialog, show it, and only then restyle its
 * buttons, because the dialog creates them when it is shown. Sharing and email go through a system
 * chooser, the store search opens through a view intent, and the hardware menu key closes the
 * screen, returning to whatever started it.
 */
package sine.sweep.generator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

public class Menu extends Activity {
    /**
     * Kept so the anonymous click listeners can pass the activity to AlertDialog.Builder without
     * naming the outer class.
     */
    final Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before setContentView, because requesting
        // a window feature after content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        //ABOUT BUTTON
        Button btn_about = findViewById(R.id.about);
        // MULTIPLY with black turns every colour channel of the background drawable black while
        // keeping its shape and alpha; the same tint is repeated on each button and dialog button
        // below.
        btn_about.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        btn_about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.PopUpTheme);
                final AlertDialog alertDialog;
                alertDialogBuilder.setTitle("Sine Sweep Generator");
                alertDialogBuilder
                        .setMessage("This Sine Sweep Generator could generate the Sine Sweeps. The effective range for this Sine Sweep Generator is 35 - 24000 Hz. For better experience it is recommended to use external amplifier. Please, NOTE, that the final Signal quality depends from the Hardware of your Android device")
                        .setCancelable(true)
                        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialog = alertDialogBuilder.create();
                // Both back and a touch outside the dialog dismiss it, which matches the Ok
                // button, whose handler only cancels.
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.setCancelable(true);
                alertDialog.show();
                // getButton is called after show because the dialog's buttons do not exist before
                // it is shown; looked up earlier it would return null and the restyling would
                // throw.
                Button btnOk = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                btnOk.setTextColor(Color.parseColor("#33b5e5"));
                btnOk.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                // Passing 0 for both animations suppresses the transition for this activity.
                overridePendingTransition(0, 0);
            }
        });

        //SHARE
        Button btn_invites = findViewById(R.id.invites);
        btn_invites.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        btn_invites.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sine Sweep");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=sine.sweep.generator");
                    // The chooser lets the user pick the app each time instead of using a default
                    // handler for plain-text sends.
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                    Toast.makeText(Menu.this, "Share via", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //ALL APPS
        Button btn_allapps = findViewById(R.id.allapps);
        btn_allapps.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        btn_allapps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(Menu.this, "All Apps", Toast.LENGTH_SHORT).show();
                // A view intent on a market-scheme URI opens a store search for the publisher's
                // listing.
                Uri uri = Uri.parse("market://search?q=pub:Sample+Developer");
                Intent callIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(callIntent);
            }
        });

        //EMAIL
        Button btn_email = findViewById(R.id.email);
        btn_email.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        btn_email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/html");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "Sine Sweep Generator");
                    email.putExtra(Intent.EXTRA_TEXT, "Hello, this email relates to the Sine Sweep Generator App");
                    // This second setType replaces the first, so the intent goes out with this
                    // email type and the chooser offers only apps registered for it.
                    email.setType("vnd.android.cursor.dir/email");
                    // need this to prompts email client only
                    startActivity(Intent.createChooser(email, "Email:"));
                    Toast.makeText(Menu.this, "Email is Selected", Toast.LENGTH_SHORT).show();
                    overridePendingTransition(0, 0);
                }
            }
        });

        //EXIT BUTTON
        Button btn_exit = findViewById(R.id.exit);
        btn_exit.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.PopUpTheme);
                alertDialog.setCancelable(true);
                alertDialog.setTitle("Exit Application?");
                alertDialog.setMessage("Click yes to exit!").setCancelable(true)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // Moving the task to the back sends the whole app to the
                                        // background, while finish removes only this menu, so the
                                        // screen beneath it is still there when the task returns.
                                        moveTaskToBack(true);
                                        Menu.this.finish();
                                    }
                                })

                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // No just closes the dialog and leaves the menu open.
                                        dialog.cancel();
                                    }
                                });

                final AlertDialog alert = alertDialog.create();
                alert.show();
                // As with the about dialog, both buttons are looked up only after show and get the
                // same tint and text colour.
                Button btnNo = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNo.setTextColor(Color.parseColor("#33b5e5"));
                btnNo.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                Button btnYes = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                btnYes.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                btnYes.setTextColor(Color.parseColor("#33b5e5"));
                // A touch outside the dialog also closes it, the same as No.
                alert.setCanceledOnTouchOutside(true);
                alert.setCancelable(true);
                overridePendingTransition(0, 0);
            }
        });
    }

    //activation the MENU Button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the menu key is handled: it finishes this screen and returns true to mark the key
        // as consumed. All other keys fall through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                this.finish();
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
