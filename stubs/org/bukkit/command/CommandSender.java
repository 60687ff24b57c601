// Stand-in for a sender: prints and keeps what it gets; an op has every permission.
package org.bukkit.command;

import java.util.*;

public class CommandSender {
	public final List<String> got = new ArrayList<>();
	public final Set<String> permissions = new HashSet<>();
	public boolean op = true;
	protected final String name;

	public CommandSender(String name) {this.name = name;}
	public boolean hasPermission(String permission) {return op || permissions.contains(permission);}
	public void sendMessage(String message) {
		got.add(message);
		System.out.println("[" + name + "] " + message);
	}
}
