// Stand-in for the host (Minecraft 1.21.4, ThreadExecutor): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class class_1255 {
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** On the executor's own thread the task runs at once; from another thread it waits for runTasks. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public void method_5383() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
