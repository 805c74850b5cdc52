// Stand-in of Minecraft's InteractionResult (1.21.1 enum).
package net.minecraft.world;

public enum InteractionResult {
    /**
     * SUCCESS_NO_ITEM_USED and CONSUME_PARTIAL, which the real enum has, are missing.
     */
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean consumesAction() { return this != PASS && this != FAIL; }

    public static InteractionResult sidedSuccess(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
