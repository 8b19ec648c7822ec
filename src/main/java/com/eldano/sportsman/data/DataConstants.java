/*
 * Declares an empty final class with no fields or methods.
 */
package com.eldano.sportsman.data;

public final class DataConstants {
}
