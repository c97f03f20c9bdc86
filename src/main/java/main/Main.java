/*
 * Lets bookshelves hold items: right-clicking one without sneaking opens a chest-like inventory,
 * and the accepted contents are saved to the plugin config under the block's string form plus
 * ".data"; breaking or exploding a shelf drops them. The config also holds the "Size", "Drop" and
 * "Hopper" settings that the op-only command toggles, and a "Blocks" list of shelf locations that
 * onEnable reads back. allBlocks is the in-memory list of shelves that a repeating task visits
 * every two ticks. The task pulls items in from a hopper above and pushes them out to a hopper
 * below. inventoryBlocks links each open GUI to its shelf, so the close handler knows where to
 * save and the task can skip shelves being edited.
 */
package main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Shelves the hopper task visits. It is filled from "Blocks" on enable, by placing a shelf or
	 * a hopper next to one, and by closing a shelf GUI. While hopper mode is on, the task drops a
	 * shelf once it has no hopper above or below.
	 */
	ArrayList<Block> allBlocks = new ArrayList<Block>();
	
	// Method for commands
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("Bookshelf")) {
			
			if (sender.isOp()) {
				
				if (args.length == 0) {
					sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "Below is a list of all commands");
					sender.sendMessage(ChatColor.YELLOW + "- " + ChatColor.GOLD + "/Bookshelf size NUMBER");
					sender.sendMessage(ChatColor.YELLOW + "- " + ChatColor.GOLD + "/Bookshelf silkdrop");
					sender.sendMessage(ChatColor.YELLOW + "- " + ChatColor.GOLD + "/Bookshelf hopper");
				} else if (args.length == 1) {
					
					if (args[0].equalsIgnoreCase("size")) {
						sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "Please specify a size!");
						
						
					} else if (args[0].equalsIgnoreCase("silkdrop")) {
						// getBoolean yields false when "Drop" was never set, so the first toggle
						// turns silk drop on.
						Boolean drop = getConfig().getBoolean("Drop");
						if (drop) {
							getConfig().set("Drop", false);
							saveConfig();
							sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "Disabled silkDrop, books will now drop when bookshelf is broken.");
						} else {
							getConfig().set("Drop", true);
							saveConfig();
							sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "Enabled silkDrop, a bookshelf item will drop when broken.");
						}
						
						
					} else if (args[0].equalsIgnoreCase("hopper")) {
						// Same toggle pattern as silkdrop; the task reads this key each run, so
						// the change applies on its next cycle.
						Boolean hopperEnabled = getConfig().getBoolean("Hopper");
						if (hopperEnabled) {
							getConfig().set("Hopper", false);
							saveConfig();
							sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "Disabled hopper, hoppers will no longer interact with bookshelves");
						} else {
							getConfig().set("Hopper", true);
							saveConfig();
							sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "Enabled hopper, hoppers will now interact with bookshelves");
						}
					}
					
				} else if (args.length == 2) {
					if (args[0].equalsIgnoreCase("size")) {
						int size = Integer.parseInt(args[1]);
						// Valid sizes are the multiples of 9 from 9 to 54. For example, 27 is
						// saved; 20 leaves remainder 2 and gets the divisible message; 63 and 0
						// are multiples of 9 but fail the bounds, so they reach the range message.
						if ((size % 9 == 0) && size < 55 && size > 0) {
							sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "Succesfully changed the size to: " + size);
							getConfig().set("Size", size);
							saveConfig();
						} else if ((size % 9) != 0) {
							sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "Inventory size must be divisible by 9!");
						} else if ((size < 9) || (size > 54)){
							sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "Size must be at least 9 and max 54");
						}
					} else if (args[0].equalsIgnoreCase("silkDrop") || args[0].equalsIgnoreCase("hopper")) {
						sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "Too many arguments!");
					}
				}
				
				
			} else {
				sender.sendMessage(ChatColor.RED + "You do not have permissions to perform that command!");
			}
		}
		// Always returns true, so the server never prints the command's usage text.
		return true;
	}
	
	@EventHandler
	public void readd(BlockPlaceEvent event) {
		Block b = event.getBlock();
		if (b.getType() == Material.HOPPER) {
			Location aboveLoc = new Location(b.getWorld(), b.getX(), b.getY()+1, b.getZ());
			if (aboveLoc.getBlock().getType() == Material.BOOKSHELF) {
				Block c = aboveLoc.getBlock();
				if (!allBlocks.contains(c)) {
					allBlocks.add(c);
				}
			} else {
				Location belowLoc = new Location(b.getWorld(), b.getX(), b.getY()-1, b.getZ());
				if (belowLoc.getBlock().getType() == Material.BOOKSHELF) {
					Block c = belowLoc.getBlock();
					if (!allBlocks.contains(c)) {
						allBlocks.add(c);
					}
				}
			}
		} else if (b.getType() == Material.BOOKSHELF) {
			allBlocks.add(b);
		}
	}
	
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
		// Fills the accepted-material list used by the GUI close handler and by hopper intake.
		allow(Material.BOOK);
		allow(Material.BOOK_AND_QUILL);
		allow(Material.PAPER);
		allow(Material.MAP);
		allow(Material.EMPTY_MAP);
		allow(Material.ENCHANTED_BOOK);
		allow(Material.WRITTEN_BOOK);
		allow(Material.LAPIS_BLOCK);
		
		// Load the blocks stored in config
		
		List<Location> blockLocs = (List<Location>) getConfig().getList("Blocks");
		// "Blocks" is absent until a shelf GUI is first closed, so null means there are no saved
		// shelves to restore.
		if (!(blockLocs == null)) {
			for (Location loc : blockLocs) {
				Block block = loc.getBlock();
				allBlocks.add(block);
			}
		}
		
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				// Read on every run, so toggling hopper mode needs no restart.
				Boolean hopperEnabled = getConfig().getBoolean("Hopper");
				if (hopperEnabled) {
					for (int i=0; i<allBlocks.size(); i++) {
						Block b = allBlocks.get(i);
						Location aboveLoc = new Location(b.getWorld(), b.getX(), b.getY()+1, b.getZ());
						// Intake: a hopper sitting above a block that is still a bookshelf.
						if (aboveLoc.getBlock().getType() == Material.HOPPER && b.getType() == Material.BOOKSHELF) {
							Hopper h = (Hopper)aboveLoc.getBlock().getState();
							// Stored entries are whole stacks, so capacity counts non-empty stacks
							// against Size, with 9 used when Size is unset because getInt gives 0.
							// With Size 9, eight stored stacks accept one more and nine accept
							// none; no stored list counts as empty.
							List<ItemStack> items = (List<ItemStack>) getConfig().getList(b + ".data");
							boolean space = false;
							if (!(items==null)) {
								int count = 0;
								for (ItemStack item : items) {
									if (!(item==null)) {
										if (!(item.getType()==Material.AIR)) {
											count = count + 1;
										}
									}
								}
								int size = getConfig().getInt("Size");
								if (size==0) {
									size=9;
								}
								if (size>count) {
									space = true;
								}
							} else {
								space=true;
							}
							if (space) {
								ItemStack stack = null;
								// The loop keeps overwriting stack, so the last non-empty hopper
								// slot is chosen, and its whole stack moves at once.
								for (ItemStack content : h.getInventory().getContents()) {
									if (!(content==null)) {
										if (!(content.getType()==Material.AIR)) {
											stack = content;
										}
									}
								}
								if (!(stack==null)) {
									// Skipped while a player has this shelf's GUI open, because
									// closing the GUI rewrites ".data" from the GUI contents and
									// would discard what the hopper added.
									if (!(inventoryBlocks.containsValue(b))) {
										// Materials that are not accepted stay in the hopper.
										if (allowed.contains(stack.getType())) {
											// Copies the stored list without nulls, appends the
											// stack, and saves. Only then is the stack removed
											// from the hopper.
											List<ItemStack> existing = (List<ItemStack>) getConfig().getList(b + ".data");
											List<ItemStack> newList = new ArrayList<ItemStack>();
											if (!(existing==null)) {
												if (!(existing.isEmpty())) {
													for (ItemStack item : existing) {
														if (!(item==null)) {
															newList.add(item);
														}
													}
												}
											}
											if (!(stack==null)) {
												newList.add(stack);
												getConfig().set(b + ".data", newList);
												saveConfig();
												h.getInventory().removeItem(stack);
											}
										}
									}
								}
							}
						}
						// Output: a hopper directly below the shelf.
						Location belowLoc = new Location(b.getWorld(), b.getX(), b.getY()-1, b.getZ());
						if (belowLoc.getBlock().getType() == Material.HOPPER) {
							Hopper h = (Hopper)belowLoc.getBlock().getState();
							// full stays true only when every hopper slot holds a non-air stack;
							// one empty slot is enough to allow output.
							boolean full = true;
							for (ItemStack content : h.getInventory().getContents()) {
								if ((content==null)) {
									full = false;
								} else if (content.getType()==Material.AIR) {
									full = false;
								}
							}
							if (!full) {
								if (!(inventoryBlocks.containsValue(b))) {
									List<ItemStack> items = (List<ItemStack>) getConfig().getList(b + ".data");
									if (!(items==null)) {
										List<ItemStack> newList = new ArrayList<ItemStack>();
										for (ItemStack item : items) {
											newList.add(item);
										}
										ItemStack stack = null;
										// Takes the first non-empty stored entry; remove(Object)
										// then drops the first entry equal to it.
										for (ItemStack content : newList) {
											if (!(content==null)) {
												if (!(content.getType()==Material.AIR)) {
													stack = content;
													break;
												}
											}
										}
										if (!(stack==null)) {
											newList.remove(stack);
											getConfig().set(b + ".data", newList);
											saveConfig();
											h.getInventory().addItem(stack);
										}
									}
								}
							}
						} else {
							// With no hopper below and none above, the shelf leaves allBlocks
							// until readd or a GUI close adds it back.
							if (!(aboveLoc.getBlock().getType() == Material.HOPPER)) {
								// The index loop allows removal mid-iteration; the post-decrement
								// keeps the next shelf from being skipped after the list shifts
								// left.
								allBlocks.remove(i--);
							} else if (!allBlocks.contains(b)) {
								allBlocks.add(b);
							}
						}
					}
				}
			}
  		}, 0L, 2L); // 0L Tick initial delay, 2L Tick means delay between repeats
	}
	
	@EventHandler
	public void push(BlockPistonExtendEvent event) {
		// Cancels any piston push that would move a shelf, since its stored items are keyed by the
		// block's string form and do not travel with it.
		for (Block b : event.getBlocks()) {
			if (b.getType() == Material.BOOKSHELF) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void pull(BlockPistonRetractEvent event) {
		// Same rule for retracting pistons.
		for (Block b : event.getBlocks()) {
			if (b.getType() == Material.BOOKSHELF) {
				event.setCancelled(true);
			}
		}
	}
	
	// Adds a material to the items a bookshelf accepts
	public void allow(Material m) {
		allowed.add(m);
	}
	
	/**
	 * Maps each open shelf GUI to its shelf block; gui and open add entries, and put removes them.
	 */
	public HashMap<Inventory, Block> inventoryBlocks = new HashMap<Inventory, Block>();
	
	
	public void gui(Player p, List<ItemStack> items, Block b) {

		// getInt returns 0 when Size is unset, hence the fallback to 9.
		int size = getConfig().getInt("Size");
		if (size==0) {
			size=9;
		}
		Inventory inv = Bukkit.createInventory(p, size, "Bookshelf");
		inventoryBlocks.put(inv, b);
		for (ItemStack item : items) {
			if (!(item==null)) {
				// addItem places each stored stack into the first slot that can take it, so
				// similar stacks may merge.
				inv.addItem(item);
			}
		}
		p.openInventory(inv);
	}
	
	@EventHandler
	public void open(PlayerInteractEvent event) {
		Player p = event.getPlayer();
	
		// Only a non-sneaking right-click on a shelf opens it, so sneaking still lets a player
		// place blocks against a shelf. Cancelling the event stops the click's normal effect.
		if (!p.isSneaking()) {
			if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				if (event.getClickedBlock().getType() == Material.BOOKSHELF) {
					event.setCancelled(true);
					p.playSound(event.getClickedBlock().getLocation(), Sound.BLOCK_CHEST_OPEN, 0.2f, 2);
					@SuppressWarnings("unchecked")
					List<ItemStack> items = (List<ItemStack>) getConfig().getList(event.getClickedBlock() + ".data");
					// Without a stored list, an empty GUI of the same size is opened and
					// registered the same way.
					if (!(items==null)) {
						gui(p, items, event.getClickedBlock());
					} else {
						int size = getConfig().getInt("Size");
						if (size==0) {
							size=9;
						}
						Inventory inv = Bukkit.createInventory(p, size, "Bookshelf");
						inventoryBlocks.put(inv, event.getClickedBlock());
						p.openInventory(inv);
					}
					
				}
			}
		}
	}
	
	@EventHandler
	public void entityExplode(EntityExplodeEvent event) {
		// Drops each stored stack at the shelf and clears its ".data" key; the "Blocks" list and
		// allBlocks are left unchanged.
		for (Block b : event.blockList()) {
			if (b.getType() == Material.BOOKSHELF) {
				@SuppressWarnings("unchecked")
				List<ItemStack> items = (List<ItemStack>) getConfig().getList(b + ".data");
				if (!(items==null)) {
					for (ItemStack toDrop : items) {
						if (!(toDrop==null)) {
							b.getLocation().getWorld().dropItemNaturally(b.getLocation(), toDrop);
						}
						
					}
					getConfig().set(b + ".data", null);
					saveConfig();
				}
			}
		}
	}
	
	@EventHandler
	public void explode(BlockExplodeEvent event) {
		// Same handling as entityExplode, for explosions caused by blocks.
		for (Block b : event.blockList()) {
			if (b.getType() == Material.BOOKSHELF) {
				@SuppressWarnings("unchecked")
				List<ItemStack> items = (List<ItemStack>) getConfig().getList(b + ".data");
				if (!(items==null)) {
					for (ItemStack toDrop : items) {
						if (!(toDrop==null)) {
							b.getLocation().getWorld().dropItemNaturally(b.getLocation(), toDrop);
						}
					}
					getConfig().set(b + ".data", null);
					saveConfig();
				}
			}
		}
	}
	
	@EventHandler
	public void breakBookShelf(BlockBreakEvent event) {
		if (event.getBlock().getType() == Material.BOOKSHELF) {
			Boolean drop = getConfig().getBoolean("Drop");
			// With silk drop on, the normal break is cancelled and the block is set to air by
			// hand. Exactly one bookshelf item drops in place of the usual drops.
			if (drop) {
				event.setCancelled(true);
				event.getBlock().setType(Material.AIR);
				event.getBlock().getLocation().getWorld().dropItemNaturally(event.getBlock().getLocation(), new ItemStack(Material.BOOKSHELF, 1));
			}

			@SuppressWarnings("unchecked")
			List<ItemStack> items = (List<ItemStack>) getConfig().getList(event.getBlock() + ".data");
			if (!(items==null)) {
				for (ItemStack toDrop : items) {
					if (!(toDrop==null)) {
						event.getBlock().getLocation().getWorld().dropItemNaturally(event.getBlock().getLocation(), toDrop);
					}
				}
				getConfig().set(event.getBlock() + ".data", null);
				// Rebuilds "Blocks" without this shelf's location; this only happens when the
				// shelf had stored items.
				List<Location> newBlocks = new ArrayList<Location>();
				List<Location> blockLocs = (List<Location>) getConfig().getList("Blocks");
				if (!(blockLocs == null)) {
					for (Location loc : blockLocs) {
						newBlocks.add(loc);
					}
				}
				newBlocks.remove(event.getBlock().getLocation());
				getConfig().set("Blocks", newBlocks);
				saveConfig();
			}
		}
	}
	
	/**
	 * Materials that shelves accept, filled by allow in onEnable; checked by put and by hopper
	 * intake.
	 */
	ArrayList<Material> allowed = new ArrayList<Material>();
	
	@EventHandler
	public void put(InventoryCloseEvent event) {
		// Shelf GUIs are recognised by the title "Bookshelf", the title given in gui and open, and
		// by their block in inventoryBlocks.
		if (event.getInventory().getTitle().equalsIgnoreCase("Bookshelf") && inventoryBlocks.containsKey(event.getInventory())) {
			List<ItemStack> items = new ArrayList<ItemStack>();
			boolean rejected = false;
			Block invBlock = inventoryBlocks.get(event.getInventory());
			// Closing a GUI also re-registers its shelf for hopper transfer.
			if (!allBlocks.contains(invBlock)) {
				allBlocks.add(invBlock);
			}
			((Player) event.getPlayer()).playSound(invBlock.getLocation(), Sound.BLOCK_CHEST_CLOSE, 0.2f, 2);
			// Sorts each non-null GUI slot: accepted stacks are kept for saving, others go back to
			// the player, and whatever does not fit, as returned in the map from addItem, drops at
			// the shelf.
			for (ItemStack stack : event.getInventory().getContents()) {
				if (stack!=null) {
					if (allowed.contains(stack.getType())) {
						items.add(stack);
					} else {
						for (ItemStack left : event.getPlayer().getInventory().addItem(stack).values()) {
							invBlock.getLocation().getWorld().dropItemNaturally(invBlock.getLocation(), left);
						}
						rejected=true;
					}
				}
			}
			if (rejected) {
				event.getPlayer().sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD + "Bookshelf" + ChatColor.YELLOW + "]" + ChatColor.WHITE + ": " + ChatColor.ITALIC + "You can only store Books, Maps and Paper in a bookshelf!");
			}
			List<Location> newBlocks = new ArrayList<Location>();
			// The shelf's location is put first and the saved "Blocks" list appended, so "Blocks"
			// holds every shelf ever closed, once each, and is read back on enable.
			newBlocks.add(invBlock.getLocation());
			List<Location> blockLocs = (List<Location>) getConfig().getList("Blocks");
			if (!(blockLocs == null)) {
				for (Location loc : blockLocs) {
					if (!newBlocks.contains(loc)) {
						newBlocks.add(loc);
					}
				}
			}
			// Removed before saving, so the hopper task may move items for this shelf again.
			inventoryBlocks.remove(event.getInventory());
			// An empty GUI clears the ".data" key, so an empty shelf is stored the same way as one
			// never opened; so does the GUI of a shelf broken while open, whose items already dropped.
			if (!items.isEmpty() && invBlock.getType() == Material.BOOKSHELF) {
				getConfig().set(invBlock + ".data", items);
				getConfig().set("Blocks", newBlocks);
				saveConfig();
			} else {
				getConfig().set(invBlock + ".data", null);
				getConfig().set("Blocks", newBlocks);
				saveConfig();
			}
		}
	}
}
