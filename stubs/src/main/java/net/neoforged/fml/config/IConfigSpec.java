// Stand-in of FML's IConfigSpec: a config spec that standin loading can read from (and write defaults to) a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);
}
