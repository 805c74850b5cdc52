// Stand-in of Minecraft's Language: English texts from every assets/<namespace>/lang/en_us.json on the class path
// (directories and jars). Loaded on first use; load() reloads.
package net.minecraft.locale;

import com.google.gson.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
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
            for (URL root : Collections.list(Thread.currentThread().getContextClassLoader().getResources("assets"))) {
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    String base = root.toString().substring(0, root.toString().indexOf("!/") + 2);
                    for (String n : jar.stream().map(e -> e.getName()).filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json")).toList()) files.add(new URL(base + n));
                } else {
                    try (Stream<Path> ns = Files.list(Paths.get(root.toURI()))) {
                        for (Path p : ns.map(p -> p.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) files.add(p.toUri().toURL());
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(Language.class).warn("Couldn't list language files: {}", e.toString());
        }
        Map<String, String> map = new HashMap<>();
        for (URL file : files) {
            try (Reader r = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                // Values are kept exactly as written. Minecraft's loader also rewrites format
                // specifiers other than %s (such as %d) to %s, so such texts can format
                // differently here.
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) map.put(e.getKey(), e.getValue().getAsString());
            } catch (Exception e) {
                LoggerFactory.getLogger(Language.class).warn("Couldn't read language file {}: {}", file, e.toString());
            }
        }
        instance = new Language(map);
    }

    public String getOrDefault(String key) { return storage.getOrDefault(key, key); }
}
