/*
 * Intercepts text clicks whose style carries a click event of the action
 * class_2558.class_2559.field_11750 and whose value starts with the client's command prefix. Such
 * a click is handed to the client's CommandDispatcher with the prefix removed, and returning true
 * reports it as handled. Every other click falls through to the game's handling.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_2558;
import net.minecraft.class_2583;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import r.nexis.commands.commands.CommandDispatcher;
import r.nexis.core.NexisKernel;

/**
 * A click on text whose click event runs a client command (the GPS links in chat, the page links of a
 * list): the game runs only "/" commands from a click, so the client's dispatcher runs it.
 */
@Mixin(class_437.class)
public class ScreenMixin {
	@Inject(method = "handleTextClick", at = @At("HEAD"), cancellable = true)
	private void onHandleTextClick(class_2583 style, CallbackInfoReturnable<Boolean> cir) {
		class_2558 click = style == null ? null : style.method_10970();
		// A null style, a missing click event, a click of another action or a value without the
		// prefix returns here and leaves the game's handling untouched.
		if (click == null || click.method_10845() != class_2558.class_2559.field_11750 || !click.method_10844().startsWith(CommandDispatcher.prefix)) return;
		// The prefix is cut off by its length, so the dispatcher receives only the text after it.
		NexisKernel.getInstance().getCommandDispatcher().runCommand(click.method_10844().substring(CommandDispatcher.prefix.length()));
		cir.setReturnValue(true);
	}
}
