/*
 * Shows a RulerCalibration view as the whole screen and drives it from the options menu. Reset
 * goes to the view at once, while save goes to the view and then finishes, returning to the screen
 * that started it.
 */
package org.calbetec.ruler;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Scales the ruler to the screen. Save stores the factor and leaves; back leaves without saving.
 */
public class CalibrationActivity extends AppCompatActivity {
    private RulerCalibration rulerCalibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rulerCalibration = new RulerCalibration(this);
        setContentView(rulerCalibration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calibration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reset:
                rulerCalibration.reset();
                return true;
            case R.id.save:
                // The factor is stored before finish, so the screen that resumes next reads the
                // new value.
                rulerCalibration.save();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
