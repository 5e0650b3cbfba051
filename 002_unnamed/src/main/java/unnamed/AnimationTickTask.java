/*
 * Timer task that, on each tick, has its canvas record a frame while in mode 2 or play the next
 * movie frame while in mode 3.
 */
package unnamed;

import java.util.TimerTask;

final class AnimationTickTask extends TimerTask {

  private AnimationCanvas owner;

  
  AnimationTickTask(AnimationCanvas canvas) {
    
    super();
    owner = canvas;
    
  }
  

  @Override
  public void run() {
    
    if (owner.mode==2)
      owner.recordFrame();
    
    if (owner.mode==3)
      owner.playMovieFrame();
    
  }


}
