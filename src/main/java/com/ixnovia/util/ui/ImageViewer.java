/*
 * A non-modal window that shows one image read from a stream and is sized to fit it. createViewer
 * picks the owner from the given component's window. init copies the whole stream into memory and
 * builds an ImageIcon from the bytes before packing.
 */
package com.ixnovia.util.ui;

import com.ixnovia.util.io.Streams;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ImageViewer extends JDialog {
    
    private ImageViewer(Frame owner, InputStream imageStream) throws HeadlessException, IOException {
        super(owner, false);
        init(imageStream);
        setLocationRelativeTo(owner);
    }
    
    private ImageViewer(Dialog owner, InputStream imageStream) throws HeadlessException, IOException {
        super(owner, false);
        init(imageStream);
        setLocationRelativeTo(owner);
    }
    
    
    private void init(InputStream imageStream) throws IOException {
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The stream is read to its end here, so an IOException from it leaves the constructor and
        // no viewer is returned.
        Streams.copy(imageStream, bos);
        
        JLabel image = new JLabel(new ImageIcon(bos.toByteArray()));
        
        pane.add(image, BorderLayout.CENTER);
        
        pack();
    }
    
    
    public static ImageViewer createViewer(Component owner, InputStream inputStream) throws IOException {
        Window w = SwingUtilities.windowForComponent(owner);
        if (w instanceof Dialog) {
            return new ImageViewer((Dialog)w, inputStream);
            
        } else {        
            // Also taken when the component is in no window: w is null, the cast passes, and the
            // viewer is ownerless, so placing it relative to null centers it on screen.
            return new ImageViewer((Frame)w, inputStream);
        }
    }

}
