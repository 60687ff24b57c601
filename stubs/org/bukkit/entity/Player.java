// Stand-in for a player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	final UUID id = UUID.randomUUID();
	Location location;

	public Player(String name, Location location) {super(name); this.location = location;}
	public UUID getUniqueId() {return id;}
	public Location getLocation() {return location;}
	public World getWorld() {return location.getWorld();}
	/**
	 * Records only the title as a message; Bukkit shows a title screen.
	 */
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {sendMessage(title);}
	public void teleport(Location to) {
		location = to;
		System.out.println("[" + name + "] at " + to);
	}
}
