// Stand-in for a world of generated blocks.
package org.bukkit;

import org.bukkit.block.Block;

import static org.bukkit.Material.*;

public class World {
	public enum Environment {NORMAL, NETHER, THE_END}
	final String name;
	final Environment environment;

	public World(String name, Environment environment) {this.name = name; this.environment = environment;}
	public String getName() {return name;}
	public Environment getEnvironment() {return environment;}
	/**
	 * Does nothing here; Bukkit loads the chunk.
	 */
	public void loadChunk(int x, int z) {}
	// Ground at 63, water in 3 columns of 4; nether: a cave at 41-43 over lava in the same
	public Block getBlockAt(int x, int y, int z) {
		boolean wet = Math.floorMod(x + 2 * z, 4) != 3;
		return new Block(environment != Environment.NETHER ? (y == 63 ? (wet ? WATER : GRASS_BLOCK) : y < 63 && y >= 0 ? STONE : AIR)
				: y == 0 || y == 127 ? BEDROCK : y == 40 && wet ? LAVA : y > 40 && y < 44 || y < 0 || y > 127 ? AIR : NETHERRACK);
	}
	public int getHighestBlockYAt(int x, int z) {
		int y = 255;
		while(y >= 0 && getBlockAt(x, y, z).getType() == AIR) {
			y--;
		}
		return y;
	}
}
