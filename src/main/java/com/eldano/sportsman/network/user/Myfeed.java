package com.eldano.sportsman.network.user;

/**
 * Three strings in the order MyfeedCreator reads them.
 */
public final class Myfeed {
    final String first;
    final String second;
    final String third;

    Myfeed(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
