package com.selvero.samiconnect.data;

/**
 * Names the layout for 5 to 10 tiles, split across two rows.
 */
public enum  MenuTileType {
    ITEMS_5,ITEMS_6,ITEMS_7,ITEMS_8,ITEMS_9,ITEMS_10;

    /**
     * First row length: 2, 3, 3, 4, 4 and 5 tiles for 5 through 10 items.
     */
    public int maxFirstRowCount() {
        int count = 0;
        switch (this) {
            case ITEMS_5:
                count = 2;
                break;
            case ITEMS_6:
            case ITEMS_7:
                count = 3;
                break;
            case ITEMS_8:
            case ITEMS_9:
                count = 4;
                break;
            case ITEMS_10:
                count = 5;
                break;
        }
        return count;
    }

    /**
     * Second row length: 3, 3, 4, 4, 5 and 5 tiles. Added to the first row this always gives the item
     * count, for example ITEMS_7 is 3 + 4.
     */
    public int maxSecondRowCount() {
        int count = 0;
        switch (this) {
            case ITEMS_5:
            case ITEMS_6:
                count = 3;
                break;
            case ITEMS_7:
            case ITEMS_8:
                count = 4;
                break;
            case ITEMS_9:
            case ITEMS_10:
                count = 5;
                break;
        }
        return count;
    }
}
