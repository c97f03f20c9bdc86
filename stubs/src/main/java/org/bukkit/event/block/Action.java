// Stand-in for the server API: what a player's interaction was.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
