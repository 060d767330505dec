/*
 * Copies highlights on the way in and on the way out, so neither the caller's list nor a returned
 * list can change the stored one.
 */
package com.obsatro.concord.score.scoring;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable list of highlight items.
 */
public final class HighlightList {

    private final ArrayList<Highlight> highlights;

    public HighlightList(List<Highlight> highlights) {
        this.highlights = new ArrayList<>(highlights);
    }

    public final List<Highlight> getHighlights() {
        return new ArrayList<>(highlights);
    }
}
