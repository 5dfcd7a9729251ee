/*
 * Adds list-selection state to a UserVO. Each instance starts enabled and unselected with
 * isSection false, and the three flags change only through their setters.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.interfaces.SelectableItem;

public class SelectableUser extends UserVO implements SelectableItem{
	
	private boolean isEnabled=true, isSection, isSelected=false;

	public boolean isEnabled() {
		return isEnabled;
	}

	public boolean isSection() {
		return isSection;
	}

	public boolean isSelected() {
		return isSelected;
	}
	
	public void setEnabled(boolean isEnabled){
		this.isEnabled=isEnabled;
	}
	
	public void setSection(boolean isSection){
		this.isSection=isSection;
	}
	
	public void setSelected(boolean isSelected){
		this.isSelected=isSelected;
	}

}
