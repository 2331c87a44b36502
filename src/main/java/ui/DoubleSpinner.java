/*
 * Swing spinner whose model holds doubles within given bounds and step, read back through
 * getDouble.
 */
package ui;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DoubleSpinner extends JSpinner {

  public DoubleSpinner(double defval, double min, double max, double stepsize) {
    setModel(new SpinnerNumberModel(defval,min,max,stepsize));
  }
  
  public Double getDouble() {
    return (Double)getValue();
  }

}
