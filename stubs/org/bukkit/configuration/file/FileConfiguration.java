// Stand-in for a YAML configuration; "a.b" reaches into sections.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	final Map<String, Object> map;

	public FileConfiguration(InputStream in) {map = new Yaml().load(in);}
	public Object get(String path) {
		Object o = map;
		for(String key : path.split("\\.")) {
			o = o instanceof Map ? ((Map<?, ?>) o).get(key) : null;
		}
		return o;
	}
	public int getInt(String path) {return getInt(path, 0);}
	public int getInt(String path, int def) {return get(path) instanceof Number ? ((Number) get(path)).intValue() : def;}
	public String getString(String path, String def) {return get(path) == null ? def : get(path).toString();}
	/**
	 * Returns the raw list; Bukkit converts each scalar element to a String.
	 */
	public List<String> getStringList(String path) {return get(path) instanceof List ? (List<String>) get(path) : new ArrayList<>();}
}
