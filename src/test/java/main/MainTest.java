/*
 * Tests the Bookshelf plug-in end to end by driving it through console lines and checking what
 * comes out. Each test builds a fresh Server in a temporary folder, with its output captured in
 * printed, and loads the plug-in from target/classes. Tests then feed console lines through run
 * and check one of three things: the printed text, the config.yml that saved reads from disk, or
 * the plug-in's allBlocks field. Hopper movement only happens inside a "tick" line, so hopper
 * tests tick before they check anything.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server's console, loaded from target/classes by its plugin.yml. */
class MainTest {

	/**
	 * Places a shelf at 0 64 0, puts two stacks into its GUI and closes it so they get stored; the
	 * trailing ";" lets another script be appended directly.
	 */
	static final String STORE = "place bookshelf 0 64 0;click 0 64 0;put book 2;put paper 3;close;";
	/**
	 * What breaking or blowing up a STORE shelf prints, one drop per stored stack in slot order.
	 */
	static final String DROPS = "drop BOOK x2 at 0 64 0\ndrop PAPER x3 at 0 64 0\n";

	@TempDir
	File dir;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	Server server;
	Main plugin;

	@BeforeEach
	void start() throws Exception {
		// Creating a Server sets the static Bukkit.server, so each test's server replaces the
		// previous one.
		server = new Server(dir, new PrintStream(printed, true));
		// The server reads plugin.yml from this folder, so the plug-in must be compiled there
		// before the tests run.
		plugin = (Main) server.load(new File("target/classes"));
	}

	/** Runs console lines separated by ";" and gives what they printed. */
	String run(String lines) {
		// Clears earlier output so each call returns only the lines it caused.
		printed.reset();
		// split drops trailing empty strings, so STORE's final ";" adds no empty console line.
		for (String line : lines.split(";")) {
			server.handle(line);
		}
		return printed.toString();
	}

	/** The config.yml on disk, and what it holds under a key. */
	String saved(String key) {
		// A new FileConfiguration rereads the file each time, so only what the plug-in saved
		// shows; a missing key makes getList give null, printed as "null".
		return String.valueOf(new FileConfiguration(new File(dir, "plugins/Bookshelf/config.yml")).getList(key));
	}

	String stored() {
		return saved("Block(0,64,0).data");
	}

	@Test
	void startEnablesThePlugInByItsPluginYml() {
		String out = run("/bookshelf;/other;place bookshelf 0 64 0;push 0 64 0");
		assertTrue(out.contains("list of all commands"));
		assertTrue(out.contains("Unknown command"));
		assertTrue(out.endsWith("piston event cancelled\n"));
	}

	@Test
	void bookshelfListsTheCommandsToAnOpAndRefusesOthers() {
		assertTrue(run("/Bookshelf").endsWith("- /Bookshelf size NUMBER\n- /Bookshelf silkdrop\n- /Bookshelf hopper\n"));
		// After "op off", the size command prints nothing but the refusal.
		assertEquals("You do not have permissions to perform that command!\n", run("op off;/Bookshelf size 27"));
	}

	@Test
	void sizeSetsTheGuiSize() {
		run("/Bookshelf size 27;place bookshelf 0 64 0");
		assertTrue(run("click 0 64 0").contains("Bookshelf (27 slots)"));
	}

	@Test
	void sizeRefusesNoNumberOneNotDivisibleByNineAndOneOutOfRange() {
		// Every bad size is refused, so the GUI keeps its default of 9 slots.
		String out = run("/Bookshelf size;/Bookshelf size 30;/Bookshelf size 63;place bookshelf 0 64 0;click 0 64 0");
		assertTrue(out.contains("Please specify a size!"));
		assertTrue(out.contains("Inventory size must be divisible by 9!"));
		assertTrue(out.contains("Size must be at least 9 and max 54"));
		assertTrue(out.contains("Bookshelf (9 slots)"));
	}

