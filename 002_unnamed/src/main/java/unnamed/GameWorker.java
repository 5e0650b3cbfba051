package unnamed;

import javax.swing.SwingWorker;

/**
 * Runs the canvas's long job off the event thread, chosen by owner.mode.
 */
final class GameWorker extends SwingWorker {
  
  private AnimationCanvas owner;

  
  GameWorker(AnimationCanvas canvas) {
    
    super();
    owner = canvas;
    
  }

  
  @Override
  protected void done() {

    // Set before any export finish or replay happens.
    owner.stopped = true;
    
    // Modes 1, 4 and 6 finish the export unless a cancel was requested.
    // A job that ended in an exception finishes the export as failed and says so.
    if ( (owner.mode==1 || owner.mode==4 || owner.mode==6) && !owner.cancelRequested) {
      try {
        get();
        owner.game.finishExport(true);
      } catch (Exception e) {
        JLog.log(e.toString(), 0);
        owner.game.finishExport(false);
        RaidN.showDialog(true, 7);
      }
    }
    
    if (owner.mode==0 || owner.mode==5) {
      
      if (owner.ready)
        owner.ready();
      else
        RaidN.controlPanel.togglePlay();
      
    }
    
    AnimationExporter.collectGarbage();
    
  }


  @Override
  public Object doInBackground() {
    
    // Both mode 0 and mode 1 run the animation.
    if (owner.mode<2)
      owner.runAnimation();

    if (owner.mode==5)
      owner.playFrames();

    if (owner.mode==6)
      owner.exportFrames();

    if (owner.mode==4)
      owner.exportMovie();
    
    return "ok";
    
  }
  
}
