// Stand-in of Minecraft's ResourceLocation: a "namespace:path" id with the game's character rules.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) implements Comparable<ResourceLocation> {
    public ResourceLocation {
        if (!getNamespace.matches("[a-z0-9_.-]*") || !getPath.matches("[a-z0-9/._-]*"))
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + getNamespace + ":" + getPath);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    /** "ns:path", or "path" in the minecraft namespace; throws IllegalArgumentException when invalid. */
    public static ResourceLocation parse(String id) {
        int i = id.indexOf(':');
        return i < 0 ? withDefaultNamespace(id) : new ResourceLocation(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
    }

    /** Like parse, but null when the id is null or invalid. */
    public static ResourceLocation tryParse(String id) {
        try {
            return id == null ? null : parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String toLanguageKey(String type) { return type + "." + getNamespace + "." + getPath; }
    @Override public String toString() { return getNamespace + ":" + getPath; }

    @Override public int compareTo(ResourceLocation o) {
        int c = getPath.compareTo(o.getPath);
        return c != 0 ? c : getNamespace.compareTo(o.getNamespace);
    }
}
