package unnamed;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Integer spinner whose text field refuses any edit that does not parse to an integer within min
 * to max.
 */
final class RangeSpinner extends JSpinner {
	
	  private JFormattedTextField ftf;
	  private SpinnerNumberModel model;
	  private NumberFormat nf = NumberFormat.getIntegerInstance();
	  private NumberFormatter formatter = new NumberFormatter(nf);

	  /**
	   * Constructor, creates a JSpinner limited to the given range
	   * that only accepts integer input.
	   * 
	   * @param value the initial value of the JSpinner
	   * @param min the minimum value of the JSpinner
	   * @param max the maximum value of the JSpinner
	   * @param increment unused; the step size is always 1
	   */
	  public RangeSpinner(final int value, final int min, final int max, final int increment) {
	    super();
	    
	    // The step is always 1. SpinnerNumberModel throws IllegalArgumentException unless min <=
	    // value <= max.
	    model = new SpinnerNumberModel(value, min, max, 1);
	   
	    // Invalid keystrokes are rejected as they are typed rather than reverted on commit.
	    formatter.setAllowsInvalid(false);
	    nf.setGroupingUsed(false);
	    formatter.setMinimum(new Integer(min));
	    formatter.setMaximum(new Integer(max));

	    // Setting the model replaces the default editor, so the text field must be fetched
	    // afterwards.
	    this.setModel(model);

	    //Get the formatted text field with the help of the spinner's editor
	    this.ftf =
	        ((JSpinner.DefaultEditor) this.getEditor()).getTextField();

	    // set the formatter to a DefaultFormatterFactory with the formatter
	    // instance.
	    ftf.setFormatterFactory(new DefaultFormatterFactory(formatter));
	  }

	  /**
	   * Keeps the default model and formatter; no range or integer limit applies.
	   */
	  public RangeSpinner() {}

	  protected boolean allowInvalid = true;

	private static final long serialVersionUID = 42L;

}
