// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation: a namespaced id with value equality.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            // This stub throws IllegalArgumentException, where Minecraft throws
            // ResourceLocationException.
            throw new IllegalArgumentException("Invalid resource location " + namespace + ":" + path);
        }
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        try {
            // An id with a leading colon gives null here, while Minecraft falls back to the
            // minecraft namespace.
            return colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
