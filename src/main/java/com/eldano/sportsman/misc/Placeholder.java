/*
 * Declares an empty final class with no members or behavior.
 */
package com.eldano.sportsman.misc;

public final class Placeholder {
}
