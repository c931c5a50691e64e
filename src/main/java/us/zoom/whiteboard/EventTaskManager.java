package us.zoom.whiteboard;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks that wait until their fragment is resumed (or visible in multi-window mode). Kept in a
 * retained fragment, so queued tasks survive a configuration change.
 */
public class EventTaskManager {
    /** Each task runs once, given the fragment it waited for. */
    public interface EventTask {
        void run(@NonNull Fragment fragment);
    }

    public final List<EventTask> pendingTasks = new ArrayList<>();

    /** Runs the queued tasks in order, each once; tasks queued while running wait for the next call. */
    public void runPendingTasks(@NonNull Fragment fragment) {
        List<EventTask> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (EventTask task : tasks) {
            task.run(fragment);
        }
    }
}
