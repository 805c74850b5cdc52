package talvevio.levelingrank.client.key;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.common.util.Lazy;

/**
 * Holds the mod's key bindings. The KeyMapping objects are created lazily here
 * and registered through RegisterKeyMappingsEvent in KeyBindingRegistrar.
 */
public class ModKeyBindings {
    /**
     * Category for all mod key bindings.
     * This appears in the Controls screen to group all the mod's bindings.
     */
    public static final String CATEGORY = "key.categories.levelingrank";
    
    /**
     * Open the Challenge Overview keybinding, bound to the 'X' key by default.
     */
    public static final Lazy<KeyMapping> OPEN_CHALLENGE_OVERVIEW = Lazy.of(() ->
            new KeyMapping(
                    "key.levelingrank.open_challenge_overview",
                    InputConstants.Type.KEYSYM,
                    88,  // GLFW.GLFW_KEY_X
                    CATEGORY
            )
    );
    
    /**
     * Private constructor to prevent instantiation.
     */
    private ModKeyBindings() {}
}