	@Test
	void silkdropTogglesDropAndRefusesMoreArguments() {
		String out = run("/Bookshelf silkdrop;/Bookshelf silkdrop;/Bookshelf silkdrop on");
		assertTrue(out.contains("Enabled silkDrop") && out.contains("Disabled silkDrop"));
		assertTrue(out.endsWith("Too many arguments!\n"));
	}

	@Test
	void hopperTogglesHopperAndRefusesMoreArguments() {
		String out = run("/Bookshelf hopper;/Bookshelf hopper;/Bookshelf hopper on");
		assertTrue(out.contains("Enabled hopper") && out.contains("Disabled hopper"));
		assertTrue(out.endsWith("Too many arguments!\n"));
		// Hopper was toggled on and then off, and the third call was refused, so the hopper above
		// still holds its books after ten ticks.
		run("place bookshelf 0 64 0;place hopper 0 65 0;fill 0 65 0 book 2;tick 10");
		assertTrue(run("show 0 65 0").endsWith("[BOOK x2]\n"));
	}

	@Test
	void rightClickOpensTheShelfGuiWithItsItems() {
		run(STORE);
		assertEquals("sound BLOCK_CHEST_OPEN at 0 64 0\nopen Bookshelf (9 slots): [BOOK x2, PAPER x3]\n", run("click 0 64 0"));
	}

	@Test
	void sneakingOrAnotherBlockOpensNothing() {
		assertEquals("", run("place bookshelf 0 64 0;place stone 1 64 0;click 1 64 0;sneak on;click 0 64 0"));
	}

	@Test
	void closingStoresAllowedItemsAndGivesTheRestBack() {
		String out = run("place bookshelf 0 64 0;click 0 64 0;put book 2;put stone 1;put map 3;close;inv");
		assertTrue(out.endsWith("You can only store Books, Maps and Paper in a bookshelf!\nInventory (36 slots): [STONE x1]\n"));
		run("click 0 64 0;close");
		assertEquals("[BOOK x2, MAP x3]", stored());
		assertEquals("[0 64 0]", saved("Blocks"));
		assertEquals("[Block(0,64,0)]", plugin.allBlocks.toString());
		// The shelf already holds two stacks, and the player's 36-slot inventory already has one
		// stone. Of the 36 refused stones, 35 fit back into the inventory and one is dropped at
		// the shelf.
		assertTrue(run("/Bookshelf size 45;click 0 64 0;" + String.join(";", Collections.nCopies(36, "put stone 1")) + ";close").contains("drop STONE x1 at 0 64 0"));
	}

	@Test
	void anEmptyGuiClearsTheShelfsKey() {
		// Within ten ticks the hopper below takes both stacks, which leaves an empty list under
		// the key rather than no key.
		run("/Bookshelf hopper;place hopper 0 63 0;" + STORE + "tick 10");
		assertEquals("[]", stored());
		run("click 0 64 0;close");
		assertEquals("null", stored());
	}

	@Test
	void breakingAShelfDropsItsItemsAndWithDropOnOneBookshelf() {
		assertTrue(run(STORE + "break 0 64 0").endsWith(DROPS));
		assertEquals("null", stored());
		assertEquals("[]", saved("Blocks"));
		// Breaking the shelf while its GUI is open and closing afterwards must not store the GUI's
		// items again.
		run(STORE + "click 0 64 0;break 0 64 0;close");
		assertEquals("null", stored());
		String out = run("/Bookshelf silkdrop;" + STORE + "break 0 64 0;show 0 64 0");
		// With silkdrop on, the shelf block drops before its items, and the block becomes air.
		assertTrue(out.endsWith("drop BOOKSHELF x1 at 0 64 0\n" + DROPS + "Block(0,64,0) AIR\n"));
	}

	@Test
	void explosionsDropTheItemsOfShelvesInTheBlast() {
		assertTrue(run(STORE + "explode 0 64 0").endsWith(DROPS));
		assertEquals("null", stored());
		assertTrue(run(STORE + "blockexplode 0 64 0").endsWith(DROPS));
		assertEquals("null", stored());
	}

