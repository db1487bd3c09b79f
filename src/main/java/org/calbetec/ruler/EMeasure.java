/*
 * Two length units, each with a fixed int id. toInt gives the id and fromInt maps it back by
 * scanning values() for the first match.
 */
package org.calbetec.ruler;

public enum EMeasure {
    CM(0),
    INCH(1);
    private int id;
    EMeasure(int id) {
        this.id = id;
    }
    public int toInt() {
        return id;
    }
    /**
     * Returns null when no constant has the given value.
     */
    public static EMeasure fromInt(int value){
        EMeasure result = null;
        for(EMeasure item:EMeasure.values()) {
            if(item.toInt() == value){
                result = item;
                break;
            }
        }
        return result;
    }
}
