/*
 * Hosts a SettingsFragment and a settings menu whose items either hand off to FeedbackHelper or
 * ask the user to rate the app. Rating first checks whether the package "com.android.vending" is
 * installed. If it is, a Play Store view intent for this app's package goes to a yes/no dialog
 * through RateClickListener. If it is not, a not-found message is shown. Every menu selection,
 * handled or not, still returns the superclass result.
 */
package com.quarero.screenrecorder.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertController;

import recorder.app.ui.helpers.DialogCancelListener;
import recorder.app.ui.helpers.FeedbackHelper;
import recorder.app.ui.helpers.RateClickListener;
import recorder.app.ui.settings.SettingsFragment;
import b.f.a.a.d.q.c;

import com.quarero.screenrecorder.R;

import k.b.k.f;
import k.b.k.g;
import k.l.d.r;
import k.l.d.z;

import m.p.c.i;

public final class SettingsActivity extends g {

    // ########## onCreate ##########

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        k.b.k.a actionBar = j();
        if (actionBar != null) {
            actionBar.c(true);
        }
        k.b.k.a actionBar2 = j();
        if (actionBar2 != null) {
            actionBar2.a("Settings");
        }
        k.b.k.a actionBar3 = j();
        if (actionBar3 != null) {
            actionBar3.a(4.0f);
        }

        // The fragment is added only on first creation; after recreation the saved state already
        // holds it, and adding it again would stack a second SettingsFragment.
        if (savedInstanceState == null) {
            r fm = g();
            // A null fragment manager ends creation with a NullPointerException rather than
            // skipping the fragment.
            if (fm == null) {
                throw null;
            }
            z transaction = new k.l.d.a(fm);
            // The fragment fills the activity's root content view and is added without a tag.
            transaction.a(android.R.id.content, new SettingsFragment(), null, 2);
            transaction.a();
        }
    }

    // ########## onCreateOptionsMenu ##########

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    // ########## onOptionsItemSelected ##########

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A null item never reaches the switch, because the method throws here.
        if (item == null) {
            i.a("item");
            throw null;
        }

        switch (item.getItemId()) {
            case R.id.action_feedback:
                FeedbackHelper.sendFeedback(this);
                break;
            case R.id.action_rate:
                boolean installed = false;
                try {
                    // The lookup throws NameNotFoundException when the store package is absent,
                    // which leaves installed false; the info it returns is ignored.
                    getPackageManager().getApplicationInfo("com.android.vending", 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    // empty
                }
                if (installed) {
                    Intent rateIntent = new Intent("android.intent.action.VIEW");
                    StringBuilder sb = new StringBuilder();
                    sb.append("https://play.google.com/store/apps/details?id=");
                    sb.append(getPackageName());
                    rateIntent.setData(Uri.parse(sb.toString()));
                    // Limiting the intent to the store package keeps a browser from handling the
                    // details link.
                    rateIntent.setPackage("com.android.vending");

                    // The dialog's title, message, button labels and listeners are written
                    // straight into the builder's shared parameter object before it is used below.
                    f.a builder = new b.f.a.b.w.b_2(this, R.style.AlertDialogTheme);
                    String title = getString(R.string.are_you_enjoying_sr);
                    AlertController.b_2 params = builder.a_4;
                    params.f = title;
                    String message = getString(R.string.follow_google_play_store_comment_policy);
                    params.h = message;

                    String positiveText = getString(R.string.yes);
                    // The yes button's listener holds the prepared rate intent; no is paired with
                    // DialogCancelListener.
                    RateClickListener rateClickListener = new RateClickListener(this, rateIntent);
                    AlertController.b_2 positiveParams = builder.a_4;
                    positiveParams.i = positiveText;
                    positiveParams.j = rateClickListener;
                    String negativeText = getString(R.string.no);
                    DialogCancelListener dialogCancelListener = new DialogCancelListener(this);
                    AlertController.b_2 negativeParams = builder.a_4;
                    negativeParams.k = negativeText;
                    negativeParams.l = dialogCancelListener;

                    builder.b();
                } else {
                    String notFoundMessage = getString(R.string.play_store_not_found);
                    i.a(notFoundMessage, "context.getString(R.string.play_store_not_found)");
                    c.a(this, notFoundMessage);
                }
                break;
            default:
                break;
        }

        // This also runs after the feedback and rate branches, so those items still get the
        // default handling.
        return super.onOptionsItemSelected(item);
    }

}
