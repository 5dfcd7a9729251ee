/*
 * Colours of the player's popups: text, hint, input and time colours, the speed choices, and the
 * buttons, where each button has a text colour, a background and an optional border colour.
 */
package com.rentalio.bookreader.views.audiobook.theme;

public class PopUpAudioVideo {
    public String titleTextColor = "#212121";
    public String hintTextColor = "#9E9E9E";
    public String inputTextColor = "#212121";
    public String timeTextColor = "#616161";
    public String background = "#FFFFFF";
    public String checkIconColor = "#1E88E5";
    public String selectedSpeedTextColor = "#1E88E5";
    public String speedTextColor = "#424242";
    public ActionButton actionButton = new ActionButton();
    /**
     * The delete button has no border: its borderColor is null, as in the main action button.
     */
    public ButtonColors deleteButton = new ButtonColors("#FFFFFF", "#E53935", null);

    public static class ActionButton {
        public ButtonColors cancel = new ButtonColors("#1E88E5", "#FFFFFF", "#1E88E5");
        public ButtonColors main = new ButtonColors("#FFFFFF", "#1E88E5", null);
    }

    public static class ButtonColors {
        public String textColor;
        public String background;
        public String borderColor;

        /**
         * Package-private, so only classes of this theme package build button colour sets.
         */
        ButtonColors(String textColor, String background, String borderColor) {
            this.textColor = textColor;
            this.background = background;
            this.borderColor = borderColor;
        }
    }
}
