// Stand-in for the server: one world and one player (op at start), plug-ins loaded by their
// plugin.yml, a tick that runs the scheduled tasks, and a console that turns each line into the
// player's action or command. The server is its own scheduler.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	static final String USAGE = "usage: /<command> args | op on|off | sneak on|off | place <material> x y z"
			+ " | click|break|explode|blockexplode|push|pull|show x y z | put <material> <amount> | close"
			+ " | fill x y z <material> <amount> | inv | tick <n> | reload";

	final File folder;
	final PrintStream out;
	final World world;
	final Player player;
	final PluginManager pluginManager;
	final Map<String, Command> commands = new HashMap<String, Command>();
	final List<File> files = new ArrayList<File>();
	final List<Task> tasks = new ArrayList<Task>();
	long ticks;

	static class Task {
		final Runnable task;
		final long start, period;

		Task(Runnable task, long start, long period) {
			this.task = task;
			this.start = start;
			this.period = period;
		}
	}

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		world = new World(out);
		player = new Player(out);
		pluginManager = new PluginManager(out);
		Bukkit.server = this;
	}

	/**
	 * Returns the server itself, while Bukkit returns a separate BukkitScheduler.
	 */
	public Server getScheduler() {
		return this;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, ticks + delay, period));
		return tasks.size();
	}

	/** Loads a plug-in jar or classes folder by its plugin.yml and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
		plugin.init(new File(folder, "plugins/" + yml.get("name")));
		Map<String, Object> names = (Map<String, Object>) yml.get("commands");
		if (names != null) {
			for (String name : names.keySet()) {
				commands.put(name.toLowerCase(), new Command(name, plugin));
			}
		}
		files.add(file);
		plugin.onEnable();
		return plugin;
	}

	/** Closes an open GUI, drops every listener, task and command, and loads each plug-in anew. */
	void reload() throws Exception {
		// Unlike Bukkit's reload, no plug-in gets onDisable before it is loaded again.
		player.closeInventory();
		pluginManager.listeners.clear();
		tasks.clear();
		commands.clear();
		List<File> loaded = new ArrayList<File>(files);
		files.clear();
		for (File file : loaded) {
			load(file);
		}
	}

	void tick(int n) {
		for (int i = 0; i < n; i++, ticks++) {
			for (Task t : tasks) {
				if (ticks >= t.start && (ticks - t.start) % t.period == 0) {
					try {
						t.task.run();
					} catch (RuntimeException e) {
						out.println("error: " + e);
					}
				}
			}
		}
	}

	Block block(String[] a, int i) {
		return world.getBlockAt(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
	}

	ItemStack stack(String[] a, int i) {
		return new ItemStack(Material.valueOf(a[i].toUpperCase()), Integer.parseInt(a[i + 1]));
	}

	static boolean on(String s) {
		if (!s.matches("on|off")) {
			throw new IllegalArgumentException(s);
		}
		return s.equals("on");
	}

	/** Breaks or blows up a block: air unless the event is cancelled. */
	void destroy(BlockEvent event) {
		if (!pluginManager.callEvent(event).isCancelled()) {
			event.getBlock().setType(Material.AIR);
		}
	}

	void piston(BlockEvent event) {
		out.println("piston event " + (pluginManager.callEvent(event).isCancelled() ? "cancelled" : "allowed"));
	}

	/** Runs one console line; a line it cannot parse gets the usage. */
	public void handle(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			switch (a[0]) {
			case "op":
				player.setOp(on(a[1]));
				break;
			case "sneak":
				player.setSneaking(on(a[1]));
				break;
			case "place":
				Block placed = block(a, 2);
				placed.setType(Material.valueOf(a[1].toUpperCase()));
				pluginManager.callEvent(new BlockPlaceEvent(placed));
				break;
			case "click":
				pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(a, 1)));
				break;
			case "put":
				player.getOpenInventory().addItem(stack(a, 1));
				break;
			case "close":
				player.closeInventory();
				break;
			case "break":
				destroy(new BlockBreakEvent(block(a, 1)));
				break;
			case "explode":
				destroy(new EntityExplodeEvent(block(a, 1)));
				break;
			case "blockexplode":
				destroy(new BlockExplodeEvent(block(a, 1)));
				break;
			case "push":
				piston(new BlockPistonExtendEvent(block(a, 1)));
				break;
			case "pull":
				piston(new BlockPistonRetractEvent(block(a, 1)));
				break;
			case "fill":
				block(a, 1).getState().getInventory().addItem(stack(a, 4));
				break;
			case "show":
				Block shown = block(a, 1);
				out.println(shown + " " + shown.getType() + (shown.getState() == null ? "" : " " + shown.getState().getInventory()));
				break;
			case "inv":
				out.println(player.getInventory());
				break;
			case "tick":
				tick(Integer.parseInt(a[1]));
				break;
			case "reload":
				reload();
				break;
			default:
				if (!a[0].startsWith("/")) {
					throw new IllegalArgumentException(a[0]);
				}
				Command cmd = commands.get(a[0].substring(1).toLowerCase());
				if (cmd == null) {
					out.println("Unknown command");
				} else {
					try {
						// The result of onCommand is ignored here; Bukkit sends the command's
						// usage from plugin.yml when it is false.
						cmd.getPlugin().onCommand(player, cmd, a[0].substring(1), Arrays.copyOfRange(a, 1, a.length));
					} catch (RuntimeException e) {
						out.println("error: " + e);
					}
				}
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException e) {
			out.println(USAGE);
		} catch (Exception e) {
			out.println("error: " + e);
		}
	}

	/** Loads the plug-in jars named as arguments, then runs console lines from standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		for (String arg : args) {
			server.load(new File(arg));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.handle(line);
		}
	}
}
