/*
 * Wraps a single text label, set once by the constructor and read back through getLayerText.
 */
package com.jalvolio.qibladirection.data;

public class SpinnerItem {

    String LayerText;

    public SpinnerItem(String strText) {

        this.LayerText = strText;
    }

    public String getLayerText() {

        return LayerText;
    }

}
