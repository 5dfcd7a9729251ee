package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/** The reader screen told of the option picked in a fill-in-the-blank dropdown. */
public interface FIBCallbackListener {
    void setOnDropDownItemSelected(int position, long id, LinkVO link, String[] options);
}
