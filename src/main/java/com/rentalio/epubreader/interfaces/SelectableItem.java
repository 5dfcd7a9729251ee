package com.rentalio.epubreader.interfaces;

/** A row of a pick list: a section title or an item that can be picked. */
public interface SelectableItem {
    boolean isEnabled();

    boolean isSection();

    boolean isSelected();
}
