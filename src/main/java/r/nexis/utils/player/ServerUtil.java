package r.nexis.utils.player;

import lombok.Getter;
import lombok.experimental.UtilityClass;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.utils.PvPSafe;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.math.NewStopWatch;

@UtilityClass
public class ServerUtil implements IMinecraft {
    @Getter
    private final NewStopWatch anarchyWatch = new NewStopWatch();
    @Getter
    private final NewStopWatch pvpWatch = new NewStopWatch();

    public int getAnarchy() {
        return -1;
    }

    public boolean isHolyWorld() {
        String server = getServer();
        return "Unknown".equalsIgnoreCase(server) || "HolyWorld".equalsIgnoreCase(server);
    }

    public boolean isPvp() {
        if (NexisKernel.getFunctionManager() == null) return false;
        PvPSafe safe = NexisKernel.getFunctionManager().getPvpSafe();
        return safe != null && safe.isInPvPMode();
    }

    public void tick() {
        if (mc.field_1724 == null || mc.field_1687 == null) return;
    }

    public String getServer() {
        return "Unknown";
    }

    public boolean isCopyTime() {
        return getServer().equals("FunTime") || getServer().equals("SpookyTime");
    }
}
