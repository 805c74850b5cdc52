// Stand-in of Minecraft's InteractionResultHolder: a result with the object (item stack) it leaves.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }

    public InteractionResult getResult() { return result; }
    public T getObject() { return object; }

    /**
     * This stub has only the pass and sidedSuccess factories, while the real class also has
     * success, consume and fail.
     */
    public static <T> InteractionResultHolder<T> pass(T o) { return new InteractionResultHolder<>(InteractionResult.PASS, o); }
    public static <T> InteractionResultHolder<T> sidedSuccess(T o, boolean clientSide) {
        return new InteractionResultHolder<>(clientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME, o);
    }
}
