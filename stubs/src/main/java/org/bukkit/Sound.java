// Stand-in for the server API: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
	BLOCK_CHEST_OPEN, BLOCK_CHEST_CLOSE
}
