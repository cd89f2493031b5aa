/* Stand-in for Create's LinkRenderer (Create is not served): draws a link's frequency slots, which the stand-in has no renderer for. */
package com.simibubi.create.content.redstone.link;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;

public final class LinkRenderer {
    public static void renderOnBlockEntity(SmartBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) { }

    private LinkRenderer() { }
}
