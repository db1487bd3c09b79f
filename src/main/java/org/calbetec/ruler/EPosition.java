/*
 * Maps ruler sides to rotation angles in degrees, running clockwise from TOP at 0.
 */
package org.calbetec.ruler;

public enum EPosition {
    TOP(0),
    RIGHT(90),
    BOTTOM(180),
    LEFT(270);
    private int id;
    EPosition(int id) {
        this.id = id;
    }
    public int toInt() {
        return id;
    }
    /**
     * Searches linearly by angle and returns null for any value other than 0, 90, 180 or 270.
     */
    public static EPosition fromInt(int value){
        EPosition result = null;
        for(EPosition position:EPosition.values()) {
            if(position.toInt() == value){
                result = position;
                break;
            }
        }
        return result;
    }
}
