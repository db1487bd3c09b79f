/*
 * Counts down a stored rate value on each call and, at its last step, shows a rating dialog. The
 * dialog's buttons either open the app's store page or close the activity. The store page is tried
 * through the market scheme first, then through a web URL, and a toast appears if neither intent
 * finds a handler.
 */
package org.calbetec.ruler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class RateDialog {

    /**
     * Returns true only when the dialog is shown. Example: a stored rate of 3 gives false, false,
     * then true on the third call, leaving 0, after which the dialog never appears again.
     */
    public static boolean showRating(final Activity activity) {
        boolean showed = true;
        final Settings settings = Settings.getInstance(activity);
        final int rate = settings.getRate();
        if (rate > 1) {
            settings.setRate(rate - 1);
            showed = false;
        } else if (rate == 1) {
            settings.setRate(rate - 1);
            AlertDialog.Builder ratingdialog = new AlertDialog.Builder(activity);
            View linearlayout = activity.getLayoutInflater().inflate(R.layout.rate_dialog, null);
            ratingdialog.setView(linearlayout);
            TextView mainText = linearlayout.findViewById(R.id.main_text);
            mainText.setText(Html.fromHtml(activity.getString(R.string.rate_main_text)));
            final AlertDialog dialog = ratingdialog.create();
            dialog.show();
            TextView buttonRate = linearlayout.findViewById(R.id.rate);
            buttonRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RateUs(activity);
                    dialog.dismiss();
                }
            });
            TextView buttonHate = linearlayout.findViewById(R.id.hate);
            buttonHate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decline button closes the dialog and also finishes the calling activity.
                    dialog.dismiss();
                    activity.finish();
                }
            });
        } else {
            showed = false;
        }
        return showed;
    }

    public static void RateUs(Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        if (!StartActivity(activity, intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));

            if (!StartActivity(activity, intent))
                Toast.makeText(activity.getApplicationContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports false instead of throwing when no activity can handle the intent.
     */
    private static boolean StartActivity(Activity activity, Intent aIntent) {
        boolean result = true;
        try {
            activity.startActivity(aIntent);
        } catch (ActivityNotFoundException e) {
            result = false;
        }
        return result;
    }
}
