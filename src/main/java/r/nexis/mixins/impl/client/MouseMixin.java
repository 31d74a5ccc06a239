package r.nexis.mixins.impl.client;

import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_3675;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventChatMouseClick;
import r.nexis.events.client.EventChatMouseRelease;
import r.nexis.events.client.EventKey;
import r.nexis.events.client.EventMouse;
import r.nexis.events.client.EventMouseClick;
import r.nexis.events.client.EventMouseDelta;
import r.nexis.events.client.EventMouseMove;
import r.nexis.events.client.EventMouseScroll;
import r.nexis.events.render.EventFov;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.overlay.GpsOverlay;
import r.nexis.utils.client.interfaces.IMinecraft;

/**
 * Перехватываем события мыши
 */
@Mixin(class_312.class)
public class MouseMixin implements IMinecraft {

	@Shadow
	public double field_1789;

	@Shadow
	public double field_1787;

	// Mouse.onMouseButton
	@Inject(method = "onMouseButton", at = @At("HEAD"), cancellable = true)
	private void onMouseButton(long window, int button, int action, int mods, CallbackInfo ci) {
		boolean wheelOpen = false;
		if (window == mc.method_22683().method_4490() && mc.field_1755 == null) {
			r.nexis.functions.api.FunctionManager fm = r.nexis.core.NexisKernel.getFunctionManager();
			if (fm != null && fm.getAutoSwap() != null) {
				wheelOpen = fm.getAutoSwap().isWheelOpen();
			}
		}
		
		// Обработка ЛКМ по Dynamic Island
		if (window == mc.method_22683().method_4490() && mc.field_1755 == null && action == 1 && button == 0) {
			try {
				if (r.nexis.functions.impl.render.Interface.elements.getByName("DynamicIsland").get()) {
					double mouseX = mc.field_1729.method_1603() * mc.method_22683().method_4486() / mc.method_22683().method_4480();
					double mouseY = mc.field_1729.method_1604() * mc.method_22683().method_4502() / mc.method_22683().method_4507();
					
					if (r.nexis.ui.overlay.DynamicIsland.handleClick((float) mouseX, (float) mouseY, button)) {
						ci.cancel();
						return;
					}
				}
			} catch (Throwable ignored) {}
		}
		
		// Обработка ПКМ для открытия настроек Dynamic Island
		if (window == mc.method_22683().method_4490() && mc.field_1755 == null && action == 1 && button == 1) {
			try {
				if (r.nexis.functions.impl.render.Interface.elements.getByName("DynamicIsland").get()) {
					double mouseX = mc.field_1729.method_1603() * mc.method_22683().method_4486() / mc.method_22683().method_4480();
					double mouseY = mc.field_1729.method_1604() * mc.method_22683().method_4502() / mc.method_22683().method_4507();
					
					if (r.nexis.ui.overlay.DynamicIsland.isMouseOverIsland((float) mouseX, (float) mouseY)) {
						mc.method_1507(new r.nexis.ui.screen.custom.DynamicIslandSettingsScreen(null));
						ci.cancel();
						return;
					}
				}
			} catch (Throwable ignored) {}
		}
		
		if (window == mc.method_22683().method_4490()) {
			NexisKernel.getEventBus().post(new EventMouse(button, action));
		}

		if (button >= 0) { // Только кнопки с неотрицательным кодом
			NexisKernel.getEventBus().post(new EventMouseClick(button, action));
		}

		// Если открыт колёсико-выбор, блокируем ванильное использование ЛКМ
		if (wheelOpen && button == 0) {
			ci.cancel();
			return;
		}


		// --- GPS overlay mouse handlers for chat screen ---
		if (mc.field_1755 instanceof class_408) {
			double mouseX = mc.field_1729.method_1603() * mc.method_22683().method_4486() / mc.method_22683().method_4480();
			double mouseY = mc.field_1729.method_1604() * mc.method_22683().method_4502() / mc.method_22683().method_4507();

			// Press
			if (action == 1) { // PRESS
				NexisKernel.getEventBus().post(new EventChatMouseClick(mouseX, mouseY, button));
				// GPS сначала, чтобы его UI имел приоритет над HUD-редактированием в чате
				if (GpsOverlay.handleChatMouseClick(mouseX, mouseY, button)) {
					ci.cancel();
					return;
				}
				Interface.handleHudContextMenuMouseClick(mouseX, mouseY, button);
				Interface.handleHudDragMouseClick(mouseX, mouseY, button);
			}
			// Release
			else if (action == 0) { // RELEASE
				NexisKernel.getEventBus().post(new EventChatMouseRelease(button));
				GpsOverlay.handleChatMouseRelease(button);
				Interface.handleHudContextMenuMouseRelease(button);
				Interface.handleHudDragMouseRelease(button);
			}
		}
	}

