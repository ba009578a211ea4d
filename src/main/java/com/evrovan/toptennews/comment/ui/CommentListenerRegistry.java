package com.evrovan.toptennews.comment.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens with a comment bar register here; the bar's close button asks the registered screen to
 * cancel (each screen decides how it leaves).
 */
public class CommentListenerRegistry {
    public interface Listener {
        void onCommentCancel();
    }

    private static final CommentListenerRegistry INSTANCE = new CommentListenerRegistry();
    private final List<Listener> listeners = new ArrayList<>();

    public static CommentListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Returns false when the screen is not registered, so the caller closes it itself. */
    public boolean dispatchCancel(Object screen) {
        if (screen instanceof Listener && listeners.contains(screen)) {
            ((Listener) screen).onCommentCancel();
            return true;
        }
        return false;
    }
}
