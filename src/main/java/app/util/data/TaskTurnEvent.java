/*
 * Mutable Serializable holder of two int counters that default to 0 and are then overwritten by
 * the constructor. Nothing keeps trunNum at or below sunNum, so negative values or progress past
 * the target pass through.
 */
package app.util.data;

import java.io.Serializable;

/**
 * A welfare task's reading progress: the articles it asks for (sunNum) and those read so far (trunNum).
 */
public class TaskTurnEvent implements Serializable {
    /**
     * Field sunNum backs getSucNum and setSucNum; serialized forms use the field name sunNum.
     */
    public int sunNum = 0;
    public int trunNum = 0;

    public TaskTurnEvent(int sunNum, int trunNum) {
        this.sunNum = sunNum;
        this.trunNum = trunNum;
    }

    public int getSucNum() {
        return sunNum;
    }

    public int getTrunNum() {
        return trunNum;
    }

    public void setSucNum(int sucNum) {
        this.sunNum = sucNum;
    }

    public void setTrunNum(int trunNum) {
        this.trunNum = trunNum;
    }
}
