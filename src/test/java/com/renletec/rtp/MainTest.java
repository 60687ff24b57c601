/*
 * Runs the built rtp plugin jar in the stub server and checks the messages steve collects in got
 * and where he ends up. start copies target/rtp-1.0.jar to a temporary folder, writes config.yml
 * into its rtp data folder unless given null, loads the jar and passes its lines to run. run ticks
 * the server for digit lines and sends other lines to Server.console.
 */
package com.renletec.rtp;

import static org.junit.Assert.*;

import java.net.*;
import java.nio.file.*;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import update.UpdateServer;

public class MainTest {
	/**
	 * wait-time 2 gives the countdown titles 2 and 1; nosuch matches no Material in the stub enum.
	 */
	static final String CONFIG = "cooldown: 2\nrange: 1\nblocked: [water, lava, nosuch]\nwait-time: 2\nwaiting-title: '{time}'\n"
			+ "support-worlds: [world, world_nether]\nmsg: {cooldown: 'wait {time}', move-cancel: moved, sucess: done, start: go}";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Server server = new Server();
	Player steve = server.player("steve");
	Path jar, config;
	{
		System.setProperty("rtp.update-url", "http://127.0.0.1:1/");
	}

	// yml null: the default config; a number: that many ticks
	void start(String yml, String... lines) throws Exception {
		jar = Files.copy(Paths.get("target/rtp-1.0.jar"), tmp.getRoot().toPath().resolve("rtp.jar"));
		config = tmp.newFolder("rtp").toPath().resolve("config.yml");
		if(yml != null) {
			Files.write(config, yml.getBytes());
		}
		server.load(jar.toFile());
		run(lines);
	}
	void run(String... lines) throws Exception {
		for(String line : lines) {
			if(line.matches("\\d+")) {
				for(int i = Integer.parseInt(line); i > 0; i--) {
					server.tick();
				}
			}else {
				server.console(line);
			}
		}
	}
	@Test(timeout = 9000)
	public void rtpLandsOnGroundNotBlockedCoolsDownIsCancelledByMovingAndFindsTheNetherCave() throws Exception {
		System.setProperty("rtp.update-url", "http://127.0.0.1:" + new ServerSocket(0).getLocalPort() + "/");
		start(CONFIG, "steve rtp xyz", "steve rtp", "41");
		// (-1, 0) is dry in the stub world, since floorMod(-1 + 0, 4) is 3, so steve stands on its
		// grass at y 64, in the block centre -0.5.
		assertEquals("world -0.5 64.0 0.5", steve.getLocation().toString());
		run("steve rtp", "40", "steve rtp", "21", "steve move world_nether 3.5 64 0.5", "100", "steve rtp", "41");
		assertEquals("[go, 2, 1, done, wait 2, go, 2, 1, moved, go, 2, 1, done]", steve.got.toString());
		// In the nether that same column has netherrack at y 40 instead of lava, so he lands in
		// the cave at 41.
		assertEquals("world_nether -0.5 41.0 0.5", steve.getLocation().toString());
	}
	@Test(timeout = 9000)
	public void reloadNeedsItsPermissionAndReadsConfigAgain() throws Exception {
		steve.op = false;
		start(CONFIG, "steve rtp", "41");
		steve.permissions.add("KenerlRTP.rtp");
		// The start message becomes new and grass_block replaces water as blocked; only wait-time
		// matches "time: 2", so it becomes 3.
		Files.write(config, CONFIG.replace("go", "new").replace("water", "grass_block").replace("time: 2", "time: 3").getBytes());
		run("steve rtp reload", "steve rtp", "1", "console rtp reload", "steve move world 9 64 9", "steve rtp", "61");
		// new, 3, 2, 1 shows the reread start message and wait-time.
		assertEquals("[go, 2, moved, new, 3, 2, 1, done]", steve.got.toString());
	}
	@Test
	public void firstStartWritesTheDefaultConfigAndUpdatesTheJarOnlyToANewerVersion() throws Exception {
		Path served = tmp.newFolder("served").toPath();
		System.setProperty("rtp.update-url", "http://127.0.0.1:" + UpdateServer.start(0, served.toFile()) + "/update/");
		Files.copy(Paths.get("target/rtp-1.0.jar"), served.resolve("rtp1.0.jar"));
		start(null, "steve move world_the_end 0 64 0", "steve rtp", "100");
		server.async.join();
		assertEquals("[§cno random teleport in this world]", steve.got.toString());
		assertArrayEquals(Files.readAllBytes(served.resolve("rtp1.0.jar")), Files.readAllBytes(jar));
		byte[] newer = new byte[200000];
		// Version 1.1 is the string maximum over 1.0 in UpdateServer, so the reload should fetch
		// these bytes.
		Files.write(served.resolve("rtp1.1.jar"), newer);
		run("console rtp reload", "1");
		server.async.join();
		assertArrayEquals(newer, Files.readAllBytes(jar));
	}
}
