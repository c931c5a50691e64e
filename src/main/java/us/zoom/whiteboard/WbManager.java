package us.zoom.whiteboard;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-session whiteboard's state on the SDK side: whether it is initialized, its dependencies,
 * the activity's view model and UI proxy once a container shows it, the states that the core
 * reported before then (replayed on attach), and the last document id.
 */
public final class WbManager {
    private static final WbManager INSTANCE = new WbManager();

    public boolean initialized;
    public PListDependencyManager dependencyMgr;
    public WebWbSinkUseCase sinkUseCase;
    public WebWbViewModel viewModel;
    public ActivityHolder uiProxy;
    public final List<TimedKey> cachedSourceInfos = new ArrayList<>();
    public final DocIdHolder urlHolder = new DocIdHolder();

    private WbManager() {
    }

    public static WbManager getInstance() {
        return INSTANCE;
    }

    /** The id of the whiteboard document last opened. */
    public static final class DocIdHolder {
        public String url;
    }
}
