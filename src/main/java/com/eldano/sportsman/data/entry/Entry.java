/*
 * Plain mutable holder for one key, value and label triple.
 */
package com.eldano.sportsman.data.entry;

public class Entry {
    public String key;
    public String value;
    public String label;
}