	@Test
	void pistonsCannotMoveAShelf() {
		String out = run("place bookshelf 0 64 0;push 0 64 0;pull 0 64 0;place stone 1 64 0;push 1 64 0");
		assertEquals("piston event cancelled\npiston event cancelled\npiston event allowed\n", out);
	}

	@Test
	void aHopperAboveFeedsATrackedShelfWithAllowedStacks() {
		run("/Bookshelf hopper;place bookshelf 0 64 0;place hopper 0 65 0;fill 0 65 0 stone 1;fill 0 65 0 book 2;fill 0 65 0 paper 3;tick 10");
		// The stone is refused and stays in the hopper; the paper lands in the shelf ahead of the
		// book.
		assertEquals("[PAPER x3, BOOK x2]", stored());
		assertTrue(run("show 0 65 0").endsWith("[STONE x1]\n"));
		// Once broken, the shelf is no longer fed, so the new book stays in the hopper.
		run("break 0 64 0;fill 0 65 0 book 1;tick 10");
		assertTrue(run("show 0 65 0").endsWith("[STONE x1, BOOK x1]\n"));
	}

	@Test
	void aFullShelfTakesNothingFromTheHopperAbove() {
		// Nine single books fill the default 9-slot GUI.
		run("/Bookshelf hopper;place bookshelf 0 64 0;click 0 64 0;" + String.join(";", Collections.nCopies(9, "put book 1"))
				+ ";close;place hopper 0 65 0;fill 0 65 0 paper 3;tick 10");
		assertTrue(run("show 0 65 0").endsWith("[PAPER x3]\n"));
	}

	@Test
	void anOpenGuiHoldsBothHoppersOff() {
		run("/Bookshelf hopper;place hopper 0 63 0;place hopper 0 65 0;fill 0 65 0 map 1;" + STORE + "click 0 64 0;tick 10");
		assertEquals("Block(0,65,0) HOPPER Hopper (5 slots): [MAP x1]\nBlock(0,63,0) HOPPER Hopper (5 slots): []\n", run("show 0 65 0;show 0 63 0"));
	}

	@Test
	void aHopperBelowTakesTheFirstStoredStackWhileItHasAFreeSlot() {
		// Four stones leave the lower hopper one free slot out of five, so it takes only BOOK x2
		// and the paper stays stored.
		run("/Bookshelf hopper;place hopper 0 63 0;" + String.join(";", Collections.nCopies(4, "fill 0 63 0 stone 1")) + ";" + STORE + "tick 10");
		assertEquals("[PAPER x3]", stored());
		assertTrue(run("show 0 63 0").endsWith("x1, BOOK x2]\n"));
	}

	@Test
	void placingPutsAShelfInTheScanAndOneWithoutHoppersLeavesIt() {
		// Shelves with no hopper above or below are gone from allBlocks after the ticks; placing a
		// hopper next to one adds it back.
		run("/Bookshelf hopper;place bookshelf 0 64 0;place bookshelf 5 64 5;tick 10");
		assertTrue(plugin.allBlocks.isEmpty());
		run("place hopper 0 65 0;place hopper 5 63 5");
		assertEquals("[Block(0,64,0), Block(5,64,5)]", plugin.allBlocks.toString());
	}

	@Test
	void settingsAndStoredItemsComeBackAfterAReload() {
		// The reload comes after the close, so size, hopper setting and book must all come back
		// from config.yml.
		run("/Bookshelf size 18;/Bookshelf hopper;place hopper 0 65 0;place bookshelf 0 64 0;click 0 64 0;put book 2;close;reload");
		run("fill 0 65 0 paper 3;tick 10");
		assertTrue(run("click 0 64 0").endsWith("open Bookshelf (18 slots): [BOOK x2, PAPER x3]\n"));
	}
}
