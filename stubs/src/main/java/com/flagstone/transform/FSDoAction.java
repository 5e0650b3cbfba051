/*
 * Stand-in for the SWF library class FSDoAction (not served by any registry), written for this project
 * from its callers: actions run in a frame, encoded as the DoAction of the served
 * com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import java.util.List;

public class FSDoAction extends FSMovieObject {
    private final DoAction tag = new DoAction();

    public FSDoAction(List<FSAction> actions) {
        for (FSAction action : actions) {
            add(action);
        }
    }

    /** Adds an action. */
    public void add(FSAction action) {
        tag.add(action.action);
    }

    public MovieTag toTag() {
        return tag;
    }
}
