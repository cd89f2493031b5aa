/*
 * Renders a port block entity only by passing every render argument to Create's LinkRenderer,
 * which draws the link overlay on the block; the constructor keeps nothing from its context.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.content.PortBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.redstone.link.LinkRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public final class PortRenderer implements BlockEntityRenderer<PortBlockEntity> {
    public PortRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(PortBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        LinkRenderer.renderOnBlockEntity(be, partial, pose, buffers, light, overlay);
    }
}
