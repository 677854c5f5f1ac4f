/*
 * Plain holder of one fighter's name, sizes and thumbnail address, as strings.
 */
package com.mobile.android.mmaunderground.objects;

public class FighterItem {
	public String firstName, lastName, weight, height, thumbnail;
}