	// Mouse.onCursorPos
	@Inject(method = "onCursorPos", at = @At("HEAD"))
	private void onCursorPos(long window, double x, double y, CallbackInfo ci) {
		class_310 client = class_310.method_1551();
		double mouseX = x * client.method_22683().method_4486() / client.method_22683().method_4480();
		double mouseY = y * client.method_22683().method_4502() / client.method_22683().method_4507();

		NexisKernel.getEventBus().post(new EventMouseMove(mouseX, mouseY));

		if (client.field_1755 instanceof class_408) {
			GpsOverlay.handleChatMouseMove(mouseX, mouseY);
			Interface.handleHudContextMenuMouseMove(mouseX, mouseY);
			Interface.handleHudDragMouseMove(mouseX, mouseY);
		}
	}

	// Mouse.updateMouse
	@Inject(method = "updateMouse", at = @At("HEAD"))
	private void onUpdateMouse(double timeDelta, CallbackInfo ci) {
		if (mc.field_1755 == null) {
			NexisKernel.getEventBus().post(new EventMouseDelta(field_1789, field_1787));
			
			// Если открыт колёсико-выбор, останавливаем вращение камеры
			r.nexis.functions.api.FunctionManager fm = r.nexis.core.NexisKernel.getFunctionManager();
			if (fm != null && fm.getAutoSwap() != null
					&& fm.getAutoSwap().isWheelOpen()) {
				field_1789 = 0;
				field_1787 = 0;
			}
		}
		
		// Если включён свободный обзор, передаём дельты в него и останавливаем основное вращение камеры
		r.nexis.functions.api.FunctionManager fm2 = r.nexis.core.NexisKernel.getFunctionManager();
		if (fm2 != null && fm2.getCameraTweaks() != null && fm2.getCameraTweaks().isFreeLookActive()) {
			fm2.getCameraTweaks().addFreeLookMouseDelta(field_1789, field_1787);
			field_1789 = 0;
			field_1787 = 0;
		} else if (fm2 != null && fm2.getFreeLook() != null && fm2.getFreeLook().isActive()) {
			fm2.getFreeLook().addMouseDelta(field_1789, field_1787);
			field_1789 = 0;
			field_1787 = 0;
		}
		
		EventFov event = new EventFov();
		NexisKernel.getEventBus().post(event);
		if (event.isCancelled()) {
			double baseFov = (double) class_310.method_1551().field_1690.method_41808().method_41753();
			int eventFov = event.getFov();

			// NaN-proof: if event fov is invalid, treat as base
			if (eventFov <= 0) {
				eventFov = (int) baseFov;
			}

			// 1.0 if equal
			double slowdown = (double) eventFov / baseFov;
			if (Double.isNaN(slowdown) || Double.isInfinite(slowdown) || slowdown <= 0.0) {
				slowdown = 1.0;
			}

			this.field_1789 *= slowdown;
			this.field_1787 *= slowdown;
		}
	}

	// Обработка прокрутки колесика мыши
	// Mouse.onMouseScroll
	@Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true)
	private void onMouseScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
		if (window == mc.method_22683().method_4490() && mc.field_1755 == null) {
			EventMouseScroll event = new EventMouseScroll(horizontal, vertical);
			NexisKernel.getEventBus().post(event);

			if (event.isCancelled()) {
				ci.cancel();
			}
		}
	}

	@Inject(method = "onMouseButton", at = @At("HEAD"))
	public void onMouseButtonHook(long window, int button, int action, int mods, CallbackInfo ci) {
		class_310 client = mc;
		if (button != -1 && window == client.method_22683().method_4490()) {
			NexisKernel.getEventBus().post(new EventKey(client.field_1755, class_3675.class_307.field_1672, button, action));
		}

	}
}
