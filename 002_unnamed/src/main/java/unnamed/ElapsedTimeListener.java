package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

final class ElapsedTimeListener implements ActionListener {

   /* The action listener for the Timer that
    * updates the GUI elements as necessary
    */
	private RecorderPanel owner;
	
	ElapsedTimeListener(RecorderPanel backReference) {
		super();
		
		this.owner = backReference;
	}
	
    @Override
    public final void actionPerformed(ActionEvent e) {
        // get the current time and use it and the owner's startTime
        // to determine how much time has elapsed.
        // update the gui accordingly.

        long current = System.currentTimeMillis();
        // Paused time is excluded. resetTimer sets pausedDuration back to 0.
        final long duration = (current - owner.startTime) - owner.pausedDuration;
        
        float time = duration / (float) 1000;
        
        // 4500 ms shows 4.5 sec, 90000 ms shows 1.5 min, and 5400000 ms is 90 min, which shows 1.5
        // hour. The unit only moves upward; startTimer resets it to sec.
        if (time >= 60.0f) {
        	time = time / 60.0f;
        	owner.readoutLabels[2].setText("min");
        }
        if (time >= 60.0f) {
        	time = time / 60.0f;
        	owner.readoutLabels[2].setText("hour");
        }

        // The float's decimal form, so 1.1 is 1.1 and not the binary value just above it.
        BigDecimal big = new BigDecimal(new Float(time).toString());

        // Rounds away from zero to two decimals, so 1.501 shows as 1.51.
        big = big.setScale(2, BigDecimal.ROUND_UP);
        
        time = big.floatValue() + 0.00f;

            // show the elapsed time
            owner.readoutLabels[1].setText(time + "");
            
            // show the next animation frame
            if (owner.frameIndex > 3) owner.frameIndex = 0;
            
            // frameIndex runs 0 to 3 and wraps before it can reach the idle icon at index 4.
            owner.readoutLabels[0].setIcon(owner.icons[owner.frameIndex]);
            owner.frameIndex++;
    }
}
