/*
 * Picks one of five knowledge string-array resource ids at random.
 */
package com.eldano.sportsman.util;

import com.eldano.sportsman.absline.R;

import java.util.Random;

public class KnowledgePicker {

    private final static int[] KNOWLEDGE_ARRAYS = new int[]{
            R.array.knowledge1, R.array.knowledge2, R.array.knowledge3, R.array.knowledge4, R.array.knowledge5};

    public final static int getArrayResId() {
        Random random = new Random();
        // nextInt(5) yields 0 to 4, matching the five entries; the bound must grow with the array.
        int i = random.nextInt(5);
        return KNOWLEDGE_ARRAYS[i];
    }

}
