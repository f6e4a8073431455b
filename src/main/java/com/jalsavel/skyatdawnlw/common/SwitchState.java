/*
 * Mutable on/off holder, off by default, that can be shared and flipped by reference.
 */
package com.jalsavel.skyatdawnlw.common;

public class SwitchState {
	public boolean on = false;
}
