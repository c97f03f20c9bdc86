// Stand-in for the server API: chat colours as section-sign codes.
package org.bukkit;

public enum ChatColor {
	YELLOW('e'), GOLD('6'), WHITE('f'), ITALIC('o'), RED('c');

	final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
