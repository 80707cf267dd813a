/*
 * Every five seconds, reads the JVM's total and free heap, passes total and used (total minus
 * free) to the button, and asks it to repaint. The loop runs until konec is set, which this class
 * does when the sleep is interrupted.
 */
package com.ixnovia.util.ui.statusbar;

import com.ixnovia.util.Log;

public class GarbageRefereshThread extends Thread {
    protected boolean konec = false;
    protected GarbageCollectionButton button;

    public GarbageRefereshThread(GarbageCollectionButton button) {
        this.button = button;
    }

    public void run() {
        while (!konec) {
            Runtime runtime = Runtime.getRuntime();
            double freeMemory = runtime.freeMemory();
            double allocatedMemory = runtime.totalMemory();
            button.setAllocatedBytes(allocatedMemory);
            // Used memory is derived here because Runtime reports only free and total heap.
            button.setUsedBytes(allocatedMemory - freeMemory);
            button.repaint();
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                Log.err(e);
                // an interrupt stops the thread
                konec = true;
            }
        }
    }
}
