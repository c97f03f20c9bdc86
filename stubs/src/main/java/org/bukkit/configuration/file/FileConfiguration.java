// Stand-in for the server API: a plug-in's settings, a flat map read from and written to a YAML file.
// Locations and item stacks are kept as plain maps, so each list that getList gives is a copy.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	final File file;
	Map<String, Object> values = new LinkedHashMap<String, Object>();

	public FileConfiguration(File file) {
		this.file = file;
		if (file.exists()) {
			try (Reader r = new FileReader(file)) {
				Map<String, Object> read = new Yaml().load(r);
				if (read != null) {
					values = read;
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public List<?> getList(String path) {
		Object value = values.get(path);
		if (!(value instanceof List)) {
			return null;
		}
		List<Object> list = new ArrayList<Object>();
		for (Object o : (List<?>) value) {
			if (o instanceof Map) {
				Map<?, ?> map = (Map<?, ?>) o;
				o = map.containsKey("type") ? ItemStack.deserialize(map) : Location.deserialize(map);
			}
			list.add(o);
		}
		return list;
	}

	/** A null value removes the path. */
	public void set(String path, Object value) {
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object o : (List<?>) value) {
				list.add(o instanceof ItemStack ? ((ItemStack) o).serialize() : o instanceof Location ? ((Location) o).serialize() : o);
			}
			value = list;
		}
		if (value == null) {
			values.remove(path);
		} else {
			values.put(path, value);
		}
	}

	public void save() {
		file.getParentFile().mkdirs();
		try (Writer w = new FileWriter(file)) {
			new Yaml().dump(values, w);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
