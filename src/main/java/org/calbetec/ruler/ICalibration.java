/*
 * Callback that receives a new calibration coefficient as a float.
 */
package org.calbetec.ruler;

interface ICalibration {
    void coefficientChanged(float coefficient);
}
