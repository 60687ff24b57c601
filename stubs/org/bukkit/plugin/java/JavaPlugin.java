// Stand-in for the base class of a plugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	Server server;
	File file;
	Description description;
	FileConfiguration config;

	public static class Description extends FileConfiguration {
		public Description(InputStream in) {super(in);}
		public String getVersion() {return getString("version", null);}
	}
	public void init(Server server, File file, Description description) {this.server = server; this.file = file; this.description = description;}
	public void onEnable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {return false;}
	public Server getServer() {return server;}
	protected File getFile() {return file;}
	public Description getDescription() {return description;}
	public Logger getLogger() {return Logger.getGlobal();}
	public File getDataFolder() {return new File(file.getParentFile(), description.getString("name", null));}
	public FileConfiguration getConfig() {
		if(config == null) {
			reloadConfig();
		}
		return config;
	}
	public void reloadConfig() {
		// A missing file throws here; Bukkit gives an empty config with the jar's defaults.
		try(InputStream in = new FileInputStream(new File(getDataFolder(), "config.yml"))) {
			config = new FileConfiguration(in);
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	public void saveDefaultConfig() {
		getDataFolder().mkdirs();
		try {
			// Throws if config.yml exists; Bukkit's saveDefaultConfig leaves an existing file
			// alone.
			Files.copy(getClass().getResourceAsStream("/config.yml"), new File(getDataFolder(), "config.yml").toPath());
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
