/* Stand-in for Catnip's Outliner (Catnip is not served): keeps the boxes asked to be outlined, by slot; nothing is drawn. */
package net.createmod.catnip.outliner;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.AABB;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();
    public final Map<Object, OutlineParams> outlines = new HashMap<>();

    public static Outliner getInstance() { return INSTANCE; }

    /**
     * Kept until replaced; Create's outlines fade unless shown again each tick.
     */
    public OutlineParams showAABB(Object slot, AABB box) { OutlineParams params = new OutlineParams(box); outlines.put(slot, params); return params; }

    public static class OutlineParams {
        public final AABB box;
        public int color;
        public float lineWidth;

        OutlineParams(AABB box) { this.box = box; }

        public OutlineParams colored(int color) { this.color = color; return this; }
        public OutlineParams lineWidth(float width) { lineWidth = width; return this; }
        public OutlineParams clearTextures() { return this; }
        public OutlineParams disableLineNormals() { return this; }
    }
}
