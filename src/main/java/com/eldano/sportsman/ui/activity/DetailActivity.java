/*
 * Container activity declaring no members of its own.
 */
package com.eldano.sportsman.ui.activity;

public final class DetailActivity extends ContainerActivity {

}
