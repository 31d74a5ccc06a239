/*
 * Replaces item entity rendering with a physics-style look while ItemPhysics is enabled.
 * updateRenderState captures the entity into a field. render reads it at HEAD to choose between
 * tumbling in the air and resting on the ground. When vanilla render runs to its end, the TAIL
 * hook clears the field. Without a captured entity, the render hook falls back to vanilla drawing.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_10039;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.functions.impl.render.ItemPhysics;

@Mixin(class_916.class)
public abstract class ItemEntityRendererMixin {

    /**
     * Holds the entity from the latest updateRenderState call; while it is null, the vanilla
     * renderer is used.
     */
    @Unique
    private class_1542 capturedEntity;

    @Inject(method = "updateRenderState(Lnet/minecraft/entity/ItemEntity;Lnet/minecraft/client/render/entity/state/ItemEntityRenderState;F)V", at = @At("HEAD"))
    private void captureEntity(class_1542 itemEntity, class_10039 itemEntityRenderState, float tickDelta, CallbackInfo ci) {
        capturedEntity = itemEntity;
    }

    @Inject(method = "render(Lnet/minecraft/client/render/entity/state/ItemEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V", at = @At("HEAD"), cancellable = true)
    private void onRender(class_10039 state, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        if (ItemPhysics.instance == null || !ItemPhysics.instance.isState() || capturedEntity == null) {
            return;
        }

        ci.cancel();

        class_1799 itemStack = capturedEntity.method_6983();
        // The seed depends only on the item and its method_57380() value, so identical stacks
        // share it; an empty stack uses the fixed 187.
        int seed = itemStack.method_7960() ? 187 : itemStack.method_7909().hashCode() + itemStack.method_57380().hashCode();

        matrices.method_22903();

        if (!capturedEntity.method_24828()) {
            float rotationSpeed = ItemPhysics.instance.getRotationSpeed();
            float age = state.field_53328;

            // Mixing in the entity id gives each entity its own start angles. Example: id 10 and
            // seed 5 give 315, so the offsets are 315, 45 and 24 degrees; with age 10 and speed 1,
            // the angles become 345, 85 and 44. Java's % keeps the sign, so a negative seed gives
            // negative angles, which rotate just as well.
            int entitySeed = capturedEntity.method_5628() * 31 + seed;
            float offX = (entitySeed % 360);
            float offY = ((entitySeed / 7) % 360);
            float offZ = ((entitySeed / 13) % 360);

            float rotX = (offX + age * 3.0f * rotationSpeed) % 360f;
            float rotY = (offY + age * 4.0f * rotationSpeed) % 360f;
            float rotZ = (offZ + age * 2.0f * rotationSpeed) % 360f;

            matrices.method_22907(class_7833.field_40714.rotationDegrees(rotX));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(rotY));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(rotZ));
        } else {
            float groundHeight = ItemPhysics.instance.getGroundHeight();
            matrices.method_22904(0.0, groundHeight, 0.0);

            matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0f));

            // The resting spin uses the stack seed without the entity id, so equal stacks on the
            // ground all face the same way.
            float randomRotation = (seed % 360);
            matrices.method_22907(class_7833.field_40718.rotationDegrees(randomRotation));
        }

        float scale = ItemPhysics.instance.getItemScale();
        matrices.method_22905(scale, scale, scale);

        // The same seed is passed to the item renderer, and the push above is matched by the pop
        // below.
        class_310.method_1551().method_1480().method_23177(null, itemStack,
                class_811.field_4318, false, matrices, vertexConsumers,
                capturedEntity.method_37908(), light, class_4608.field_21444, seed);

        matrices.method_22909();
    }

    @Inject(method = "render(Lnet/minecraft/client/render/entity/state/ItemEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V", at = @At("TAIL"))
    private void releaseEntity(class_10039 state, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        capturedEntity = null;
    }
}
