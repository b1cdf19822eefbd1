/*
 * Mutable Serializable event: both fields have setters, so a holder of the instance can change
 * typeId or position after it is created.
 */
package app.util.data;

import java.io.Serializable;

/**
 * A small-video detail screen tells the list of typeId the position it ended on; the list scrolls there.
 */
public class SmallVideoPositionEvent implements Serializable {
    public String typeId;
    /**
     * No range check; a position past the end of the receiving list passes through unchanged.
     */
    public int position;

    /**
     * Takes position first and typeId second, the reverse of the field order.
     */
    public SmallVideoPositionEvent(int position, String typeId) {
        this.position = position;
        this.typeId = typeId;
    }

    public int getPosition() {
        return position;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
