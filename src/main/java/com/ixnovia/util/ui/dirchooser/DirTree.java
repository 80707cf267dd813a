/*
 * Shows the file system as a lazily loaded Swing tree of folders under a "My Computer" root whose
 * children are the drive roots. DirTreeNode lists a folder's subdirectories only when the tree
 * first asks for its child count or leaf status. Each listed child is registered in restable, so
 * setSelectedDirectory can walk from a file up to a loaded node and back down, loading each level
 * on the way. Tree selection changes become old and new File pairs for SelectionListeners. Key
 * events from the tree and its cell label are forwarded to the key listeners kept here.
 */
package com.ixnovia.util.ui.dirchooser;

import com.ixnovia.util.ui.tree.TreePathHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DirTree extends JPanel
{
  /**
   * Sorts each folder's children before their nodes are made; FileComparator defines the order.
   */
  protected static final Comparator FILE_COMPARATOR = new FileComparator();
  protected static final Icon COMPUTER_ICON = UIManager.getIcon("FileView.computerIcon");
  protected static final Icon DIRECTORY_ICON = UIManager.getIcon("FileView.directoryIcon");
  protected static final Icon DRIVE_ICON = UIManager.getIcon("FileView.hardDriveIcon");

  protected DirTreeFilter filter = new DirTreeFilter();
  /**
   * One forwarder is shared by the tree and the renderer's label, so keys pressed on either reach
   * keyListeners.
   */
  protected DirKeyListener keyAdapter = new DirKeyListener();
  protected List keyListeners = new ArrayList();
  protected List listeners = new ArrayList();
  /**
   * Last node passed to the selection listeners. Its file becomes oldF on the next change, and it
   * is null before the first change.
   */
  protected DirTreeNode previous = null;
  /**
   * Maps each File to the node that initialize made for it. File equality compares pathnames, so a
   * differently spelled path to the same folder finds no node.
   */
  protected Hashtable restable = new Hashtable();
  protected JTree tree = new JTree();

  public DirTree()
  {
    super();
    setLayout(new BorderLayout());
    add(tree, BorderLayout.CENTER);
    // The root node has a null file and shows the drive roots below it.
    tree.setModel(new DefaultTreeModel(new DirTreeNode()));
    tree.setCellRenderer(new DirTreeCellRenderer());
    tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent event)
      {
        fireSelectionListeners(event);
      }
    });
    // The tree is what has the focus, so its key events are handed on to the listeners here.
    tree.addKeyListener(keyAdapter);
  }

  /**
   * Overrides the component method, so listeners go into this list and are fed by keyAdapter
   * rather than by the panel's own key events.
   */
  public void addKeyListener(KeyListener listener)
  {
    keyListeners.add(listener);
  }

  protected void fireKeyPressed(KeyEvent evt)
  {
    int ll = keyListeners.size();
    for (int i = 0; i < ll; i++)
    {
      KeyListener listener = (KeyListener) keyListeners.get(i);
      listener.keyPressed(evt);
    }
  }

  protected void fireKeyReleased(KeyEvent evt)
  {
    int ll = keyListeners.size();
    for (int i = 0; i < ll; i++)
    {
      KeyListener listener = (KeyListener) keyListeners.get(i);
      listener.keyReleased(evt);
    }
  }

  protected void fireKeyTyped(KeyEvent evt)
  {
    int ll = keyListeners.size();
    for (int i = 0; i < ll; i++)
    {
      KeyListener listener = (KeyListener) keyListeners.get(i);
      listener.keyTyped(evt);
    }
  }

  public void addSelectionListener(SelectionListener listener)
  {
    listeners.add(listener);
  }

  protected void fireSelectionListeners(TreeSelectionEvent event)
  {
    // The new node is the last component of the event's path.
    DirTreeNode node = (DirTreeNode) event.getPath().getLastPathComponent();

    int ll = listeners.size();
    for (int i = 0; i < ll; i++)
    {
      File oldF = previous != null ? previous.getFile() : null;
      File newF = node != null ? node.getFile() : null;
      SelectionListener listener = (SelectionListener) listeners.get(i);
      listener.changeSelection(oldF, newF);
    }
    // Set only after every listener ran, so all of them see the same old file.
    previous = node;
  }


  public KeyListener[] getKeyListeners() {
      return (KeyListener[])keyListeners.toArray(
            new KeyListener[keyListeners.size()]);
  }

  /**
   * Returns null when nothing is selected, and also when the root is selected, because the root's
   * file is null.
   */
  public File getSelectedDirectory()
  {
    TreePath selectionPath = tree.getSelectionPath();
    if (selectionPath == null)
      return null;
    DirTreeNode node = (DirTreeNode) selectionPath.getLastPathComponent();

    if (node != null)
      return node.getFile();
    return null;
  }

  public SelectionListener[] getSelectionListeners() {
      return (SelectionListener[])listeners.toArray(
            new SelectionListener[listeners.size()]);
  }

  public void removeKeyListener(KeyListener listener)
  {
    keyListeners.remove(listener);
  }

  public void removeSelectionListener(SelectionListener listener)
  {
    listeners.remove(listener);
  }

    public static void main(String[] arguments)
    {
        JFrame frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(new JScrollPane(new DirTree()), BorderLayout.CENTER);
        frame.pack();
        frame.show();
    }

    /**
     * Selects and scrolls to the node for file, loading every folder level between it and the
     * nearest loaded ancestor. For C:\a\b with only the drives loaded, recordPath becomes [C:\a\b,
     * C:\a, C:\]. The loop then walks back from C:\, initializing each node so that the next one
     * lands in restable, and finally selects C:\a\b. If no ancestor is in restable, for example
     * before the root has listed the drives, nothing happens.
     */
    public void setSelectedDirectory(File file)
    {
      boolean stopFlag = false;
      File ancestor = file;
      List recordPath = new ArrayList();
      // walk up until an already loaded node is found
      while (ancestor != null && !stopFlag)
      {
        if (restable.get(ancestor) != null)
        {
          stopFlag = true;
        }
        recordPath.add(ancestor);
        if (!stopFlag)
          ancestor = ancestor.getParentFile();
      }
      if (ancestor != null)
      {
        DirTreeNode node = (DirTreeNode) restable.get(ancestor);
        node.initialize();
        // Runs from the found ancestor at the end of recordPath down to file itself, so each
        // step's node is the parent of the next entry.
        for (int i = recordPath.size() - 1; i >= 0; i--)
        {
          File pathFile = (File) recordPath.get(i);
          if (restable.get(pathFile) == null && pathFile.isDirectory())
          {
            // a folder made after its parent was listed, e.g. by New folder: list the parent again
            node.children = null;
            node.initialize();
            ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
          }
          node = (DirTreeNode) restable.get(pathFile);
          // a regular file or a missing folder has no node: the selection stays unchanged
          if (node == null)
            return;
          node.initialize();
        }
        TreePath path = TreePathHelper.getTreePath(node);
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
      }
    }

    public class DirKeyListener implements KeyListener
  {
    public void keyPressed(KeyEvent event)
    {
      fireKeyPressed(event);
    }

    public void keyReleased(KeyEvent event)
    {
      fireKeyReleased(event);
    }

    public void keyTyped(KeyEvent event)
    {
      fireKeyTyped(event);
    }
  }

  /**
   * Keeps the default renderer's label and text and replaces only the icon with the node's own
   * icon.
   */
  public class DirTreeCellRenderer
      extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree,
        Object value,
        boolean selected,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus)
    {
      JLabel label = (JLabel) super.getTreeCellRendererComponent(tree,
          value,
          selected,
          expanded,
          leaf,
          row,
          hasFocus);
      DirTreeNode node = (DirTreeNode) value;
      label.setIcon(node.getIcon());
      // The renderer hands out the same label for every cell, so the adapter is added once.
      if (label.getKeyListeners().length == 0)
        label.addKeyListener(keyAdapter);
      return label;
    }
  }

  /**
   * Accepts every path that is not a regular file, so folders, and paths that are neither file nor
   * folder, become children.
   */
  public class DirTreeFilter
      implements FileFilter
  {
    public boolean accept(File pathname)
    {
      if (pathname.isFile())
        return false;
      return true;
    }
  }

  /**
   * One tree node for each folder or drive, plus the root. children stays null until initialize
   * runs, which the tree's first getChildCount or isLeaf call triggers.
   */
  protected class DirTreeNode
      implements TreeNode
  {
    protected File[] chfiles;
    protected List children;
    protected File file;
    protected DirTreeNode parent;

    public DirTreeNode()
    {
      this(null, null);
    }

    public DirTreeNode(File file)
    {
      this(file, null);
    }

    public DirTreeNode(File file,
                       DirTreeNode parent)
    {
      this.file = file;
      this.parent = parent;
    }

    public Enumeration children()
    {
      return null;
    }

    public boolean getAllowsChildren()
    {
      return children.size() > 0;
    }

    public TreeNode getChildAt(int index)
    {
      return (TreeNode) children.get(index);
    }

    public int getChildCount()
    {
        if (children == null)
            initialize();
        return children.size();
    }

    public File getFile()
    {
      return file;
    }

    /**
     * A null file marks the root, a file among File.listRoots() is a drive, and anything else is a
     * folder. listRoots is queried again on each call.
     */
    public Icon getIcon()
    {
      if (file == null)
        return COMPUTER_ICON;
      else if (Arrays.asList(File.listRoots()).contains(file))
        return DRIVE_ICON;
      else
        return DIRECTORY_ICON;
    }

    /**
     * DirTreeNode keeps Object equality, so this finds the exact node instance and gives -1 when
     * it is not a child.
     */
    public int getIndex(TreeNode node)
    {
      return children.lastIndexOf(node);
    }

    public TreeNode getParent()
    {
      return parent;
    }

    /**
     * Runs once per node, or again when its children were dropped. Each child is also registered in
     * restable, replacing any earlier node for the same file.
     */
    protected void initialize()
    {
      if (children == null)
      {
        children = new ArrayList();
        if (file != null)
        {
          chfiles = file.listFiles(filter);
          // listFiles gives null on an I/O error or for a path that is not a folder. The empty
          // array then leaves the node a leaf.
          if (chfiles == null)
        	  chfiles = new File[0];
          for (int i = 0; i < chfiles.length; i++) {
              // The first pass sorts the whole array before any child is made, so children follow
              // FILE_COMPARATOR order.
              Arrays.sort(chfiles, FILE_COMPARATOR);
              DirTreeNode node = new DirTreeNode(chfiles[i], this);
              children.add(node);
              restable.put(chfiles[i], node);
          }
        } else {
          chfiles = File.listRoots();

          // floppy drives are skipped
          for (int i = 0; i < chfiles.length; i++) {
              if (!chfiles[i].getAbsolutePath().toLowerCase().startsWith("a:") && !chfiles[i].getAbsolutePath().toLowerCase().startsWith("b:")) {
                  DirTreeNode node = new DirTreeNode(chfiles[i], this);
                  children.add(node);
                  restable.put(chfiles[i], node);
              }
          }
        }
      }
    }

    public boolean isLeaf()
    {
        if (children == null)
          initialize();
        return children.size() <= 0;
    }

    /**
     * Drive roots have an empty name, so their absolute path, such as C:\, is shown instead.
     */
    public String toString()
    {
      if (file != null)
      {
        String name = file.getName();
        return name.equals("") ? file.getAbsolutePath() : name;
      }
      return "My Computer";
    }
  }
}
