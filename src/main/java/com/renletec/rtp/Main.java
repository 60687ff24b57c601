/*
 * Bukkit plugin that teleports a player to a random spot in a square around the world origin after
 * a countdown. onEnable reads the config into fields, starts an update check off the main thread,
 * and starts a once-per-second timer that lowers each cooldown. A no-argument command starts a
 * per-player countdown task kept in wait, which the move listener cancels if the player changes
 * block. When the countdown ends the cooldown is set and a nether or surface placement routine
 * runs. The reload argument disables and re-enables the plugin so onEnable rereads everything.
 */
package com.renletec.rtp;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Main extends JavaPlugin implements Listener{
	int cooldown;
	int range;
	String incooldown;
	String not_support_this_world;
	String teleport_sucess;
	String teleport_start;
	List<String> worlds;
	int waittime;
	String wait_title;
	String start;
	String move;
	/**
	 * Remaining cooldown seconds per player; values keep falling below zero, and onCommand treats
	 * anything not above zero as free.
	 */
	HashMap<UUID,Integer> cooldowns = new HashMap<>();
	/**
	 * Countdown task per player; a key being present means a countdown is running.
	 */
	HashMap<UUID,BukkitTask> wait = new HashMap<>();
	@Override
	public void onEnable() {
		// The default is written only when no file exists, so a server owner's edits are kept.
		if(!new File(getDataFolder(),"config.yml").exists()) {
			saveDefaultConfig();
		}
		// The network check runs asynchronously so a slow update server cannot stall the server
		// thread.
		getServer().getScheduler().runTaskAsynchronously(this, ()->{
			new Updater(this, this.getFile()).checkUpdate();
		});
		FileConfiguration fcf = this.getConfig();
		
		cooldown = fcf.getInt("cooldown");
		range = fcf.getInt("range");
		// onEnable runs again on this same instance after reload, so the list is cleared to avoid
		// duplicates; unknown material names are dropped without notice, and names are uppercased
		// so "lava" matches LAVA.
		blocked.clear();
		for(String b:fcf.getStringList("blocked")) {
			Material material = Material.getMaterial(b.toUpperCase());
			if(material != null) {
				blocked.add(material);
			}
		}
		waittime = fcf.getInt("wait-time",3);
		// '&' colour codes become the section sign that Minecraft uses for formatting.
		wait_title = fcf.getString("waiting-title","&e{time}").replace('&', '§');
		worlds = fcf.getStringList("support-worlds");
		incooldown = fcf.getString("msg.cooldown","&cyou need to wait for {time} seconds").replace("&", "§");
		move = fcf.getString("msg.move-cancel","&cyou are interrupted random teleport!").replace('&', '§');
		not_support_this_world = fcf.getString("msg.world-nosupport","&cthis is not support random teleport!").replace("&", "§");
		teleport_sucess = fcf.getString("msg.sucess","&estarting your randomteleport in 3 seconds...").replace("&", "§");
		teleport_start = fcf.getString("msg.start", "&estarting your randomteleport in 3 seconds...").replace('&', '§');
		getServer().getPluginManager().registerEvents(this, this);
		// Counts every cooldown down by one each second
		getServer().getScheduler().runTaskTimer(this, new Runnable() {

			@Override
			public void run() {
				// A period of 20 ticks is one second at the normal tick rate.
				for(UUID uid:cooldowns.keySet()) {
					int t = cooldowns.get(uid);
					cooldowns.put(uid, t-1);
				}
			}
			
		}, 0, 20);
	}
	List<Material> blocked = new LinkedList<Material>();
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Senders without the permission fall through to the final line; console senders get true
		// with no action.
		if(args.length==0&&sender.hasPermission("KenerlRTP.rtp")) {
			if(sender instanceof Player) {
				Player p = (Player) sender;
				if(cooldowns.get(p.getUniqueId())!=null&&cooldowns.get(p.getUniqueId())>0) {
					sender.sendMessage(incooldown.replace("{time}", cooldowns.get(p.getUniqueId())+""));
				}
				else if(worlds.contains(p.getWorld().getName())){
					// A repeat command during a countdown does nothing, so each player has at most
					// one task.
					if(wait.containsKey(p.getUniqueId())) {
					}
					else {
						// Shows a countdown title each second, then teleports the player
						class Waiter implements Runnable{
							UUID uid = p.getUniqueId();
							int time = waittime;
							@Override
							public void run() {
								if(time==0) {
									// The cooldown begins at teleport time, not when the command
									// was typed.
									wait.remove(p.getUniqueId()).cancel();
									cooldowns.put(p.getUniqueId(), cooldown);
									if(p.getWorld().getEnvironment().equals(World.Environment.NETHER)) {
										randomTeleportNether(p);
									}else {
										randomTeleport(p);
									}
								}else {
									if(time==waittime) {
										sender.sendMessage(teleport_start);
									}
									if(p==null) {
										wait.get(uid).cancel();wait.remove(uid);
									}
									p.sendTitle(wait_title.replace("{time}", String.valueOf(time)),
												"",5,10,5);
									time--;
									
								}
							}
							
						}
						wait.put(p.getUniqueId(), getServer().getScheduler().runTaskTimer(
								this,  new Waiter(), 0, 20));
					}
				}
				else {
					sender.sendMessage(not_support_this_world);
				}
			}
			return true;
		}
		else if(args.length==1&&sender.hasPermission("KenerlRTP.reload")&&args[0].equals("reload")) {
			// Settings are reread, but maps such as cooldowns keep their contents across the
			// reload.
			this.getServer().getPluginManager().disablePlugin(this);
			this.reloadConfig();
			this.getServer().getPluginManager().enablePlugin(this);
			sender.sendMessage("[KenerlRTP] KenerlRTP reload done");
			return true;
		}
		return super.onCommand(sender, command, label, args);
	}
	@EventHandler
	public void move(PlayerMoveEvent e) {
		// Only a change of block coordinates counts, so turning the head or moving within a block
		// does not cancel.
		if((e.getFrom().getBlockX()!=e.getTo().getBlockX()||e.getFrom().getBlockY()!=e.getTo().getBlockY()||e.getFrom().getBlockZ()!=e.getTo().getBlockZ())) {
			if(wait.containsKey(e.getPlayer().getUniqueId())) {
				wait.remove(e.getPlayer().getUniqueId()).cancel();
				e.getPlayer().sendMessage(move);
			}
		}
	}
	private void randomTeleportNether(Player p) {
		String worldName = p.getWorld().getName();
		if(!worlds.contains(worldName)) {
			p.sendMessage(not_support_this_world);
		}else {
			int x = 0,z = 0,y = 0;
			World w = p.getWorld();
			boolean done = false;
			while(!done) {
				// nextInt(range*2)-range yields -range to range-1, e.g. range 1000 gives -1000 to
				// 999; range must be positive or nextInt throws.
				x = new Random().nextInt(range*2)-range;z = new Random().nextInt(range*2)-range;
				p.getWorld().loadChunk(x/16, z/16);
				// Collect every standing spot with two air blocks above a solid, non-blocked block
				List<Integer> ys = new LinkedList<>();
				// y+2 reaches at most 127; a hit records y+1, the feet position above the solid
				// block.
				for(y = 1;y<126;y++) {
					if(
							new Location(w,x,y+1,z).getBlock().getType().equals(Material.AIR)&&
							new Location(w,x,y+2,z).getBlock().getType().equals(Material.AIR)&&
							!new Location(w,x,y  ,z).getBlock().getType().equals(Material.AIR)&&
							!new Location(w,x,y  ,z).getBlock().getType().equals(Material.CAVE_AIR))
					{
						boolean allowed = true;
						for(Material m:blocked) {
							if(m.equals(new Location(w,x,y  ,z).getBlock().getType())) {
								allowed = false;
							}
						}
						if(allowed) {
							ys.add(y+1);
						}
					}
				}
				// A column with no usable spot draws a new x and z; the loop ends only once a spot
				// is found.
				if(ys.size()==0) {
					done = false;
				}
				else {
					// One of the candidate heights is chosen uniformly.
					y = ys.get(new Random().nextInt(ys.size()));
					done = true;
				}
			}
			// Adding 0.5 centres the player on the block instead of its corner.
			p.teleport(new Location(p.getWorld(), x, y, z).add(0.5, 0, 0.5));
			p.sendMessage(teleport_sucess);
		}
	}
	private void randomTeleport(Player p) {
		String worldName = p.getWorld().getName();
		if(!worlds.contains(worldName)) {
			p.sendMessage(not_support_this_world);
		}else {
			int x = 0,z = 0,y = 0;
			boolean done = false;
			while(!done) {
				x = new Random().nextInt(range*2)-range;z = new Random().nextInt(range*2)-range;
				p.getWorld().loadChunk(x/16, z/16);
				// The feet go one above the highest block; if that top block's material is
				// blocked, a new column is drawn.
				y = p.getWorld().getHighestBlockYAt(x, z)+1;
				Block b = new Location(p.getWorld(),x,y-1,z).getBlock();
				done = y>0;
				for(Material m:blocked) {
					if(m.equals(b.getType())){
						done=false;
					}
				}
			}
			p.teleport(new Location(p.getWorld(), x, y, z).add(0.5, 0, 0.5));
			p.sendMessage(teleport_sucess);
		}
	}
}
