/*
 * Shows a document's active page in a modal dialog with a scrollable page view and a Close button,
 * and drives the page's runnable elements while the dialog is visible. Showing the dialog
 * schedules an ActivateTask that, after a delay and on the Swing event thread, initializes every
 * runnable element and then runs or starts them. Hiding it aborts those elements, tears down the
 * view and drops both the view and the document. Because hiding clears activeView, an activation
 * still pending when the dialog closes does nothing.
 */
package com.quaveria.elements.viewer;

import com.quaveria.common.Environment;
import com.quaveria.elements.Document;
import com.quaveria.elements.Element;
import com.quaveria.elements.ElementHandler;
import com.quaveria.elements.ElementIterator;
import com.quaveria.elements.ElementRunnable;
import com.quaveria.elements.Page;
import com.quaveria.elements.active.animation.SequenceElement;
import com.quaveria.elements.active.dialog.PagePopupView;
import com.quaveria.elements.components.ComponentElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class DocumentFrame extends JDialog implements ActionListener
{
    /**
     * Set in initializeDocument and cleared on hide; ActivateTask treats null as the sign that the
     * dialog is no longer showing.
     */
    protected PagePopupView activeView;

    /**
     * Needed by activate and stop. It is null after the dialog is hidden, which is why setVisible
     * checks it before calling stop.
     */
    protected Document document;

    protected JPanel buttonPanel;
    protected JButton closeButton;

    public DocumentFrame(JFrame owner, String title, Document document)
    {
        // The third argument, true, makes the dialog modal.
        super(owner, title, true);
        initializeDocument(document);
    }

    public DocumentFrame(JDialog owner, String title, Document document)
    {
        super(owner, title, true);
        initializeDocument(document);
    }

    protected void initializeDocument(Document document)
    {
        this.document = document;

        getContentPane().setLayout(new BorderLayout());
        // The view starts on whichever page is active at construction, placed at its top-left
        // origin.
        activeView = new PagePopupView(document, document.getActivePage());
        activeView.setPageOrigin(new Point(0, 0));
        JScrollPane scroll = new JScrollPane(activeView,
                                             JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        getContentPane().add(scroll, BorderLayout.CENTER);




        buttonPanel = new JPanel();

        // On macOS the button panel gets an 18-pixel right inset instead of 2.
        if (Environment.isMac())
            buttonPanel.setBorder(new EmptyBorder(2, 2, 2, 18));
        else
            buttonPanel.setBorder(new EmptyBorder(2, 2, 2, 2));

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 0));
        closeButton = new JButton("Close");
        closeButton.addActionListener(this);
        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    }


    /**
     * Tears down the view first, then hides. setVisible(false) still calls stop because document
     * is still set, but skips the view cleanup because activeView is already null.
     */
    public void close()
    {
        if (activeView != null)
        {
            activeView.uninitializeView();
            activeView.removeComponentElements();
        }
        activeView = null;
        setVisible(false);
    }

    /**
     * Only the Close button registers this listener, so any action hides the dialog and triggers
     * the cleanup in setVisible.
     */
    public void actionPerformed(ActionEvent evt)
    {
        setVisible(false);
    }

    public void setVisible(boolean value)
    {
        if (value == true)
        {
            if (buttonPanel != null)
            {
                // Colors are read from UIManager on every show, not once at construction.
                Color backColor = UIManager.getColor("Player.backgroundColor");
                Color fontColor = UIManager.getColor("Player.textColor");

                buttonPanel.setBackground(backColor);

                closeButton.setBackground(backColor);
                closeButton.setForeground(fontColor);
            }

            // A daemon Timer, created on each show, fires ActivateTask after 250 ms. Since the
            // dialog is modal, super.setVisible(true) below blocks until the dialog is hidden, and
            // the timer thread runs in the meantime.
            new Timer(true).schedule(new ActivateTask(this), 250);
        }
        else
        {
            // Elements are aborted first, then the view is uninitialized and its component
            // elements removed. Afterwards document and activeView are null, so a later activation
            // returns early.
            if (document != null)
                stop();
            if (activeView != null)
            {
                activeView.uninitializeView();
                activeView.removeComponentElements();
            }
            activeView = null;
            document = null;
        }
        super.setVisible(value);
    }

    /**
     * Makes two passes over the page's elements. The first initializes each ElementRunnable,
     * whether it is the element itself or the Swing component of a ComponentElement, so all are
     * initialized before any starts; the second runs or starts them. It returns without effect
     * when there is no active page.
     */
    public void activate()
    {
        Page activePage = document.getActivePage();
        if (activePage == null)
        {
            return;
        }
        ElementHandler elementHandler = activePage.getElementHandler();

        ElementIterator iter = new ElementIterator(elementHandler.getElements().iterator());
        while (iter.hasNext())
        {
            Element element = (Element) iter.next();
            if (element instanceof ComponentElement)
            {
                JComponent component = ((ComponentElement) element).getComponent();
                if (component instanceof ElementRunnable)
                {
                    ((ElementRunnable) component).initialize();
                }
            }
            else if (element instanceof ElementRunnable)
            {
                ((ElementRunnable) element).initialize();
            }
        }

        ArrayList runnables = new ArrayList();
        int size;

        iter = new ElementIterator(elementHandler.getElements().iterator());
        while (iter.hasNext())
        {
            Object element = iter.next();

            // Sequence elements are tested first and started at once, during iteration. An element
            // that is Runnable is run rather than started even if it is also an ElementRunnable,
            // because that branch comes first.
            if (element instanceof SequenceElement)
            {
                startElementRunnable((ElementRunnable) element);
            }
            else if (element instanceof Runnable)
            {
                runnables.add(element);
            }
            else if (element instanceof ComponentElement)
            {
                JComponent component = ((ComponentElement) element).getComponent();
                if (component instanceof ElementRunnable)
                {
                    runnables.add(component);
                }
            }
            else if (element instanceof ElementRunnable)
            {
                runnables.add(element);
            }
        }

        size = runnables.size();
        for (int index = 0; index < size; index++)
        {
            Object runnable = runnables.get(index);
            // Plain Runnables run on the event thread; the rest start only when marked auto-play.
            if (runnable instanceof Runnable)
                ((Runnable) runnable).run();
            else
                startElementRunnable((ElementRunnable) runnable);
        }
        runnables.clear();
        runnables = null;
    }

    /**
     * Elements not marked auto-play stay initialized but unstarted; auto-play ones are rewound
     * with moveToStart before start.
     */
    protected void startElementRunnable(ElementRunnable runnable)
    {
        if (runnable.isAutoPlay())
        {
            runnable.moveToStart();
            runnable.start();
        }
    }


    /**
     * Mirrors the first pass of activate, calling abort on the same element and component
     * runnables; requires a non-null document.
     */
    public void stop()
    {
        Page activePage = document.getActivePage();
        if (activePage == null)
        {
            return;
        }
        ElementHandler elementHandler = activePage.getElementHandler();

        ElementIterator iter = new ElementIterator(elementHandler.getElements().iterator());
        while (iter.hasNext())
        {
            Element element = (Element) iter.next();
            if (element instanceof ComponentElement)
            {
                JComponent component = ((ComponentElement) element).getComponent();
                if (component instanceof ElementRunnable)
                {
                    ((ElementRunnable) component).abort();
                }
            }
            else if (element instanceof ElementRunnable)
            {
                ((ElementRunnable) element).abort();
            }
        }
    }

    /**
     * Activates the elements of the owner's page after a short delay,
     * showing a wait cursor while doing so.
     */
    static class ActivateTask extends TimerTask
    {
        private final DocumentFrame owner;

        ActivateTask(DocumentFrame owner)
        {
            this.owner = owner;
        }

        public void run()
        {
            // Hands over to the Swing event thread, where nothing starts if the dialog was hidden
            // before the delay passed, since activeView is then null.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (owner.activeView == null)
                        return;
                    // The wait cursor is set and reset around activate within one event-thread
                    // call, so it shows for as long as initializing and starting take.
                    owner.activeView.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    owner.activate();
                    owner.activeView.setCursor(Cursor.getDefaultCursor());
                }
            });
        }
    }
}
