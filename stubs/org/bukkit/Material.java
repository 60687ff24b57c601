// Stand-in for the kinds of block.
package org.bukkit;

public enum Material {
	AIR, CAVE_AIR, BEDROCK, STONE, GRASS_BLOCK, WATER, LAVA, NETHERRACK;

	public static Material getMaterial(String name) {
		for(Material m : values()) {
			if(m.name().equals(name)) {
				return m;
			}
		}
		return null;
	}
}
