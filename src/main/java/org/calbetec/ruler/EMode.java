/*
 * Four measuring modes whose ids 1 to 4 equal the number of edges TouchPoints lets fingers move in
 * that mode. fromInt turns 0 or 5 into null.
 */
package org.calbetec.ruler;

public enum EMode {
    ONEPOINT(1),
    TWOPOINT(2),
    THREEPOINT(3),
    FOURPOINT(4);
    private int id;
    EMode(int id) {
        this.id = id;
    }
    public int toInt() {
        return id;
    }
    /**
     * Returns null when no constant has the given value.
     */
    public static EMode fromInt(int value){
        EMode result = null;
        for(EMode item:EMode.values()) {
            if(item.toInt() == value){
                result = item;
                break;
            }
        }
        return result;
    }
}
