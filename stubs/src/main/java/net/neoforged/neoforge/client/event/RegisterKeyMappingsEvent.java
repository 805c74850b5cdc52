// Stand-in of NeoForge's RegisterKeyMappingsEvent: key mappings registered here answer the console's `key` verb.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public void register(KeyMapping key) { KeyMapping.register(key); }
}
