// Stand-in for the Bukkit API.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	String asString();

	long asLong();

	Plugin getOwningPlugin();
}
