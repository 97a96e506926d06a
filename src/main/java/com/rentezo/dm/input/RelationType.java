package com.rentezo.dm.input;

/**
 * Ten fixed relation values in male and female pairs, ending with spouse and friend.
 */
public enum RelationType {
    father, mother,
    brother, sister,
    grandfather, grandmother,
    son, daughter,
    spouse, friend
}
