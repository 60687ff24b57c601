// Stand-in for a block of a world.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	final Material type;

	public Block(Material type) {this.type = type;}
	public Material getType() {return type;}
}
