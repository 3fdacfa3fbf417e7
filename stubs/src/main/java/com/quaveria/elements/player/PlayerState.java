// Stand-in for the maker's player engine (not in this repository): the player's navigation
// state. The viewer only creates it; the stand-in keeps no state in it.
package com.quaveria.elements.player;

public class PlayerState {
	public PlayerState() {
	}
}
