package r.nexis.mixins.impl.client;

import io.netty.channel.ChannelPipeline;
import io.netty.handler.proxy.Socks4ProxyHandler;
import io.netty.handler.proxy.Socks5ProxyHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import net.minecraft.class_2535;
import net.minecraft.class_2547;
import net.minecraft.class_2596;
import net.minecraft.class_2598;
import net.minecraft.class_2827;
import net.minecraft.class_6374;
import net.minecraft.class_7648;
import net.minecraft.class_8762;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.packet.EventPacket;
import r.nexis.functions.impl.utils.KickTrace;
import r.nexis.ui.screen.proxy.ProxyHandler;
import r.nexis.utils.client.PacketThrottle;
import r.nexis.utils.client.interfaces.IMinecraft;

@Mixin(class_2535.class)
public class ClientConnectionMixin implements IMinecraft {

	// Защита от "двойной отправки" heartbeat пакетов: один и тот же pong/keepalive
	// с тем же id в коротком окне времени отбрасывается.
	private static final Object HEARTBEAT_LOCK = new Object();
	private static long lastPongId = Long.MIN_VALUE;
	private static long lastPongAtMs = 0L;
	private static long lastKeepAliveId = Long.MIN_VALUE;
	private static long lastKeepAliveAtMs = 0L;

	@Inject(at = @At("HEAD"),
			method = "handlePacket",
			cancellable = true)
	private static <T extends class_2547> void handlePacketPre(class_2596<T> packet, class_2547 listener, CallbackInfo ci) {
		EventPacket event = new EventPacket(packet, EventPacket.Type.RECEIVE);
		NexisKernel.getEventBus().post(event);

		if (event.isCancelled()) {
			ci.cancel();
		}
	}

	private static boolean shouldDropDuplicateHeartbeat(class_2596<?> packet) {
		boolean pong = packet instanceof class_6374;
		boolean keepAlive = packet instanceof class_2827;
		if (!pong && !keepAlive) return false;

		long id = tryExtractPacketId(packet);
		if (id == Long.MIN_VALUE) return false;

		long now = System.currentTimeMillis();
		synchronized (HEARTBEAT_LOCK) {
			if (pong) {
				// Повтор того же id в течение 250мс считается двойной отправкой.
				if (id == lastPongId && (now - lastPongAtMs) < 250) {
					return true;
				}
				lastPongId = id;
				lastPongAtMs = now;
				return false;
			}

			if (id == lastKeepAliveId && (now - lastKeepAliveAtMs) < 250) {
				return true;
			}
			lastKeepAliveId = id;
			lastKeepAliveAtMs = now;
			return false;
		}
	}

	private static long tryExtractPacketId(class_2596<?> packet) {
		try {
			// Пробуем сначала через метод "id"
			Method m = packet.getClass().getDeclaredMethod("id");
			m.setAccessible(true);
			Object v = m.invoke(packet);
			if (v instanceof Number n) {
				return n.longValue();
			}
		} catch (Throwable ignored) {
		}

		// Fallback: берём первое long/int поле
		try {
			for (Field f : packet.getClass().getDeclaredFields()) {
				Class<?> t = f.getType();
				if (t != long.class && t != int.class) continue;
				f.setAccessible(true);
				Object v = f.get(packet);
				if (v instanceof Number n) {
					return n.longValue();
				}
			}
		} catch (Throwable ignored) {
		}

		return Long.MIN_VALUE;
	}

	@Inject(at = @At("HEAD"),
			method = "send(Lnet/minecraft/network/packet/Packet;Lnet/minecraft/network/PacketCallbacks;)V",
			cancellable = true)
	private void sendPre(class_2596<?> packet, class_7648 callbacks, CallbackInfo ci) {
		// 0) Защита от двойной отправки heartbeat пакетов
		if (!PacketThrottle.isBypass() && packet != null && shouldDropDuplicateHeartbeat(packet)) {
			KickTrace.onPacketGate("DROP_HEARTBEAT_DUP", packet, "");
			ci.cancel();
			return;
		}

		// 1) Тротлинг-обработка
		if (!PacketThrottle.isBypass() && mc != null && mc.field_1687 != null && PacketThrottle.shouldThrottle(packet)) {
			boolean queued = PacketThrottle.enqueueIfNeeded((class_2535) (Object) this, packet, mc.field_1687.method_8510());
			if (queued) {
				// Нужно обязательно скрыть исходный send, иначе дубль.
				KickTrace.onPacketGate("DROP_THROTTLE", packet, "tick=" + mc.field_1687.method_8510());
				ci.cancel();
				return;
			}
		}

		// 2) EventPacket обработка
		EventPacket event = new EventPacket(packet, EventPacket.Type.SEND);
		NexisKernel.getEventBus().post(event);

		if (event.isCancelled()) {
			KickTrace.onPacketGate("DROP_EVENT_CANCEL", packet, "");
			ci.cancel();
		}
	}

	@Inject(method = "addHandlers", at = @At("RETURN"))
	private static void addHandlersHook(ChannelPipeline pipeline, class_2598 side, boolean local, class_8762 packetSizeLogger, CallbackInfo ci) {
		// While the proxy is on, the connection goes through it: its SOCKS handler comes first.
		if (!ProxyHandler.isEnabled() || side != class_2598.field_11942) return;
		InetSocketAddress proxy = new InetSocketAddress(ProxyHandler.getProxyIp(), ProxyHandler.getProxyPort());
		String login = ProxyHandler.getProxyLogin();
		pipeline.addFirst("proxy", ProxyHandler.isSocks5()
				? new Socks5ProxyHandler(proxy, login, ProxyHandler.getProxyPassword())
				: new Socks4ProxyHandler(proxy, login));
	}
}
