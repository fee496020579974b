/*
 * Listens to an item's help dialog and opens each activated link in a browser, tagged with the
 * item's text.
 */
package app.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens activated links of an item's help dialog.
 */
final class HyperlinkOpener implements HyperlinkListener {

   final Item2 item;

    HyperlinkOpener(Item2 item) {
      this.item = item;
   }

   @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {

        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
             // Only activations count, and hover events are ignored.
             BrowserLauncher.openLinkWithQuery(e.getURL().toString(), item.toString());
       }
   }
}
