// Stand-in for a Minecraft server running one plugin: worlds, ticks, events, a console.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {
	final Map<String, World> worlds = new HashMap<>();
	final Map<String, Player> players = new HashMap<>();
	final List<BukkitTask> tasks = new ArrayList<>();
	final List<Listener> listeners = new ArrayList<>();
	JavaPlugin plugin;
	public Thread async;
	long now;

	public Server() {
		for(World.Environment e : World.Environment.values()) {
			String name = e == World.Environment.NORMAL ? "world" : "world_" + e.name().toLowerCase();
			worlds.put(name, new World(name, e));
		}
	}
	public void load(File jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		JavaPlugin.Description d = new JavaPlugin.Description(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass(d.getString("main", null)).newInstance();
		plugin.init(this, jar, d);
		enablePlugin(plugin);
	}
	public Server getScheduler() {return this;}
	public Server getPluginManager() {return this;}
	public void runTaskAsynchronously(JavaPlugin p, Runnable r) {(async = new Thread(r)).start();}
	public BukkitTask runTaskTimer(JavaPlugin p, Runnable r, long delay, long period) {
		BukkitTask t = new BukkitTask(r, now + Math.max(delay, 1), period);
		tasks.add(t);
		return t;
	}
	public void tick() {
		now++;
		for(BukkitTask t : new ArrayList<>(tasks)) {
			if(!t.cancelled && t.next <= now) {
				t.task.run();
				t.next += t.period;
			}
		}
		tasks.removeIf(t -> t.cancelled);
	}
	public void registerEvents(Listener l, JavaPlugin p) {listeners.add(l);}
	/**
	 * Calls onEnable on every call, even if already enabled; Bukkit enables a plugin only once.
	 */
	public void enablePlugin(JavaPlugin p) {p.onEnable();}
	/**
	 * Cancels every task and drops every listener without calling onDisable; Bukkit calls
	 * onDisable and clears only that plugin's.
	 */
	public void disablePlugin(JavaPlugin p) {
		tasks.forEach(BukkitTask::cancel);
		listeners.clear();
	}
	public Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, new Location(worlds.get("world"), 0.5, 64, 0.5)));
	}
	// "<player|console> <command> [args]" or "<player> move <world> <x> <y> <z>"
	public void console(String line) throws Exception {
		String[] w = line.split(" ");
		CommandSender s = w[0].equals("console") ? new CommandSender("console") : player(w[0]);
		if(s instanceof Player && w[1].equals("move")) {
			Player p = (Player) s;
			Location to = new Location(worlds.get(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
			PlayerMoveEvent event = new PlayerMoveEvent(p, p.getLocation(), to);
			for(Listener l : listeners) {
				// Only public @EventHandler methods are seen; Bukkit also finds non-public
				// declared ones.
				for(Method m : l.getClass().getMethods()) {
					if(m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
						m.invoke(l, event);
					}
				}
			}
			p.teleport(to);
		}else if(((Map<?, ?>) plugin.getDescription().get("commands")).containsKey(w[1])) {
			// Names not under commands in plugin.yml are dropped silently, where Bukkit replies
			// with an unknown command message.
			plugin.onCommand(s, new Command(), w[1], Arrays.copyOfRange(w, 2, w.length));
		}
	}
	// Args: the plugin jar. Console lines and 20 ticks a second on one thread until input ends
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.load(new File(args[0]));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		new Thread(() -> {
			for(Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
				lines.add(in.nextLine());
			}
			lines.add("\n");
		}).start();
		for(String line; !"\n".equals(line = lines.poll(50, TimeUnit.MILLISECONDS)); ) {
			try {
				if(line == null) {
					server.tick();
				}else {
					server.console(line);
				}
			}catch(Exception e) {
				System.out.println(e);
			}
		}
	}
}
