// Stand-in for the server API: the materials the plug-in names, and STONE, which shelves refuse.
package org.bukkit;

public enum Material {
	AIR, HOPPER, BOOKSHELF, BOOK, BOOK_AND_QUILL, PAPER, MAP, EMPTY_MAP, ENCHANTED_BOOK, WRITTEN_BOOK, LAPIS_BLOCK, STONE
}
