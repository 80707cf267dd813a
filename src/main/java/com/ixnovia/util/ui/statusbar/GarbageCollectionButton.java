/*
 * Draws a memory gauge on a small-font button: a pale bar whose length is used bytes as a share of
 * allocated bytes, plus the used amount in whole mebibytes centred near the bottom. The two values
 * arrive through the setters, for example from GarbageRefereshThread, and show up on the next
 * paint.
 */
package com.ixnovia.util.ui.statusbar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;

public class GarbageCollectionButton extends JButton {
    protected double usedBytes;
    protected double allocatedBytes;

    public GarbageCollectionButton() {
        Font font = getFont();
        font = font.deriveFont(8.0F);
        this.setFont(font);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Nothing extra is drawn until both values are positive, so a fresh button looks like a
        // plain button.
        if ((usedBytes > 0.0) && (allocatedBytes > 0.0)) {
            int width = getBounds().width;
            int height = getBounds().height;
            // With width 100, 200 MiB allocated and 50 MiB used, usedPixels is 25. The bar then
            // starts at x=1 and is 23 wide, leaving a one-pixel inset on each side.
            double pixelPerBytes = width / allocatedBytes;
            double usedPixels = usedBytes * pixelPerBytes;
            Graphics2D g2d = (Graphics2D) g;
            Rectangle2D usedRect = new Rectangle2D.Float();
            usedRect.setRect(1.0, 1.0, usedPixels - 2.0, height - 2);
            Paint prevCol = g2d.getPaint();
            g2d.setPaint(new Color(244, 233, 186));
            g2d.fill(usedRect);
            // The previous paint is restored before the text is drawn, so the label uses the
            // normal foreground and not the bar colour.
            g2d.setPaint(prevCol);
            String str = generateString();
            int stringWidth = g2d.getFontMetrics().stringWidth(str);
            g2d.drawString(str, (width - stringWidth) / 2, height - 4);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
    }

    protected String generateString() {
        // The cast truncates, so 1.9 MiB shows as "1M" and anything under 1 MiB shows as "0M".
        int mb = (int) (usedBytes / 1048576.0);
        return "" + mb + "M";
    }

    public void setUsedBytes(double usedBytes) {
        this.usedBytes = usedBytes;
    }

    public void setAllocatedBytes(double allocatedBytes) {
        this.allocatedBytes = allocatedBytes;
    }
}
