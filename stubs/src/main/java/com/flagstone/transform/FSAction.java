/*
 * Stand-in for the SWF library class FSAction (not served by any registry), written for this project
 * from its callers: an action, held as an Action of the served com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import com.flagstone.transform.action.Action;
import com.flagstone.transform.action.BasicAction;

public final class FSAction {
    final Action action;

    private FSAction(Action action) {
        this.action = action;
    }

    /** The stop action. */
    public static FSAction stop() {
        return new FSAction(BasicAction.STOP);
    }
}
