package r.nexis.functions.impl.render.targetesp.mode;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.TargetESP;

/**
 * The "Призраки" marker: TargetESP's ghosts around the target, with its ghost settings, in the
 * camera's view.
 */
public class GhostsMode {
    private static final float SHAKING = 8f;
    private static final float AMPLITUDE = 1f;

    public static void render(class_1309 target) {
        TargetESP esp = (TargetESP) NexisKernel.getFunctionManager().getFunctionByName("TargetESP");
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        class_243 cameraPos = camera.method_19326();
        class_4587 view = new class_4587();
        view.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
        view.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
        view.method_22904(-cameraPos.field_1352, -cameraPos.field_1351, -cameraPos.field_1350);
        esp.renderGhosts(view, esp.dlinaDush.get(), esp.factorDush.get(), SHAKING, AMPLITUDE, target);
    }
}
