// Stand-in for the Bukkit API.
package org.bukkit;

/**
 * Only a few materials exist in this stub, unlike Bukkit's full enum.
 */
public enum Material {
	AIR(0), STONE(1), POWERED_RAIL(27), DETECTOR_RAIL(28), RAILS(66), MINECART(328), BOAT(333), STORAGE_MINECART(342), POWERED_MINECART(343);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
