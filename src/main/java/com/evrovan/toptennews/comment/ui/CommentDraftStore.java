package com.evrovan.toptennews.comment.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment being written, shared by the composer and the screens showing it: every change
 * reaches each listener.
 */
public class CommentDraftStore {
    public interface Listener {
        void onDraftTextChanged(String commentText);
    }

    private static final CommentDraftStore INSTANCE = new CommentDraftStore();
    private final List<Listener> listeners = new ArrayList<>();
    private String draft = "";

    public static CommentDraftStore getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Called as the user types. */
    public void saveDraft(String text) {
        setDraft(text);
    }

    public void setDraft(String text) {
        draft = text == null ? "" : text;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDraftTextChanged(draft);
        }
    }
}
