// Stand-in of Minecraft's Language: English texts from every assets/<namespace>/lang/en_us.json on the class path
// (directories and jars). Loaded on first use; load() reloads. Minecraft's own file is read first so mods override it.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import org.slf4j.LoggerFactory;

public class Language {
    private static volatile Language instance;
    private final Map<String, String> storage;

    protected Language(Map<String, String> storage) { this.storage = storage; }

    public static Language getInstance() {
        if (instance == null) load();
        return instance;
    }

    public static synchronized void load() {
        Set<URL> files = new LinkedHashSet<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // Jars are found by their manifest too, in case they hold no directory entries.
            for (URL root : concat(loader.getResources("assets"), loader.getResources("META-INF/MANIFEST.MF"))) {
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    String base = root.toString().substring(0, root.toString().indexOf("!/") + 2);
                    for (String n : jar.stream().map(e -> e.getName()).filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json")).toList()) files.add(new URL(base + n));
                } else if (root.getPath().endsWith("/assets") || root.getPath().endsWith("/assets/")) {
                    try (Stream<Path> ns = Files.list(Paths.get(root.toURI()))) {
                        for (Path p : ns.map(p -> p.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) files.add(p.toUri().toURL());
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(Language.class).warn("Couldn't list language files: {}", e.toString());
        }
        List<URL> sorted = new ArrayList<>(files);
        sorted.sort((a, b) -> Boolean.compare(!a.toString().contains("/assets/minecraft/"), !b.toString().contains("/assets/minecraft/")));
        Map<String, String> map = new HashMap<>();
        for (URL file : sorted) {
            try (Reader r = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) map.put(e.getKey(), e.getValue().getAsString());
            } catch (Exception e) {
                LoggerFactory.getLogger(Language.class).warn("Couldn't read language file {}: {}", file, e.toString());
            }
        }
        instance = new Language(map);
    }

    private static List<URL> concat(Enumeration<URL> a, Enumeration<URL> b) {
        List<URL> all = Collections.list(a);
        all.addAll(Collections.list(b));
        return all;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return storage.getOrDefault(key, fallback); }
    public boolean has(String key) { return storage.containsKey(key); }
}
