/*
 * Shows a message dialog listing the device id, bounds, display mode, default transform and color
 * model of one screen; the action is named after that device's id.
 */
package app.ui;

import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Shows the properties of the screen a window is on.
 */
class DeviceInfoAction extends AbstractAction {
   private final GraphicsConfiguration config;

   DeviceInfoAction(GraphicsConfiguration config) {
      super(config.getDevice().getIDstring());
      this.config = config;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      GraphicsDevice device = config.getDevice();
      DisplayMode mode = device.getDisplayMode();
      StringBuilder info = new StringBuilder();
      info.append(device.getIDstring()).append('\n');
      info.append(config.getBounds()).append('\n');
      // Refresh rate and bit depth come straight from DisplayMode, which reports 0 when the rate
      // is unknown and -1 when several depths are in use.
      info.append(mode.getWidth()).append(" x ").append(mode.getHeight())
         .append(", ").append(mode.getBitDepth()).append(" bit, ")
         .append(mode.getRefreshRate()).append(" Hz\n");
      info.append(config.getDefaultTransform()).append('\n');
      info.append(config.getColorModel());
      JOptionPane.showMessageDialog(null, info.toString(), device.getIDstring(), JOptionPane.INFORMATION_MESSAGE);
   }
}
