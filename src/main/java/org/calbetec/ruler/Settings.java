/*
 * Wraps one private SharedPreferences file in a process-wide singleton with typed getters and
 * setters for the ruler's options. Each getter returns a fixed default when its key is absent.
 * Enum options are stored as the int from toInt and read back through fromInt. Each setter writes
 * a single key through apply.
 */
package org.calbetec.ruler;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    /**
     * Created by the first getInstance call; every later call returns this instance, whatever
     * context it passes.
     */
    private static Settings instance;
    /**
     * Keys inside the file; if a name changes, values saved under the old name are no longer found
     * and the getters fall back to their defaults.
     */
    private final String FILE_NAME = "ruler_settings";
    private final String P_REVERSED = "reversed";
    private final String P_ROTATE_ANGLE = "rotate_angle";
    private final String P_MEASURE = "measure";
    private final String P_CALIBRATION = "calibration";
    private final String P_MODE = "mode";
    private final String P_LEFT_PADDING = "left_padding";
    private final String P_TOP_PADDING = "top_padding";
    private final String P_GRID = "ruler_grid";
    private final String P_LANGUAGE = "lang";
    private final String P_RATE = "rate";

    private SharedPreferences mSettings;
    private Context context;

    /**
     * Keeps only the application context, so this long-lived singleton holds no reference to an
     * Activity.
     */
    private Settings(Context context){
        this.context = context.getApplicationContext();
        mSettings = this.context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
    }

    /**
     * Lazy creation: the context passed on the first call decides which application context is
     * kept.
     */
    public static Settings getInstance(Context context){
        if(instance == null)
            instance = new Settings(context);
        return instance;
    }

    public boolean getReverse(){
        return mSettings.getBoolean(P_REVERSED,false);
    }
    public void setReverse(boolean value){
        setBoolean(P_REVERSED,value);
    }

    public EPosition getRotateAngle(){
        return EPosition.fromInt(mSettings.getInt(P_ROTATE_ANGLE, EPosition.RIGHT.toInt()));
    }
    public void setRotateAngle(EPosition value){
        setInt(P_ROTATE_ANGLE,value.toInt());
    }

    /**
     * Defaults to EMeasure.CM when nothing has been saved; RulerView replaces its own initial INCH
     * with this value when it reads settings.
     */
    public EMeasure getMeasure(){
        return EMeasure.fromInt(mSettings.getInt(P_MEASURE, EMeasure.CM.toInt()));
    }
    public void setMeasure(EMeasure value){
        setInt(P_MEASURE,value.toInt());
    }

    public EMode getMode(){
        return EMode.fromInt(mSettings.getInt(P_MODE, EMode.ONEPOINT.toInt()));
    }
    public void setMode(EMode value){
        setInt(P_MODE,value.toInt());
    }

    public int getLeftPadding(){
        return mSettings.getInt(P_LEFT_PADDING,0);
    }
    public void setLeftPadding(int value){
        setInt(P_LEFT_PADDING,value);
    }

    public int getTopPadding(){
        return mSettings.getInt(P_TOP_PADDING,0);
    }
    public void setTopPadding(int value){
        setInt(P_TOP_PADDING,value);
    }

    /**
     * The default factor 1 makes RulerView's tick spacing equal to the unit's unscaled pixel size.
     */
    public float getCalibration(){
        return mSettings.getFloat(P_CALIBRATION,1);
    }
    public void setCalibration(float value){
        setFloat(P_CALIBRATION,value);
    }

    public boolean getShowGrid(){
        return mSettings.getBoolean(P_GRID,false);
    }
    public void setShowGrid(boolean value){
        setBoolean(P_GRID,value);
    }

    public String getLanguage(){
        return mSettings.getString(P_LANGUAGE,"default");
    }
    public void setLanguage(String value){
        setString(P_LANGUAGE,value);
    }

    public int getRate(){
        return mSettings.getInt(P_RATE,1);
    }
    public void setRate(int value){
        setInt(P_RATE,value);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * getter called right afterwards already sees the new value.
     */
    private void setString(String prefName, String value){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(prefName,value);
        editor.apply();
    }

    private void setBoolean(String prefName, boolean value){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(prefName,value);
        editor.apply();
    }

    private void setInt(String prefName, int value){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(prefName,value);
        editor.apply();
    }

    private void setFloat(String prefName, float value){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putFloat(prefName,value);
        editor.apply();
    }
}
