/*
 * Stand-in for the BoomMenu library (com.nightonke.boommenu), written for this project: the
 * registry does not serve it. Called with the index of the tapped button, in the order added.
 */
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}
