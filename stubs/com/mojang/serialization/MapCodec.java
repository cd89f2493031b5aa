/* Stand-in for Mojang DataFixerUpper's MapCodec (not served): a block's codec marker; the stand-in host serializes nothing with it. */
package com.mojang.serialization;

public class MapCodec<A> {
}
