/*
 * Asks a remote server whether a newer plugin build exists and, if so, downloads it over the
 * plugin's own jar file. checkUpdate first fetches the latest version string, then asks a second
 * URL carrying the current version whether an update applies, then downloads rtp<version>.jar from
 * the same base. Network failures during the check are logged as "no new version".
 */
package com.renletec.rtp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.bukkit.plugin.java.JavaPlugin;

public class Updater {

	private String version;
	/**
	 * The base URL can be overridden with the rtp.update-url system property.
	 */
	private String base = System.getProperty("rtp.update-url", "http://203.0.113.10/update/");
	private String versionURL = base+"rtp.jsp";
	private String newURL;
	JavaPlugin plugin;
	File f;
	public Updater(JavaPlugin plugin,File f) {
		this.f=f;
		this.plugin = plugin;
		this.version = plugin.getDescription().getVersion();
		// The current version goes in the query so the server decides whether it is outdated.
		newURL = base+"rtp.jsp?version="+version;
	}

	public void checkUpdate() {
		try {
			String newVersion = this.getHttpString(this.versionURL);
			// Boolean.valueOf is true only for "true" ignoring case; any other reply means no
			// update.
			if(isnew(this.version)) {
				update(newVersion);
				if(!newVersion.equals(this.version)) {
					plugin.getLogger().info("new version available,now version is "+this.version+",you can type /reload for update or waiting for next start");
				}
			}else {
				plugin.getLogger().info("no new version available,your version is "+this.version);
			}
		}catch(IOException exception) {
			plugin.getLogger().info("no new version available,your version is "+this.version);
		}
	}

	public boolean isFinal() {
		return false;
	}
	private String getHttpString(String url) throws IOException {
		HttpURLConnection connection;
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.connect();
		InputStream is = connection.getInputStream();
		// A single read of at most 30 bytes is taken; an empty stream returns -1, which Math.max
		// turns into an empty string.
		byte[] read = new byte[30];
		int len = is.read(read);
		is.close();
		return new String(read,0,Math.max(len,0)).trim();
	}
	private boolean isnew(String currentVersion) {
		try {
			String response = getHttpString(this.newURL);
			return Boolean.valueOf(response);
		}catch(IOException exception) {
			plugin.getLogger().info("no new version available,your version is "+this.version);
		}
		return false;
	}

	
	private void update(String newVersion) throws IOException {
		URL jarURL = new URL(base+"rtp/rtp"+newVersion+".jar");
		HttpURLConnection download = (HttpURLConnection) jarURL.openConnection();
		InputStream is = download.getInputStream();
		// The buffer starts at 100 KiB and doubles whenever full so read always has room; a 250
		// KiB jar grows it 100, 200, 400 KiB.
		byte[] data = new byte[100 * 1024];
		int size = 0;
		int n;
		while((n = is.read(data, size, data.length - size)) != -1) {
			size += n;
			if(size == data.length) {
				data = Arrays.copyOf(data, size * 2);
			}
		}
		is.close();
		// The running plugin jar is overwritten; the new code takes effect the next time the
		// plugin loads.
		FileOutputStream fos = new FileOutputStream(f);
		fos.write(data,0,size);
		fos.flush();
		fos.close();
	}

}
