/*
 * A daemon thread that coalesces repaint requests. refresh sets a pending flag and wakes run,
 * which then queues one repaint of the attached window on the event dispatch thread. An interrupt
 * while it waits ends the thread.
 */
package app.ui;

import java.awt.Window;

import javax.swing.SwingUtilities;

class Worker extends Thread {
    private Window window;
    private boolean pending;

    Worker(Window window) {
        this.window = window;
        setDaemon(true);
    }

    synchronized void attach(Window window) {
        this.window = window;
    }

    synchronized void refresh() {
        this.pending = true;
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            Window target;
            synchronized (this) {
                while (!pending) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // The flag is cleared under the same lock that reads window. A refresh that
                // arrives during the repaint sets the flag again and gets one more pass.
                pending = false;
                target = window;
            }
            if (target != null) {
                SwingUtilities.invokeLater(target::repaint);
            }
        }
    }
}
