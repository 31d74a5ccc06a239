/*
 * Rewrites the string handed to the first inner visitFormatted call before it is walked character
 * by character. TextFactoryEvent is posted first, so handlers may swap the text. Then, when the
 * function named PasswordProtect exists, is on and shouldBlur accepts the result, the blurred text
 * is returned instead. Because PasswordProtect reads the event's text, masking applies after any
 * replacement.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_5223;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import r.nexis.core.NexisKernel;
import r.nexis.events.client.TextFactoryEvent;
import r.nexis.functions.api.Function;
import r.nexis.functions.impl.utils.PasswordProtect;

@Mixin(class_5223.class)
public class TextVisitFactoryMixin {
	/**
	 * Every string drawn as text: the handlers of TextFactoryEvent may replace it (NameProtect), and
	 * PasswordProtect masks a login command's password.
	 */
	@ModifyArg(method = "visitFormatted(Ljava/lang/String;ILnet/minecraft/text/Style;Lnet/minecraft/text/CharacterVisitor;)Z",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/text/TextVisitFactory;visitFormatted(Ljava/lang/String;ILnet/minecraft/text/Style;Lnet/minecraft/text/Style;Lnet/minecraft/text/CharacterVisitor;)Z", ordinal = 0),
			index = 0)
	private static String nexis$onVisitFormatted(String text) {
		TextFactoryEvent event = new TextFactoryEvent(text);
		NexisKernel.getEventBus().post(event);
		// Looked up by name on every call; a missing function leaves the text as the event gave
		// it.
		Function passwordProtect = NexisKernel.getFunctionManager().getFunctionByName("PasswordProtect");
		if (passwordProtect != null && passwordProtect.isState() && PasswordProtect.shouldBlur(event.getText())) {
			return PasswordProtect.getBlurredText(event.getText());
		}
		return event.getText();
	}
}
