package r.nexis.mixins.impl.client;

import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.commands.commands.CommandDispatcher;
import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventChat;
import r.nexis.events.client.EventChatCommand;

@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {

	@Inject(at = @At("HEAD"), method = "sendChatMessage(Ljava/lang/String;)V", cancellable = true)
	private void sendChatMessage(String string, CallbackInfo ci) {
		EventChat eventChat = new EventChat(string);
		NexisKernel.getEventBus().post(eventChat);
		if (eventChat.isCancelled()) {
			ci.cancel();
			return;
		}
		if (string != null && string.startsWith(CommandDispatcher.prefix)) {
			// Посылаем событие команды, чтобы его можно было перехватить
			EventChatCommand eventChatCommand = new EventChatCommand(string);
			NexisKernel.getEventBus().post(eventChatCommand);
			if (!eventChatCommand.isCancelled()) {
				NexisKernel.getInstance().getCommandDispatcher().runCommand(string.substring(CommandDispatcher.prefix.length()));
			}
			ci.cancel();
			return;
		}
	}

	@Inject(method = "sendChatCommand", at = @At("HEAD"), cancellable = true)
	private void onSendChatCommand(String command, CallbackInfo ci) {
		EventChatCommand eventChat = new EventChatCommand(command);
		NexisKernel.getEventBus().post(eventChat);
		if (command != null && command.startsWith(CommandDispatcher.prefix)) {
			if (!eventChat.isCancelled()) {
				NexisKernel.getInstance().getCommandDispatcher().runCommand(command.substring(CommandDispatcher.prefix.length()));
			}
			ci.cancel();
			return;
		}
		if (eventChat.isCancelled()) ci.cancel();
	}
}
