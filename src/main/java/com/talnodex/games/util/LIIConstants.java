/*
 * Empty holder class; it declares no constants or members.
 */
package com.talnodex.games.util;

public class LIIConstants {
	
}
