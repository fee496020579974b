/*
 * Provides a spinner of integers that rises from a minimum in steps of one, with no upper bound.
 * It also acts as an ItemSelectable: each value change is re-sent as an item event to the item
 * listeners kept in the component's listener list. A listener is registered as a change listener,
 * an item listener or both, depending on the interfaces it implements. The current value is read
 * as an int.
 */
package app.ui;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventListener;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * A number field with arrows that supplies a level or index (from its minimum
 * upwards) and tells its listeners when it changes.
 */
public class IndexSource extends JSpinner implements ItemSelectable {

    public IndexSource(int value, int minimum) {
        // A null maximum leaves the range open above. For example, value 2 with minimum 1 allows
        // 1, 2, 3 and upwards.
        super(new SpinnerNumberModel(Integer.valueOf(value), Integer.valueOf(minimum), null, Integer.valueOf(1)));
        ((JSpinner.DefaultEditor) getEditor()).getTextField().setColumns(3);
        // Every value change produces an item event, so item listeners see the same changes that
        // change listeners do.
        addChangeListener(e -> fireItemChanged());
    }

    public void addListener(EventListener listener) {
        // A listener that implements both interfaces is registered twice, once for each type, and
        // is therefore told of each change twice.
        if (listener instanceof ChangeListener) {
            addChangeListener((ChangeListener) listener);
        }
        if (listener instanceof ItemListener) {
            addItemListener((ItemListener) listener);
        }
    }

    public void setListener(EventListener listener) {
        addListener(listener);
    }

    public int getIndex() {
        return ((Number) getValue()).intValue();
    }

    public int getSelectedIndex() {
        return getIndex();
    }

    public int currentIndex() {
        return getIndex();
    }

    @Override
    public Object[] getSelectedObjects() {
        return new Object[] { getValue() };
    }

    @Override
    public void addItemListener(ItemListener l) {
        // Item listeners are stored in the inherited listener list, which is where fireItemChanged
        // looks them up.
        listenerList.add(ItemListener.class, l);
    }

    @Override
    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    private void fireItemChanged() {
        // The event carries the new value as its item and always reports it as selected.
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getValue(), ItemEvent.SELECTED);
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
            l.itemStateChanged(event);
        }
    }
}
