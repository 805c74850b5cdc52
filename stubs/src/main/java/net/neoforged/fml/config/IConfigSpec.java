// Stand-in of FML's IConfigSpec: a config spec that standin loading can read from (and write defaults to) a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Stand-in: reads the file (creating it with defaults and comments when missing), corrects it and keeps the values. */
    void load(Path file);
}
