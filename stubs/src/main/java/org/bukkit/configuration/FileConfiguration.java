// Stand-in for the Bukkit API.
package org.bukkit.configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	private final File file;
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		super(new LinkedHashMap<String, Object>());
		this.file = file;
		if (defaults != null)
			this.defaults = new ConfigurationSection(read(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
		if (file.exists())
			map = read(Files.newBufferedReader(file.toPath()));
	}

	private static Map<String, Object> read(Reader reader) throws IOException {
		try (Reader in = reader) {
			Map<String, Object> values = new Yaml().load(in);
			return values == null ? new LinkedHashMap<String, Object>() : values;
		}
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	/**
	 * Writes to the file given at construction, whereas Bukkit's save takes the file as an
	 * argument.
	 */
	public void save() throws IOException {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		if (copyDefaults && defaults != null)
			values.putAll(defaults.map);
		values.putAll(map);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(values, writer);
		}
	}
}
