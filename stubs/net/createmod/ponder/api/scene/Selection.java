/* Stand-in for Ponder's Selection (Ponder is not served): a set of block positions in a lesson. */
package net.createmod.ponder.api.scene;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/**
 * Only iteration, add and substract are given here; Ponder's Selection also gives a centre and
 * builds outlines.
 */
public class Selection implements Iterable<BlockPos> {
    private final Set<BlockPos> positions = new LinkedHashSet<>();

    public static Selection fromTo(int x0, int y0, int z0, int x1, int y1, int z1) {
        Selection selection = new Selection();
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) selection.positions.add(new BlockPos(x, y, z));
        return selection;
    }

    public Selection add(Selection other) { Selection result = copy(); result.positions.addAll(other.positions); return result; }

    public Selection substract(Selection other) { Selection result = copy(); result.positions.removeAll(other.positions); return result; }

    private Selection copy() { Selection result = new Selection(); result.positions.addAll(positions); return result; }

    @Override public Iterator<BlockPos> iterator() { return positions.iterator(); }
}
