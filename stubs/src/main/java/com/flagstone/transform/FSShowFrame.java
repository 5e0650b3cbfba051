/*
 * Stand-in for the Transform 2.x class FSShowFrame (not served by any registry): ends a frame, encoded
 * as the ShowFrame of the served com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

public class FSShowFrame extends FSMovieObject {
    public MovieTag toTag() {
        return ShowFrame.getInstance();
    }
}
